/*
 * Shows a one-button success dialog whose title and body come from TranslationService keys in the
 * current language; the caller controls visibility by composing the dialog or not.
 */
package com.example.matkaapp.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.example.matkaapp.data.api.TranslationService

/**
 * Confirms that the submitted bids were placed; both OK and dismissing call onDismiss.
 */
@Composable
fun BidSuccessDialog(onDismiss: () -> Unit) {
    val currentLang = TranslationService.LocalLanguage.current
    // A back press, a tap outside and the OK button all go to the same onDismiss, so the caller
    // clears its flag in one place.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = Color(0xFF4CAF50)) },
        title = { Text(TranslationService.translate("success", currentLang), fontWeight = FontWeight.Bold) },
        text = { Text(TranslationService.translate("bids_placed_successfully", currentLang), textAlign = TextAlign.Center) },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("OK") }
        }
    )
}
