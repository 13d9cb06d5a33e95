/*
 * Draws one tappable drawer row with a tinted icon and a label; the LazyItemScope receiver limits
 * its use to item content in a lazy list. The ImageVector overload only turns the vector into a
 * painter and delegates, so both overloads render the same row.
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.ui.theme.PrimaryBlue

@Composable
fun LazyItemScope.DrawerItem(icon: Painter, label: String, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row takes the tap, not just the icon and
    // text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = label, modifier = Modifier.size(22.dp), tint = PrimaryBlue)
        Spacer(Modifier.width(16.dp))
        Text(label, color = Color(0xFF1A1D2E), fontSize = 15.sp, fontWeight = FontWeight.W500)
    }
}

/**
 * rememberVectorPainter keeps one painter across recompositions instead of rebuilding it on each
 * recomposition.
 */
@Composable
fun LazyItemScope.DrawerItem(icon: ImageVector, label: String, onClick: () -> Unit) =
    DrawerItem(rememberVectorPainter(icon), label, onClick)
