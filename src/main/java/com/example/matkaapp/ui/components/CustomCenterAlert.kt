/*
 * Shows a caller-controlled alert with centered message text and an OK button.
 */
package com.example.matkaapp.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

@Composable
fun CustomCenterAlert(message: String, isVisible: Boolean, onDismiss: () -> Unit) {
    // The dialog never hides itself; onDismiss must set isVisible to false.
    if (isVisible) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = onDismiss) { Text("OK") }
            },
            text = { Text(message, textAlign = TextAlign.Center) }
        )
    }
}
