/*
 * Draws a bordered white card with a wallet icon on a tinted square beside a small grey label and
 * the balance in large bold text. It holds no state; the caller supplies both strings and
 * recomposes it with new ones.
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.ui.theme.PrimaryBlue

/**
 * White card with the wallet icon, a label and the balance text as given, e.g. "₹500".
 */
@Composable
fun BalanceCard(balance: String, label: String) {
    // The 16 dp padding sits outside the border, so the card is inset from its parent on every
    // side.
    Surface(
        modifier = Modifier.padding(16.dp).fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        Row(modifier = Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            // Primary blue at 10% alpha gives a light tint behind the icon, which uses the full
            // color.
            Surface(
                modifier = Modifier.size(46.dp),
                shape = RoundedCornerShape(12.dp),
                color = PrimaryBlue.copy(alpha = 0.1f)
            ) {
                // The icon is decorative, so it has no content description; 8 dp padding inside
                // the 46 dp box leaves a 30 dp icon.
                Icon(Icons.Default.AccountBalanceWallet, contentDescription = null, modifier = Modifier.padding(8.dp), tint = PrimaryBlue)
            }
            Spacer(Modifier.width(14.dp))
            Column {
                Text(label, fontSize = 12.sp, color = Color.Gray, fontWeight = FontWeight.W500)
                Spacer(Modifier.height(4.dp))
                // The rupee sign is added here, so callers pass the bare amount: "500" shows as
                // "₹500".
                Text("₹$balance", fontSize = 24.sp, color = Color(0xFF1A1D2E), fontWeight = FontWeight.W900)
            }
        }
    }
}
