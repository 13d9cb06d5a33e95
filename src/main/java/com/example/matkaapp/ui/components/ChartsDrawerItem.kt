/*
 * Builds the drawer entry for charts. It pairs a drawable icon with a label translated into the
 * current language, and sends the route "charts" when the entry is tapped.
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.example.matkaapp.R
import com.example.matkaapp.data.api.TranslationService

/**
 * As a LazyItemScope extension, it can only be called inside a lazy list item. Here the
 * translation key and the route happen to be the same string.
 */
@Composable
internal fun LazyItemScope.ChartsDrawerItem(currentLangCode: String, onNavigate: (String) -> Unit) = DrawerItem(
    icon = painterResource(R.drawable.ic_chart),
    label = TranslationService.translate("charts", currentLangCode)
) { onNavigate("charts") }
