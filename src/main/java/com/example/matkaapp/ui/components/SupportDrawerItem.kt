/*
 * Builds the help and support drawer entry. It uses the filled Material help vector as its icon
 * and sends the route "support".
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Help
import androidx.compose.runtime.Composable

import com.example.matkaapp.data.api.TranslationService

/**
 * The translation key "help_support" is not the route string "support". The trailing lambda passes
 * only that route to onNavigate, with no extra arguments.
 */
@Composable
internal fun LazyItemScope.SupportDrawerItem(currentLangCode: String, onNavigate: (String) -> Unit) = DrawerItem(
    icon = Icons.Default.Help,
    label = TranslationService.translate("help_support", currentLangCode)
) { onNavigate("support") }
