/*
 * Renders the phone-and-password login form and hands the typed phone number to onLogin through
 * AuthStateEffect, which also receives authState and showAlert. The field values live in
 * remembered local state, and the submit button passes them to viewModel.login. Every label is
 * translated with the language read from TranslationService.LocalLanguage.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.viewmodel.AuthState
import com.example.matkaapp.viewmodel.AuthViewModel

@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onRegister: () -> Unit,
    onLogin: (String) -> Unit,
    showAlert: (String) -> Unit
) {
    // Both fields start empty and survive recomposition through remember; PhonePasswordFields
    // writes back through the setter lambdas passed to it.
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    val authState by viewModel.authState.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    AuthStateEffect(authState, showAlert) { onLogin(phone) }

    AuthPage {
        Spacer(Modifier.height(32.dp))
        AuthHeader(TranslationService.translate("login_title", currentLang))

        PhonePasswordFields(phone, { phone = it }, password, { password = it }, currentLang)
        Spacer(Modifier.height(24.dp))

        // The second argument is true only while authState is AuthState.Loading, so the button can
        // reflect a login in progress.
        AuthSubmitButton(TranslationService.translate("login_btn", currentLang), authState is AuthState.Loading) {
            viewModel.login(phone, password)
        }
        Spacer(Modifier.height(20.dp))
        AuthSwitchLink(
            TranslationService.translate("no_account", currentLang),
            TranslationService.translate("register_link", currentLang),
            onRegister
        )
    }
}
