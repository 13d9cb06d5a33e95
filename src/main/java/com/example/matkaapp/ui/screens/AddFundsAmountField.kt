/*
 * Draws a single-line number entry for an amount, with a rupee sign in front, a faded edit icon at
 * the end and a translated hint text. Each keystroke is written into two MutableState strings that
 * the caller owns, so typing replaces whatever amount was selected there before.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService

/**
 * Both states receive the raw text unchanged, including an empty string when the field is cleared.
 * The caller reads the amount from either state.
 */
@Composable
internal fun AddFundsAmountField(
    textDark: Color,
    amountToAddState: MutableState<String>,
    selectedAmountState: MutableState<String>,
    currentLang: String,
    textGrey: Color,
    primaryColor: Color
) {
    // Both border colors are transparent, so the field shows no outline whether focused or not.
    // The icon has no content description and no click handler.
    OutlinedTextField(
        value = amountToAddState.value,
        onValueChange = { newValue ->
            // A typed amount also becomes the selected amount
            amountToAddState.value = newValue
            selectedAmountState.value = newValue
        },
        modifier = Modifier.fillMaxWidth(),
        textStyle = TextStyle(color = textDark, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold),
        placeholder = { AddFundsPlaceholder(currentLang, textGrey) },
        prefix = {
            Text(
                "₹",
                modifier = Modifier.padding(horizontal = 4.dp),
                color = primaryColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold
            )
        },
        trailingIcon = {
            Icon(
                Icons.Default.Edit,
                null,
                modifier = Modifier.size(18.dp),
                tint = textGrey.copy(alpha = 0.5f)
            )
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent
        )
    )
}

/**
 * Looks up the "enter_amount" text for currentLang on every recomposition. OutlinedTextField shows
 * it only while the field holds no text.
 */
@Composable
private fun AddFundsPlaceholder(currentLang: String, textGrey: Color) {
    Text(
        TranslationService.translate("enter_amount", currentLang),
        color = textGrey,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
}
