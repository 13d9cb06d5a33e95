/*
 * Builds the drawer entry for transaction history. Its label is translated from the key
 * "transaction_history", but tapping it sends the shorter route "history".
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.example.matkaapp.R
import com.example.matkaapp.data.api.TranslationService

/**
 * The translation key and the route string differ, so renaming one does not rename the other. This
 * must be called from a lazy list item scope.
 */
@Composable
internal fun LazyItemScope.HistoryDrawerItem(currentLangCode: String, onNavigate: (String) -> Unit) = DrawerItem(
    icon = painterResource(R.drawable.ic_history),
    label = TranslationService.translate("transaction_history", currentLangCode)
) { onNavigate("history") }
