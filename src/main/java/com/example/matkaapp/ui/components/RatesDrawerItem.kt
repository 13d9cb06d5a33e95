/*
 * Builds the game rates drawer entry. It takes its icon from the rupee drawable resource, and
 * tapping it sends the route "rates".
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.example.matkaapp.R
import com.example.matkaapp.data.api.TranslationService

/**
 * The label is translated from "game_rates", but navigation uses "rates". Callers must supply
 * currentLangCode so the label matches the drawer's chosen language.
 */
@Composable
internal fun LazyItemScope.RatesDrawerItem(currentLangCode: String, onNavigate: (String) -> Unit) = DrawerItem(
    icon = painterResource(R.drawable.ic_rupee),
    label = TranslationService.translate("game_rates", currentLangCode)
) { onNavigate("rates") }
