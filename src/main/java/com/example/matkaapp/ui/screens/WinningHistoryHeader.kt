/*
 * Draws the top bar of a winning-history screen: a back button that calls the supplied onBack
 * callback, then a title and a subtitle chosen by a flag. BackButtonIcon supplies the arrow icon
 * that HistoryTopBar places inside its IconButton.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun HistoryTopBar(onBack: () -> Unit, isDisawar: Boolean) {
    Row(modifier = Modifier
        .padding(horizontal = 16.dp, vertical = 14.dp)
        .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        IconButton(onBack) { BackButtonIcon() }
        Spacer(Modifier.width(12.dp))
        // Weight 1f makes the text column take whatever width is left after the button and the 12
        // dp spacer.
        Column(Modifier.weight(1f)) {
            Text("Winning History", fontSize = 17.sp, fontWeight = FontWeight.W800, color = Color(0xFF1A1D2E))
            // When isDisawar is true the subtitle reads "Gali Disawar"; otherwise it reads "Your
            // winning records".
            Text(if (isDisawar) "Gali Disawar" else "Your winning records", color = Color.Gray, fontSize = 11.sp)
        }
    }
}

@Composable
fun BackButtonIcon() {
    // The tint matches the title colour, so the arrow and the heading look the same.
    Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color(0xFF1A1D2E))
}
