/*
 * Draws a decorative vector icon tinted with the caller's credit/debit colour and stretched to
 * fill whatever space its parent gives it.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
internal fun WalletHistoryCardIconContent(
    icon: ImageVector,
    creditDebitColor: Color
) {
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = Modifier.padding(10.dp).fillMaxSize(),
        tint = creditDebitColor
    )
}
