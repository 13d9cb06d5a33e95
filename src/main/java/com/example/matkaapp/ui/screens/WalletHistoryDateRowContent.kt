/*
 * Draws one row with a "from" date box, a thin divider, a "to" date box and a search button. Each
 * date box opens the platform date picker, seeded with its current date. The chosen date is
 * written back into a MutableState that the caller passes in and owns. The label shows that date
 * through displayFormatter. The search button hands the model, phone number, apiFormatter, history
 * type and both date states to fetchData. The class is itself a composable function type, so an
 * instance can stand wherever a composable lambda is expected, and it must be invoked from
 * composition.
 */
package com.example.matkaapp.ui.screens

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.viewmodel.WalletHistoryViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * fromDate and toDate are shared with whoever created this object, so picks made here are visible
 * to that owner too. displayFormatter only formats the labels, and apiFormatter is only forwarded
 * to fetchData.
 */
class WalletHistoryDateRowContent(
    private val context: Context,
    private val model: WalletHistoryViewModel,
    private val phoneNumber: String,
    private val apiFormatter: DateTimeFormatter,
    private val historyType: String,
    private val primaryColor: Color,
    private val fromDate: MutableState<LocalDate>,
    private val currentLang: String,
    private val displayFormatter: DateTimeFormatter,
    private val toDate: MutableState<LocalDate>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier =
                Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both date boxes use weight(1f), so they split whatever width the divider and search
            // button leave over. For example, on a 360dp row the button takes 60dp (a 24dp icon
            // plus 10dp padding on each side, plus 8dp outer padding on each side) and the divider
            // takes 1dp. That leaves 299dp, or 149.5dp for each box.
            Box(
                modifier =
                    Modifier
                        .weight(1f)
                        .clickable {
                            // DatePickerDialog months are 0-based, LocalDate months are 1-based
                            DatePickerDialog(
                                context,
                                { _, y, m, d -> fromDate.value = LocalDate.of(y, m + 1, d) },
                                fromDate.value.year,
                                fromDate.value.monthValue - 1,
                                fromDate.value.dayOfMonth
                            ).show()
                        }) {
                // Reading fromDate.value here makes this label recompose after the picker
                // writes a new date.
                DateBox(
                    TranslationService.translate("from_date", currentLang),
                    fromDate.value.format(displayFormatter),
                    primaryColor
                )
            }

            // The divider has no weight, so it keeps its fixed 1dp by 50dp size whatever the row
            // width.
            Box(
                modifier =
                    Modifier
                        .width(1.dp)
                        .height(50.dp)
                        .background(Color(0xFFE2E4EC))
            )

            Box(
                modifier =
                    Modifier
                        .weight(1f)
                        .clickable {
                            // This uses the same month shift as the "from" picker. For example,
                            // the picker reports m = 11 for December, which is stored as
                            // LocalDate.of(y, 12, d).
                            DatePickerDialog(
                                context,
                                { _, y, m, d -> toDate.value = LocalDate.of(y, m + 1, d) },
                                toDate.value.year,
                                toDate.value.monthValue - 1,
                                toDate.value.dayOfMonth
                            ).show()
                        }) {
                // This label also reads .value, so it recomposes after the "to" picker writes a
                // new date.
                DateBox(
                    TranslationService.translate("to_date", currentLang),
                    toDate.value.format(displayFormatter),
                    primaryColor
                )
            }

            // Padding comes before clickable, so the outer 8dp margin is not part of the tap
            // target.
            Surface(
                modifier =
                    Modifier
                        .padding(8.dp)
                        .clickable {
                            // The state holders themselves are passed, not their current dates.
                            fetchData(
                                model,
                                phoneNumber,
                                apiFormatter,
                                historyType,
                                fromDate,
                                toDate
                            )
                        },
                shape = RoundedCornerShape(10.dp),
                color = primaryColor
            ) { Icon(Icons.Default.Search, contentDescription = "Search", modifier = Modifier.padding(10.dp), tint = Color.White) }
        }
    }
}
