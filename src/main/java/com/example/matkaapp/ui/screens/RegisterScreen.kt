/*
 * Builds the registration form, plus internal form pieces that other auth screens in the module
 * can reuse. RegisterScreen keeps name, phone and password as local state and collects
 * AuthViewModel.authState. It reads the current language from TranslationService.LocalLanguage and
 * translates every visible string with it. Tapping submit checks the fields locally and only then
 * calls viewModel.register; the resulting state change reaches AuthStateEffect, which navigates on
 * success or passes the error message to showAlert. The language chips only report a code through
 * onLanguageChange, so the shown language changes only when the caller provides a new
 * LocalLanguage.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.R
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.ui.theme.TextGrey
import com.example.matkaapp.viewmodel.AuthState
import com.example.matkaapp.viewmodel.AuthViewModel

/**
 * Checks run in order and stop at the first failure: any blank field first, then a phone that is
 * not exactly ten digits, such as "98765" or "98765-4321". Char::isDigit accepts any Unicode
 * decimal digit, not only 0-9. The password has no rule beyond being non-blank, and all values
 * reach register untrimmed.
 */
@Composable
fun RegisterScreen(
    viewModel: AuthViewModel,
    onLanguageChange: (String) -> Unit,
    onNavigateHome: () -> Unit,
    onNavigateLogin: () -> Unit,
    showAlert: (String) -> Unit
) {
    // Plain remember, so typed values are lost when the activity is recreated.
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Recomposes on each new auth state; the same value drives the button's spinner and
    // AuthStateEffect.
    val authState by viewModel.authState.collectAsState()
    // When the provided language changes, every translate call below runs again with the new code.
    val currentLang = TranslationService.LocalLanguage.current

    // Draws nothing; it only reacts when authState changes.
    AuthStateEffect(authState, showAlert, onNavigateHome)

    AuthPage {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // A chip is highlighted when its code equals currentLang. Any other code leaves both
            // chips outlined.
            LanguageChip("English", currentLang == "en") { onLanguageChange("en") }
            Spacer(Modifier.size(8.dp))
            LanguageChip("हिंदी", currentLang == "hi") { onLanguageChange("hi") }
        }
        Spacer(Modifier.height(16.dp))
        AuthHeader(TranslationService.translate("register_title", currentLang))

        AuthTextField(name, { name = it }, TranslationService.translate("name_label", currentLang), painterResource(R.drawable.ic_person))
        Spacer(Modifier.height(12.dp))
        // The phone field gets the phone keypad, and the password field is masked with a show/hide
        // toggle.
        PhonePasswordFields(phone, { phone = it }, password, { password = it }, currentLang)
        Spacer(Modifier.height(24.dp))

        // While authState is Loading the button is disabled, so this button cannot start a second
        // register call while one is running.
        AuthSubmitButton(TranslationService.translate("register_btn", currentLang), authState is AuthState.Loading) {
            when {
                name.isBlank() || phone.isBlank() || password.isBlank() ->
                    showAlert(TranslationService.translate("fill_all_fields", currentLang))
                phone.length != 10 || !phone.all(Char::isDigit) -> showAlert(TranslationService.translate("invalid_phone", currentLang))
                else -> viewModel.register(name, phone, password)
            }
        }
        Spacer(Modifier.height(20.dp))
        // Only calls onNavigateLogin; the typed values are left as they are.
        AuthSwitchLink(
            TranslationService.translate("have_account", currentLang),
            TranslationService.translate("login_link", currentLang),
            onNavigateLogin
        )
    }
}

/**
 * Filled blue when selected, outlined with blue text otherwise. Both forms call onClick, so
 * tapping the current language reports it again.
 */
@Composable
private fun LanguageChip(label: String, selected: Boolean, onClick: () -> Unit) {
    if (selected) {
        Button(onClick = onClick, colors = ButtonDefaults.buttonColors(containerColor = PrimaryBlue)) { Text(label) }
    } else {
        OutlinedButton(onClick = onClick) { Text(label, color = PrimaryBlue) }
    }
}

/**
 * Single-line field used by the register and login screens. A password field hides its text until
 * the trailing eye icon is tapped.
 */
@Composable
internal fun AuthTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    icon: Painter,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false
) {
    // Each field keeps its own flag, starting hidden; it resets when the field leaves composition.
    var visible by remember { mutableStateOf(false) }
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        leadingIcon = { Icon(icon, contentDescription = null, tint = PrimaryBlue) },
        trailingIcon = if (isPassword) {
            {
                // Flips the mask. The icon is ic_visibility_off while the text is shown and
                // ic_visibility while it is hidden.
                IconButton(onClick = { visible = !visible }) {
                    Icon(
                        painterResource(if (visible) R.drawable.ic_visibility_off else R.drawable.ic_visibility),
                        contentDescription = null
                    )
                }
            }
        } else null,
        visualTransformation = if (isPassword && !visible) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        modifier = Modifier.fillMaxWidth()
    )
}

// Scrolling, centred column that holds the login and register forms.
@Composable
internal fun AuthPage(content: @Composable ColumnScope.() -> Unit) {
    // verticalScroll comes before padding, so the 24dp padding scrolls with the content instead of
    // staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BgGrey)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
}

// Logo and form title.
@Composable
internal fun AuthHeader(title: String) {
    // The logo has no content description.
    Image(painterResource(R.drawable.logo), contentDescription = null, modifier = Modifier.size(110.dp))
    Spacer(Modifier.height(16.dp))
    Text(title, fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A1D2E))
    Spacer(Modifier.height(24.dp))
}

/**
 * Only the phone field passes a keyboardType. AuthTextField forces the password field to
 * KeyboardType.Password whatever it is given.
 */
@Composable
internal fun PhonePasswordFields(
    phone: String,
    onPhoneChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    currentLang: String
) {
    AuthTextField(
        phone,
        onPhoneChange,
        TranslationService.translate("phone_label", currentLang),
        painterResource(R.drawable.ic_phone),
        keyboardType = KeyboardType.Phone
    )
    Spacer(Modifier.height(12.dp))
    // The lock is a Material vector icon, while the other fields use drawable resources.
    AuthTextField(
        password,
        onPasswordChange,
        TranslationService.translate("password_label", currentLang),
        rememberVectorPainter(Icons.Outlined.Lock),
        isPassword = true
    )
}

// Full-width blue button; while loading it is disabled and shows a spinner instead of [label].
@Composable
internal fun AuthSubmitButton(label: String, isLoading: Boolean, onClick: () -> Unit) {
    // A disabled button does not fire onClick. The spinner replaces the label, and the fixed 52dp
    // height keeps the button the same size.
    Button(
        onClick = onClick,
        enabled = !isLoading,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PrimaryBlue)
    ) {
        if (isLoading) {
            CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(22.dp))
        } else {
            Text(label, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}

// "No account? Register"-style line: a grey prompt and a blue link.
@Composable
internal fun AuthSwitchLink(prompt: String, link: String, onClick: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(prompt, color = TextGrey, fontSize = 14.sp)
        Spacer(Modifier.size(6.dp))
        // Only the link text is clickable; the prompt does nothing when tapped.
        Text(
            link,
            color = PrimaryBlue,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.clickable { onClick() }
        )
    }
}

// Success runs [onSuccess]; an error shows its message.
@Composable
internal fun AuthStateEffect(authState: AuthState, showAlert: (String) -> Unit, onSuccess: () -> Unit) {
    // Keyed on authState, so the block runs again whenever a different state value arrives. It
    // also runs whenever this composable enters composition while Success or Error is still held.
    // Loading and any other state do nothing.
    LaunchedEffect(authState) {
        when (authState) {
            is AuthState.Success -> onSuccess()
            is AuthState.Error -> showAlert(authState.message)
            else -> {}
        }
    }
}
