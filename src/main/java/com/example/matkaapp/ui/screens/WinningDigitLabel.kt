/*
 * Draws a result row: a small grey label above a large bold digit, with a "WON" badge holding a
 * trophy icon at the far right. The public composable lays out the row and passes the badge colour
 * to a private helper. The helper tints both the icon and the text with that colour, while the
 * badge background uses the same colour at 10% alpha.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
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
import com.example.matkaapp.ui.theme.PrimaryDark

/**
 * Shows a label with its digit on the left and a tinted badge on the right, both coloured from
 * winGreen.
 */
@Composable
fun WinningDigitLabel(winGreen: Color, labelText: String, digit: String) {
    // SpaceBetween puts the label column at the left edge and the badge at the right, with all
    // spare width between them.
    Row(modifier = Modifier
        .padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Column() {
            Text(labelText, color = Color.Gray, fontSize = 9.sp)
            // The digit is shown exactly as passed, at 18sp, which is twice the label's 9sp.
            Text(digit, color = PrimaryDark, fontSize = 18.sp, fontWeight = FontWeight.Black)
        }
        // The surface clips the badge to 4dp rounded corners.
        Surface(
            shape = RoundedCornerShape(4.dp),
            color = winGreen.copy(alpha = 0.1f),
        ) {
            WonBadgeContent(winGreen)
        }
    }
}

/**
 * Lays out the trophy icon, a 4dp gap and "WON", all tinted with winGreen.
 */
@Composable
private fun WonBadgeContent(winGreen: Color) {
    Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // contentDescription is null, so accessibility services skip the icon and read only the
        // "WON" text.
        Icon(Icons.Default.EmojiEvents, contentDescription = null, modifier = Modifier.size(12.dp), tint = winGreen)
        Spacer(Modifier.width(4.dp))
        Text("WON", color = winGreen, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}
