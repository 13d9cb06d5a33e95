/*
 * Draws a balance row: a pale rounded tile holding a wallet icon, then a gray label stacked above
 * the balance string, which is read from the passed State and shown after a rupee sign.
 */
package com.example.matkaapp.ui.screens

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
import androidx.compose.material.icons.filled.AccountBalanceWallet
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

import com.example.matkaapp.ui.theme.PrimaryBlue

/**
 * Shows the wallet icon beside the current balance. Takes State rather than a plain String so the
 * read happens here and only this composable recomposes when the balance changes.
 */
@Composable
fun BalanceContent(balance: State<String>) {
    // The 20dp padding surrounds the whole row, and CenterVertically centres the 46dp icon tile
    // against the two-line text column beside it.
    Row(
        modifier = Modifier
            .padding(20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tile is a 46dp square with 12dp corners, filled with PrimaryBlue at 10% alpha so it
        // reads as a light shade of the icon's tint.
        Surface(
            modifier = Modifier.size(46.dp),
            shape = RoundedCornerShape(12.dp),
            color = PrimaryBlue.copy(alpha = 0.1f)
        ) {
            // Accessibility services announce the contentDescription "Wallet" for this icon, and
            // the 8dp padding keeps the glyph off the tile's edges.
            Icon(
                imageVector = Icons.Default.AccountBalanceWallet,
                contentDescription = "Wallet",
                tint = PrimaryBlue,
                modifier = Modifier.padding(8.dp)
            )
        }
        // Fixed 14dp gap between the icon tile and the text column.
        Spacer(modifier = Modifier.width(14.dp))
        // The label sits above the amount, and both are aligned to the column's left edge.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Available Balance",
                fontSize = 12.sp,
                color = Color.Gray,
                fontWeight = FontWeight.W500
            )
            // Fixed 4dp gap between the label and the amount.
            Spacer(modifier = Modifier.height(4.dp))
            // Prints the balance text as it is, so "150000" shows as "₹150000".
            Text(
                text = "₹${balance.value}",
                fontSize = 24.sp,
                color = Color(0xFF1A1D2E),
                fontWeight = FontWeight.W900
            )
        }
    }
}
