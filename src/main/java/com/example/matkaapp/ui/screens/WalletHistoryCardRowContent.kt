/*
 * Lays out one row of a wallet history card: a clock icon, the transaction date, an optional time
 * and a credit/debit badge. The caller picks both creditDebitColor and isCredit, so the two are
 * not checked against each other. The colour tints the icon and date and fills the badge. The
 * badge label comes from TranslationService using the caller's lang code.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.viewmodel.WalletHistoryModel

// Date/time row of a wallet history card with the status badge pushed to the end.
@Composable
internal fun WalletHistoryCardRowContent(
    creditDebitColor: Color,
    tx: WalletHistoryModel,
    isCredit: Boolean,
    lang: String
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp, vertical = 10.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A null contentDescription marks the clock as decorative, so accessibility services skip
        // it and only the date text is announced.
        Icon(
            imageVector = Icons.Default.AccessTime,
            contentDescription = null,
            modifier = Modifier.size(13.dp),
            tint = creditDebitColor
        )
        Spacer(Modifier.width(5.dp))
        Text(
            text = tx.date,
            color = creditDebitColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )
        // With an empty time, the middle-dot separator is left out too, so no stray dot follows
        // the date.
        if (tx.time.isNotEmpty()) {
            Text(
                text = " \u00b7 ${tx.time}",
                color = Color.Gray,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // This weighted spacer takes all leftover width, which pushes the badge to the far end
        // even though the row uses Arrangement.Start.
        Spacer(Modifier.weight(1f))
        // The badge background reuses creditDebitColor, the same colour that tints the clock icon
        // and the date.
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = creditDebitColor
        ) {
            CreditDebitBadgeText(
                isCredit,
                lang
            )
        }
    }
}

@Composable
private fun CreditDebitBadgeText(isCredit: Boolean, lang: String) {
    // The translation key is the literal "credit" or "debit", and lang is passed through
    // unchanged. The white label stays readable on whichever colour the caller passes.
    Text(
        text = TranslationService.translate(if (isCredit) "credit" else "debit", lang),
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}
