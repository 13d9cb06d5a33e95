/*
 * Draws a small gray eye icon whose open or crossed-out form follows a shared Boolean state, so
 * toggling that state elsewhere swaps the icon on recomposition.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/* Profile screen internal content. */
internal class PasswordVisibilityIcon(
    private val passwordVisible: MutableState<Boolean>
) {
    /**
     * Lets callers draw the icon by calling the instance like a composable.
     */
    @Composable
    operator fun invoke() = Content()

    @Composable
    private fun Content() {
        // A true flag shows the open eye; the null description marks the icon as decorative.
        Icon(
            if (passwordVisible.value) Icons.Default.Visibility else Icons.Default.VisibilityOff,
            null,
            Modifier.size(18.dp),
            Color.Gray
        )
    }

}
