/*
 * Draws one row with a coloured status dot and the selected session name on the left and a
 * down-arrow on the right. It only reads the shared MutableState and never writes it. Because the
 * value is read during composition, a new value set elsewhere redraws the dot colour and the text
 * together.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class RedBracketSessionLabel(
    private val selectedSession: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // SpaceBetween pushes the dot-and-text group to the start and the arrow to the far end.
        Row(
            modifier              = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The dot is green only when the value is exactly "OPEN". Any other string,
                // including "open" or an empty one, gives orange.
                Box(
                    Modifier.size(10.dp)
                        .background(
                            if (selectedSession.value == "OPEN")
                                Color(0xFF4CAF50) else Color(0xFFFFA500),
                            CircleShape,
                        )
                )
                Spacer(Modifier.width(12.dp))
                // The raw state value is shown unchanged, so the text the user reads is the same
                // string that chose the dot colour.
                Text(
                    text       = selectedSession.value,
                    color      = Color(0xFF1A1D2E),
                    fontSize   = 14.sp,
                    fontWeight = FontWeight.W600,
                )
            }
            // A null contentDescription leaves the arrow without a label for accessibility
            // services. No click handler is set anywhere in this row.
            Icon(
                imageVector        = Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                tint               = Color(0xFF8A8D9B),
                modifier           = Modifier.size(22.dp),
            )
        }
    }
}
