/*
 * Draws the Material 3 top bar used on the bid screens from four plain arguments: two title lines,
 * a wallet balance string and a back callback. The only ambient input is the current language from
 * TranslationService.LocalLanguage, which feeds the back button's accessibility label. The titles
 * and the balance are shown exactly as passed, so formatting and translating them is left to the
 * caller.
 */
package com.example.matkaapp.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.PrimaryBlue

/**
 * Top bar of the bid screens: back arrow, game name with the bid type under it, and the wallet
 * balance.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BidAppBar(gameName: String, screenTitle: String, walletBalance: String, onBack: () -> Unit) {
    // Reading the composition local here ties the bar to the language in scope, so the bar
    // recomposes with the new label when the provided language changes.
    val currentLang = TranslationService.LocalLanguage.current
    TopAppBar(
        title = {
            Column {
                // Only the game name gets an ellipsis; the bid-type line below is cut at one line
                // without one.
                Text(gameName, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(screenTitle, fontSize = 12.sp, color = Color.White.copy(alpha = 0.8f), maxLines = 1)
            }
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = TranslationService.translate("back", currentLang))
            }
        },
        actions = {
            Surface(
                modifier = Modifier.padding(end = 12.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color.White.copy(alpha = 0.15f)
            ) {
                Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // There is no description because the balance text beside the icon already
                    // carries the meaning for screen readers.
                    Icon(Icons.Filled.AccountBalanceWallet, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
                    Spacer(Modifier.width(6.dp))
                    // The balance string is printed untouched, so "1250.5" appears as "₹1250.5".
                    Text("₹$walletBalance", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = PrimaryBlue,
            titleContentColor = Color.White,
            navigationIconContentColor = Color.White,
            actionIconContentColor = Color.White
        )
    )
}
