package com.example.matkaapp.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.R
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.PrimaryRed
import com.example.matkaapp.viewmodel.AuthState
import com.example.matkaapp.viewmodel.AuthViewModel

@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onRegister: () -> Unit,
    onLogin: (String) -> Unit,
    showAlert: (String) -> Unit
) {
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    val authState by viewModel.authState.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    LaunchedEffect(authState) {
        when (val state = authState) {
            is AuthState.Success -> onLogin(phone)
            is AuthState.Error -> showAlert(state.message)
            else -> {}
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F6FA))
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(32.dp))
        Image(painterResource(R.drawable.logo), contentDescription = null, modifier = Modifier.size(110.dp))
        Spacer(Modifier.height(16.dp))
        Text(TranslationService.translate("login_title", currentLang), fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A1D2E))
        Spacer(Modifier.height(24.dp))

        AuthTextField(
            phone,
            { phone = it },
            TranslationService.translate("phone_label", currentLang),
            painterResource(R.drawable.ic_phone),
            keyboardType = KeyboardType.Phone
        )
        Spacer(Modifier.height(12.dp))
        AuthTextField(
            password,
            { password = it },
            TranslationService.translate("password_label", currentLang),
            rememberVectorPainter(Icons.Outlined.Lock),
            isPassword = true
        )
        Spacer(Modifier.height(24.dp))

        Button(
            onClick = { viewModel.login(phone, password) },
            enabled = authState !is AuthState.Loading,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
        ) {
            if (authState is AuthState.Loading) {
                CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(22.dp))
            } else {
                Text(TranslationService.translate("login_btn", currentLang), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(20.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(TranslationService.translate("no_account", currentLang), color = Color(0xFF6B6B8D), fontSize = 14.sp)
            Spacer(Modifier.size(6.dp))
            Text(
                TranslationService.translate("register_link", currentLang),
                color = PrimaryRed,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable { onRegister() }
            )
        }
    }
}
