/*
 * Builds the profile drawer entry. It uses the Material outlined person vector as its icon and
 * sends the route "profile" when tapped.
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.runtime.Composable

import com.example.matkaapp.data.api.TranslationService

/**
 * The label key "my_profile" and the route "profile" are separate strings. The label is translated
 * again on each recomposition with the passed language code.
 */
@Composable
internal fun LazyItemScope.ProfileDrawerItem(currentLangCode: String, onNavigate: (String) -> Unit) = DrawerItem(
    icon = Icons.Outlined.Person,
    label = TranslationService.translate("my_profile", currentLangCode)
) { onNavigate("profile") }
