/*
 * Renders a three-row withdrawal info panel from a WalletConfig held in Compose State: a limit
 * row, an opening-hours row and a tappable support contact row. Every value is read through
 * config.value inside the composable, so the panel recomposes when that State changes. Labels come
 * from TranslationService using the stored language code. The support row builds a wa.me link and
 * starts an ACTION_VIEW activity through the supplied Context.
 */
package com.example.matkaapp.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CurrencyRupee
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.data.models.WalletConfig
import com.example.matkaapp.ui.theme.PrimaryBlue

/**
 * Keeps the language code, config State and Context as constructor fields, so callers build the
 * object once and then call it to emit the UI.
 */
class WithdrawInfoCardContent(
    private val currentLang: String,
    private val config: State<WalletConfig>,
    private val context: Context
) {
    /**
     * Because invoke is an operator, callers write WithdrawInfoCardContent(lang, config,
     * context)() inside a composition.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Row 1: Withdrawal Limit
            Row(
                modifier = Modifier.background(PrimaryBlue.copy(alpha = 0.05f)).padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each row starts with a 36dp rounded tile whose icon has a null content
                // description, so screen readers rely on the text beside it.
                Surface(
                    modifier = Modifier.size(36.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = PrimaryBlue.copy(alpha = 0.12f),
                    content = { Icon(Icons.Default.CurrencyRupee, null, modifier = Modifier.padding(9.dp), tint = PrimaryBlue) }
                )
                Spacer(modifier = Modifier.width(12.dp))
                // The translated label is joined directly to the range, so any spacing after the
                // label must come from the translation, and the ₹ sign is written before the
                // maximum only. For example, with min 500 and max 50000 the text is the label
                // followed by "500 – ₹50000".
                Text(
                    text = TranslationService.translate("withdrawal_limit", currentLang) + "${config.value.minWithdraw} – ₹${config.value.maxWithdraw}",
                    color = Color(0xFF1A1D2E),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Divider(
                color = Color(0xFFE2E4EC)
            )

            // Row 2: Withdrawal Timing
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(
                    modifier = Modifier.size(36.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFFF59E0B).copy(alpha = 0.12f),
                    content = { Icon(Icons.Default.Schedule, null, modifier = Modifier.padding(9.dp), tint = Color(0xFFF59E0B)) }
                )
                Spacer(modifier = Modifier.width(12.dp))
                // The translated string is the format pattern, with open time as its first
                // argument and close time as its second. It needs two placeholders in that order,
                // and String.format applies the default locale.
                Text(
                    text = String.format(
                        TranslationService.translate("withdrawal_timing", currentLang),
                        config.value.withdrawOpenTime,
                        config.value.withdrawCloseTime
                    ),
                    color = Color(0xFF1A1D2E),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Divider(
                color = Color(0xFFE2E4EC)
            )

            // WhatsApp Row
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(
                    modifier = Modifier.size(36.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFF25D366).copy(alpha = 0.12f),
                    content = { Icon(Icons.Default.Call, null, modifier = Modifier.padding(9.dp), tint = Color(0xFF25D366)) }
                )
                Spacer(modifier = Modifier.width(12.dp))
                // On tap, adminWhatsapp is used if it is non-empty and adminMobile otherwise. Plus
                // signs and spaces are then stripped, so "+91 98765 43210" becomes "919876543210".
                // If both fields are empty, the tap does nothing.
                Column(
                    modifier = Modifier.clickable(onClick = {
                        val adminNum =
                            (config.value.adminWhatsapp.ifEmpty { config.value.adminMobile })
                                .replace("+", "")
                                .replace(" ", "")
                        if (adminNum.isNotEmpty()) {
                            // The translated help message is placed after ?text= as returned, so
                            // the chat opens with that text prefilled.
                            val url = "https://wa.me/$adminNum?text=" + TranslationService.translate(
                                "need_help_withdrawal",
                                currentLang
                            )
                            // ACTION_VIEW on an https URI lets the system choose an app or browser
                            // that handles the wa.me link.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                        }
                    }),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = TranslationService.translate("call_whatsapp", currentLang),
                        color = Color.Gray,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.height(3.dp))
                    // Shows the same contact the tap uses, before stripping, and the literal
                    // "Support" when both fields are empty. In that case the tap does nothing.
                    Text(
                        text = config.value.adminWhatsapp.ifEmpty { config.value.adminMobile }
                            .ifEmpty { "Support" },
                        color = Color(0xFF25D366),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }
        }
    }
}
