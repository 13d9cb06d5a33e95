/*
 * Shows one icon, tinted with accentColor, that fills its space inside a 20dp inset. The icon is a
 * wallet when historyType is "deposit" and an inbox for any other value. Like the date row, it is
 * a composable function object that must be invoked from composition.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.MoveToInbox
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class WalletHistoryIconContent(
    private val historyType: String,
    private val accentColor: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The test is an exact, case-sensitive match, so "Deposit" or an empty string gets the
        // inbox icon.
        val vector =
            if (historyType == "deposit") {
                Icons.Default.AccountBalanceWallet
            } else {
                Icons.Default.MoveToInbox
            }
        // contentDescription is null, so accessibility services treat the icon as decorative.
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier =
                Modifier
                    .padding(20.dp)
                    .fillMaxSize(),
            tint = accentColor
        )
    }
}
