/*
 * Builds the withdraw-method screen for a phone number. It subscribes to
 * ProfileViewModel.userData, asks the view model once to load that user's profile, and renders two
 * cards inside a vertically scrollable column. The first card holds the tappable "Bank" entry. The
 * second lists the four saved bank fields, or a placeholder text when none is filled. Every
 * visible label is looked up through TranslationService in the language read from
 * TranslationService.LocalLanguage.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.ScreenScaffold
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.ProfileViewModel

// Saved bank details from ProfileViewModel.userData, and the "Bank" entry that opens the bank form.
@Composable
fun WithdrawMethodScreen(
    phoneNumber: String,
    viewModel: ProfileViewModel,
    onWithdraw: () -> Unit,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // collectAsState recomposes the screen whenever userData emits; the value is null until a
    // profile has loaded.
    val userData by viewModel.userData.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // Keyed on Unit, the load runs once when the screen enters composition, not on every
    // recomposition, so a different phoneNumber passed later does not trigger a new load.
    LaunchedEffect(Unit) { viewModel.loadUserData(phoneNumber) }

    // Each field falls back to an empty string when userData is null, the key is absent or its
    // value is null; any other value is turned into text with toString.
    val bankName = userData?.get("bank_name")?.toString() ?: ""
    val bankAccount = userData?.get("bank_account")?.toString() ?: ""
    val bankIfsc = userData?.get("bank_ifsc")?.toString() ?: ""
    val bankHolder = userData?.get("bank_holder")?.toString() ?: ""

    ScreenScaffold(TranslationService.translate("withdraw_method", currentLang), onBack) { modifier ->
        Column(modifier = modifier.verticalScroll(rememberScrollState())) {
            // onWithdraw is handed to SectionCard as its onClick, and the row inside has no click
            // handler of its own.
            SectionCard(TranslationService.translate("select_withdraw_method", currentLang), onClick = onWithdraw) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Surface(
                        modifier = Modifier.size(40.dp),
                        shape = RoundedCornerShape(10.dp),
                        color = PrimaryBlue.copy(alpha = 0.12f)
                    ) {
                        Icon(Icons.Filled.AccountBalance, contentDescription = null, modifier = Modifier.padding(8.dp), tint = PrimaryBlue)
                    }
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the label all leftover width, which pushes the arrow icon
                    // to the end of the row.
                    Text(
                        TranslationService.translate("bank", currentLang),
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF1A1D2E),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.Gray)
                }
            }

            // No onClick is passed here, so this card only displays data.
            SectionCard(TranslationService.translate("saved_bank_details", currentLang)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // The placeholder appears only when all four fields are empty. If even one is
                    // filled, all four rows are shown and the empty ones display "-".
                    if (bankName.isEmpty() && bankAccount.isEmpty() && bankIfsc.isEmpty() && bankHolder.isEmpty()) {
                        Text(TranslationService.translate("no_bank_details", currentLang), color = Color.Gray, fontSize = 13.sp)
                    } else {
                        BankDetailRow(TranslationService.translate("bank_name", currentLang), bankName)
                        BankDetailRow(TranslationService.translate("account_number", currentLang), bankAccount)
                        BankDetailRow(TranslationService.translate("ifsc_code", currentLang), bankIfsc)
                        BankDetailRow(TranslationService.translate("account_holder", currentLang), bankHolder)
                    }
                }
            }
        }
    }
}

/**
 * Draws one label and value line; the label takes the remaining width, so the values line up at
 * the right edge.
 */
@Composable
private fun BankDetailRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(label, modifier = Modifier.weight(1f), color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.Medium)
        // ifEmpty replaces only the empty string, so a value made of spaces is shown as it is.
        Text(value.ifEmpty { "-" }, color = Color(0xFF1A1D2E), fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
