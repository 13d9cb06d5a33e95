/*
 * Shows the user's name and mobile as read-only fields and a change-password form below them. User
 * data and the request status come from ProfileViewModel as Compose state, while the new-password
 * and confirm fields are remembered here and handed as MutableState to ChangePasswordForm together
 * with the profileState State. One effect watches profileState, turns Success and Error into
 * alerts and clears both password fields on success. SectionCard gives both sections the same
 * header-plus-bordered-card layout.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.ScreenScaffold
import com.example.matkaapp.ui.components.SectionHeader
import com.example.matkaapp.viewmodel.ProfileState
import com.example.matkaapp.viewmodel.ProfileViewModel

// User data from ProfileViewModel (read-only) and the change-password section below it.
@Composable
fun ProfileScreen(
    phoneNumber: String,
    viewModel: ProfileViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    val userData by viewModel.userData.collectAsState()
    // Kept as a State object rather than a delegated value because ChangePasswordForm receives the
    // State itself.
    val profileState = viewModel.profileState.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }

    // Keyed on Unit, so the profile loads once per entry into composition and does not reload if
    // phoneNumber changes afterwards.
    LaunchedEffect(Unit) { viewModel.loadUserData(phoneNumber) }

    // Keyed on the state value, so the effect reruns whenever profileState changes; an equal value
    // emitted again does not trigger a second alert.
    LaunchedEffect(profileState.value) {
        when (val state = profileState.value) {
            is ProfileState.Success -> {
                showAlert(state.message)
                // Clearing happens only on Success, so after an Error the typed passwords stay in
                // place for the user to correct.
                newPassword.value = ""
                confirmPassword.value = ""
            }
            is ProfileState.Error -> showAlert(state.message)
            else -> {}
        }
    }

    ScreenScaffold(TranslationService.translate("my_profile", currentLang), onBack) { modifier ->
        Column(modifier = modifier.verticalScroll(rememberScrollState())) {
            SectionCard(TranslationService.translate("user_details", currentLang)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    ProfileTextField(
                        TranslationService.translate("name", currentLang),
                        userData?.get("name")?.toString() ?: "",
                        {},
                        Icons.Outlined.Person,
                        true,
                        false
                    )
                    ProfileTextField(
                        TranslationService.translate("mobile_number", currentLang),
                        userData?.get("mobile")?.toString() ?: phoneNumber,
                        {},
                        Icons.Outlined.Phone,
                        true,
                        false
                    )
                }
            }

            SectionCard(TranslationService.translate("change_password", currentLang)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // The form object is built with the shared states and then invoked with this
                    // Column's scope as its receiver.
                    ChangePasswordForm(showAlert, viewModel, phoneNumber, newPassword, confirmPassword, profileState)(this)
                }
            }
        }
    }
}

// Section title and the white bordered card under it; with [onClick] the whole card is clickable.
@Composable
internal fun SectionCard(
    title: String,
    cornerRadius: Dp = 16.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    SectionHeader(title)
    Surface(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        shape = RoundedCornerShape(cornerRadius),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC)),
        content = content
    )
}
