/*
 * Draws a small labeled divider: a colored vertical bar followed by the title in bold grey text.
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
 * Section title with the blue accent bar, indented to line up with 16dp-padded cards.
 */
@Composable
fun SectionHeader(title: String) {
    Row(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // background with a shape paints the rounded 4 by 18dp bar directly, so no clip or extra
        // surface is needed.
        Box(Modifier.width(4.dp).height(18.dp).background(PrimaryBlue, RoundedCornerShape(4.dp)))
        Spacer(Modifier.width(8.dp))
        // A letterSpacing of 0.3sp spreads the small 13sp title slightly; the text is shown as
        // passed, with no change of case.
        Text(title, color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.3.sp)
    }
}
