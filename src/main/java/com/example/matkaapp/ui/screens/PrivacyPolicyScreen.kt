/*
 * Shows a static privacy policy built entirely from translation keys: an intro paragraph followed
 * by titled sections. Each section is a pair of a title key and a body key, so adding a section
 * means adding a pair to the list plus matching entries in the translations.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.matkaapp.ui.components.BackTopAppBar
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.TextGrey

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrivacyPolicyScreen(onBack: () -> Unit) {
    val currentLang = TranslationService.LocalLanguage.current
    // The pairs render in list order; the list is recreated on every recomposition.
    val sections = listOf(
        "privacy_collect_title" to "privacy_collect_text",
        "privacy_use_title" to "privacy_use_text",
        "privacy_security_title" to "privacy_security_text",
        "privacy_contact_title" to "privacy_contact_text"
    )

    Scaffold(
        topBar = {
            BackTopAppBar(TranslationService.translate("privacy_policy", currentLang), onBack)
        },
        containerColor = BgGrey
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Text(TranslationService.translate("privacy_intro", currentLang), fontSize = 14.sp, color = Color(0xFF1A1D2E))
            sections.forEach { (title, text) ->
                Spacer(Modifier.height(16.dp))
                Text(TranslationService.translate(title, currentLang), fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A1D2E))
                Spacer(Modifier.height(6.dp))
                Text(TranslationService.translate(text, currentLang), fontSize = 14.sp, color = TextGrey)
            }
        }
    }
}
