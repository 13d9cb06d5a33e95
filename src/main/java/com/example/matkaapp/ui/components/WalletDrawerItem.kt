/*
 * Builds the wallet drawer entry. It takes its icon from the wallet drawable resource, translates
 * its label, and sends the route "wallet" when tapped.
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.example.matkaapp.R
import com.example.matkaapp.data.api.TranslationService

/**
 * Both the translation key and the route are "wallet". A rename in either the translations or the
 * routes must still be made in both places separately.
 */
@Composable
internal fun LazyItemScope.WalletDrawerItem(currentLangCode: String, onNavigate: (String) -> Unit) = DrawerItem(
    icon = painterResource(R.drawable.ic_wallet),
    label = TranslationService.translate("wallet", currentLangCode)
) { onNavigate("wallet") }
