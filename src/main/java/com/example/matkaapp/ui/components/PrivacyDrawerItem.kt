/*
 * Builds the privacy drawer entry. It uses the Material outlined lock vector as its icon instead
 * of a drawable resource, and it sends the route "privacy".
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.runtime.Composable

import com.example.matkaapp.data.api.TranslationService

/**
 * The label comes from the key "privacy_policy", while navigation uses "privacy". Keep each string
 * in step with its own table: the translations or the routes.
 */
@Composable
internal fun LazyItemScope.PrivacyDrawerItem(currentLangCode: String, onNavigate: (String) -> Unit) = DrawerItem(
    icon = Icons.Outlined.Lock,
    label = TranslationService.translate("privacy_policy", currentLangCode)
) { onNavigate("privacy") }
