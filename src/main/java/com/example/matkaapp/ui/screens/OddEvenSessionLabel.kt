/*
 * Draws a read-only row that shows the current session name with a coloured status dot and a
 * down-arrow icon. The only input is selectedSession, which is read on each composition and never
 * written here. The row has no click handling, so any selection behaviour must come from whatever
 * wraps it. The outer Row keeps the dot and label together as one group and puts the arrow icon as
 * a separate child after it. Because the composable reads selectedSession.value, it recomposes
 * whenever that MutableState changes elsewhere.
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

// Session selector row
internal class OddEvenSessionLabel(
    private val selectedSession: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The inner Row groups the dot and label so the outer arrangement treats them as a
            // single item.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The dot is green only when the value exactly equals "OPEN". Any other value,
                // including "open", "CLOSE" or an empty string, gives orange.
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .background(
                            color = if (selectedSession.value == "OPEN") Color(0xFF4CAF50) else Color(0xFFFFA500),
                            shape = CircleShape
                        )
                )
                // This leaves a fixed 12dp gap between the dot and the session text.
                Spacer(modifier = Modifier.width(12.dp))
                // The raw session string is shown as is, without translation or case change.
                Text(
                    text = selectedSession.value,
                    color = Color(0xFF1A1D2E),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W600
                )
            }
            // With a null contentDescription, accessibility services treat the arrow as decorative
            // and skip it.
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Color(0xFF8A8D9B)
            )
        }
    }
}
