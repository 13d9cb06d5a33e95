package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.SectionHeader
import com.example.matkaapp.ui.theme.PrimaryRed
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
    val profileState = viewModel.profileState.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }

    LaunchedEffect(Unit) { viewModel.loadUserData(phoneNumber) }

    LaunchedEffect(profileState.value) {
        when (val state = profileState.value) {
            is ProfileState.Success -> {
                showAlert(state.message)
                newPassword.value = ""
                confirmPassword.value = ""
            }
            is ProfileState.Error -> showAlert(state.message)
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            Surface(
                shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp),
                color = PrimaryRed,
                shadowElevation = 8.dp
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                    Text(
                        TranslationService.translate("my_profile", currentLang),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        },
        containerColor = Color(0xFFF5F6FA)
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFF5F6FA))
                .verticalScroll(rememberScrollState())
        ) {
            SectionHeader(TranslationService.translate("user_details", currentLang))
            Surface(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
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

            SectionHeader(TranslationService.translate("change_password", currentLang))
            Surface(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    ProfileScreenSectionLambda(showAlert, viewModel, phoneNumber, newPassword, confirmPassword, profileState)(this)
                }
            }
        }
    }
}
