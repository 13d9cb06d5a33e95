/*
 * Shows wallet transactions of one history type between two dates: a filter row on top, and below
 * it a spinner, an empty or error message, or a scrolling list of cards. The screen holds the date
 * range and passes it, with the view model, to the filter row and to fetchData. fetchData formats
 * both dates for the API and calls loadHistory. The list, loading flag and error come back through
 * the view model's state flows. The history type picks both the title key and the accent colour
 * used across the screen.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.ScreenScaffold
import com.example.matkaapp.ui.theme.ErrorRed
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.ui.theme.SuccessGreen
import com.example.matkaapp.viewmodel.WalletHistoryModel
import com.example.matkaapp.viewmodel.WalletHistoryViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Transactions of one type ("passbook", "deposit" or "withdraw") in the chosen date range, the
 * last 30 days by default. A start date after the end date turns the filter border red and
 * fetchData sends nothing.
 */
@Composable
fun WalletHistoryScreen(
    viewModel: WalletHistoryViewModel,
    phoneNumber: String,
    type: String,
    onBack: () -> Unit
) {
    // remember keeps both dates across recompositions but not across a configuration change, when
    // they reset to the 30 days ending today.
    val fromDate = remember { mutableStateOf(LocalDate.now().minusDays(30)) }
    val toDate = remember { mutableStateOf(LocalDate.now()) }
    // apiFormatter yields zero-padded year-month-day strings for loadHistory. displayFormatter
    // yields a two-digit day, short month name and year for the filter row.
    val apiFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val displayFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")

    val transactions by viewModel.transactions.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current
    val context = LocalContext.current
    // Only "deposit" and "withdraw" get their own colour; "passbook" and any other value fall back
    // to PrimaryBlue.
    val primaryColor = when (type) {
        "deposit" -> SuccessGreen
        "withdraw" -> ErrorRed
        else -> PrimaryBlue
    }
    // This is recomputed on every recomposition from the two date states, so the red border tracks
    // the same condition that makes fetchData return early.
    val dateError = fromDate.value.isAfter(toDate.value)

    // Keyed on Unit, this runs the first load once when the screen enters composition; later date
    // changes do not rerun this effect.
    LaunchedEffect(Unit) { fetchData(viewModel, phoneNumber, apiFormatter, type, fromDate, toDate) }

    // The title key follows the same type mapping as the colour, so anything other than deposit or
    // withdraw is titled with nav_history.
    ScreenScaffold(
        TranslationService.translate(
            when (type) {
                "deposit" -> "deposit_history"
                "withdraw" -> "withdraw_history"
                else -> "nav_history"
            },
            currentLang
        ),
        onBack
    ) { modifier ->
        Column(modifier = modifier) {
            // The filter row gets the view model, phone number, formatter and both date states,
            // and its result is invoked as a composable to fill this card.
            Surface(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp).fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = Color.White,
                border = BorderStroke(1.dp, if (dateError) ErrorRed else Color(0xFFE2E4EC)),
                content = {
                    WalletHistoryDateRowContent(
                        context, viewModel, phoneNumber, apiFormatter, type, primaryColor,
                        fromDate, currentLang, displayFormatter, toDate
                    )()
                }
            )

            Box(modifier = Modifier.fillMaxSize()) {
                // isLoading is checked first, so the spinner replaces the list even while older
                // transactions are still held. The empty branch shows errorMessage when one is set
                // and the translated no_transactions text otherwise, so an error only appears when
                // the list is empty.
                when {
                    isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = primaryColor)
                    transactions.isEmpty() -> Column(
                        modifier = Modifier.align(Alignment.Center).padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Surface(
                            modifier = Modifier.size(110.dp),
                            shape = CircleShape,
                            color = primaryColor.copy(alpha = 0.1f),
                            content = { WalletHistoryIconContent(type, primaryColor)() }
                        )
                        Spacer(Modifier.height(14.dp))
                        Text(
                            errorMessage ?: TranslationService.translate("no_transactions", currentLang),
                            color = Color.Gray,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        items(transactions) { tx -> WalletHistoryCard(tx, currentLang) }
                    }
                }
            }
        }
    }
}

/**
 * The credit flag decides colour, arrow and sign together: a credit is green with a downward arrow
 * and a plus sign, and anything else is red with an upward arrow and a minus sign.
 */
@Composable
private fun WalletHistoryCard(tx: WalletHistoryModel, lang: String) {
    val isCredit = tx.isCredit
    val creditDebitColor = if (isCredit) SuccessGreen else ErrorRed
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        Column {
            Row(
                modifier = Modifier.padding(14.dp).fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(
                    modifier = Modifier.size(44.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = creditDebitColor.copy(alpha = 0.12f)
                ) {
                    WalletHistoryCardIconContent(
                        if (isCredit) Icons.Default.ArrowDownward else Icons.Default.ArrowUpward,
                        creditDebitColor
                    )
                }
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    // An empty remark falls back to the type with its first letter upper-cased, so
                    // "deposit" shows as "Deposit".
                    Text(
                        tx.remark.ifEmpty { tx.type.replaceFirstChar { it.uppercase() } },
                        color = Color(0xFF1A1D2E),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The status line is left out when the status is empty. Its colour is matched
                    // case-insensitively: amber for pending, red for rejected and green for every
                    // other value.
                    if (tx.status.isNotEmpty()) {
                        Text(
                            tx.status.replaceFirstChar { it.uppercase() },
                            color = when (tx.status.lowercase()) {
                                "pending" -> Color(0xFFF59E0B)
                                "rejected" -> ErrorRed
                                else -> SuccessGreen
                            },
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
                // The sign and rupee symbol are prepended to the amount as given, so a credit of
                // 500 reads "+₹500".
                Text(
                    (if (isCredit) "+₹" else "-₹") + tx.amount,
                    color = creditDebitColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
            HorizontalDivider(color = Color(0xFFEEEEEE))
            WalletHistoryCardRowContent(creditDebitColor, tx, isCredit, lang)
        }
    }
}

// Date half of the filter row, tinted with the screen's colour (WalletHistoryDateRowContent).
@Composable
internal fun DateBox(label: String, dateText: String, accentColor: Color) {
    // The calendar icon has no content description, so screen readers read only the label and date
    // text.
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
        Text(label, color = Color.Gray, fontSize = 10.sp, fontWeight = FontWeight.W500)
        Spacer(Modifier.height(3.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.CalendarMonth, contentDescription = null, modifier = Modifier.size(13.dp), tint = accentColor)
            Spacer(Modifier.width(5.dp))
            Text(dateText, color = Color(0xFF1A1D2E), fontSize = 13.sp, fontWeight = FontWeight.W700)
        }
    }
}

// A reversed range sends nothing (the screen shows the red border); equal dates ask for one day.
internal fun fetchData(
    model: WalletHistoryViewModel,
    phoneNumber: String,
    apiFormatter: DateTimeFormatter,
    historyType: String,
    fromDate: MutableState<LocalDate>,
    toDate: MutableState<LocalDate>
) {
    // This is the same check as dateError in the screen, so a reversed range both turns the border
    // red and skips the request, leaving the view model's state untouched by this call.
    if (fromDate.value.isAfter(toDate.value)) return
    // The dates are passed as formatted strings in the order from, to.
    model.loadHistory(phoneNumber, historyType, fromDate.value.format(apiFormatter), toDate.value.format(apiFormatter))
}
