/*
 * Draws a one-line header with the selected session name, a coloured status dot before it and a
 * downward arrow after it. The name comes from a caller-owned MutableState, and this function only
 * reads it. Each new value the caller writes recomposes the header with the new text and dot
 * colour.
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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ═════════════════════════════════════════════════════════════
//  MARK: - Colours
// ═════════════════════════════════════════════════════════════

private val SessionOpenGreen = Color(0xFF4CAF50)

// Selected session with a status dot (green for OPEN, orange otherwise) and a dropdown arrow
@Composable
internal fun SessionHeaderContent(selectedSessionState: MutableState<String>) {
    // Reading through the delegate subscribes this composable to the state, so the label and dot
    // colour refresh on every change.
    val selectedSession by selectedSessionState

    // SpaceBetween places the dot-and-label group at the start and the arrow at the end whenever
    // the row is given more width than its content needs.
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The dot colour depends on an exact, case-sensitive string match: "OPEN" gives green,
            // while "Open", "CLOSE" or an empty name all give orange.
            Box(
                Modifier
                    .size(10.dp)
                    .background(
                        if (selectedSession == "OPEN") SessionOpenGreen else Color(0xFFFFA500),
                        CircleShape
                    )
            )
            Spacer(Modifier.width(12.dp))
            Text(
                selectedSession,
                color = Color(0xFF1A1D2E),
                fontSize = 14.sp,
                fontWeight = FontWeight.W600
            )
        }
        // With a null contentDescription, accessibility services skip the arrow, and only the
        // session text is announced.
        Icon(
            Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = Color(0xFF8A8D9B)
        )
    }
}
