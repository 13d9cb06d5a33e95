/*
 * Shows the app's four main tabs inside one Scaffold, with the selected tab kept as a remembered
 * integer local to this composable rather than on a navigation back stack. Tapping a bottom-bar
 * item sets that index, and the `when` block swaps in the matching screen; Home is index 2, both
 * the starting tab and the place back presses return to. Any destination outside these tabs is
 * passed up as a route string through `onNavigateOutside`. Bar labels are translated with the
 * language read from `TranslationService.LocalLanguage`, so they recompose when that value
 * changes.
 */
package com.example.matkaapp.ui.screens

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.HomeViewModel
import com.example.matkaapp.viewmodel.WalletHistoryViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * Owns only the tab index; the view models and callbacks come from the caller and are handed to
 * the tab screens unchanged.
 */
@Composable
fun MainNavigationScreen(
    phoneNumber: String,
    homeViewModel: HomeViewModel,
    walletViewModel: WalletViewModel,
    historyViewModel: WalletHistoryViewModel,
    onLanguageChange: (String) -> Unit,
    onGameClick: (String, String) -> Unit,
    onLogout: () -> Unit,
    onNavigateOutside: (String) -> Unit,
    onChartClick: (String) -> Unit,
    showAlert: (String) -> Unit
) {
    // Default tab Home (index 2) rahega
    var currentIndex by remember { mutableStateOf(2) }
    // Captured during composition because the BackHandler lambda is not composable and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    val currentLang = TranslationService.LocalLanguage.current

    // --- BACK BUTTON LOGIC ---
    BackHandler {
        // Example: on Wallet (3), the first back press switches to Home (2); a second press on
        // Home opens the launcher.
        if (currentIndex != 2) {
            // Agar Home se alag hai toh pehle Home par le jayein
            currentIndex = 2
        } else {
            // Agar pehle se Home par hain toh App Close karne ke liye Home Intent use karein
            val homeIntent = Intent(Intent.ACTION_MAIN).apply {
                // ACTION_MAIN with CATEGORY_HOME resolves to the device launcher, so the app moves
                // to the background instead of finishing its activity.
                addCategory(Intent.CATEGORY_HOME)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // BackHandler consumes every back press while this screen is composed, so the system's
            // default back behaviour never runs here.
            context.startActivity(homeIntent)
        }
    }

    Scaffold(
        bottomBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                shadowElevation = 16.dp
            ) {
                // Each item applies weight(1f), so the four slots share the row width equally.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Left Side Options
                    BottomNavItem(Icons.AutoMirrored.Outlined.MenuBook, TranslationService.translate("nav_history", currentLang), currentIndex == 0) { currentIndex = 0 }
                    BottomNavItem(Icons.Outlined.History, TranslationService.translate("nav_all_bids", currentLang), currentIndex == 1) { currentIndex = 1 }

                    // Right Side Options
                    BottomNavItem(Icons.Outlined.Home, TranslationService.translate("nav_home", currentLang), currentIndex == 2) { currentIndex = 2 }
                    // Each item's index must match its branch in the `when` below; renumbering one
                    // without the other selects the wrong screen.
                    BottomNavItem(Icons.Outlined.AccountBalanceWallet, TranslationService.translate("nav_wallet", currentLang), currentIndex == 3) { currentIndex = 3 }
                }
            }
        },
        containerColor = BgGrey
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // There is no else branch, so an index outside 0 to 3 would show an empty box; only
            // these four values are ever assigned.
            when (currentIndex) {
                // onBack switches to the Home tab instead of popping a back stack, because tabs
                // never enter one.
                0 -> WalletHistoryScreen(
                    viewModel = historyViewModel,
                    phoneNumber = phoneNumber,
                    type = "passbook",
                    onBack = { currentIndex = 2 }
                )
                // The boolean from MyBidsMenuScreen becomes one of two route names; true gives
                // "winning_history", false gives "bid_history".
                1 -> MyBidsMenuScreen(
                    phoneNumber = phoneNumber,
                    walletViewModel = walletViewModel,
                    onNavigate = { isWinningHistory ->
                        val routeName = if (isWinningHistory) "winning_history" else "bid_history"
                        onNavigateOutside(routeName)
                    }
                )
                // Main Dashboard
                2 -> HomeScreen(
                    viewModel = homeViewModel,
                    walletViewModel = walletViewModel,
                    phoneNumber = phoneNumber,
                    onLanguageChange = onLanguageChange,
                    onGameClick = onGameClick,
                    onLogout = onLogout,
                    onNavigate = { target ->
                        if (target == "add_fund") {
                            // "add_fund" is forwarded exactly as the final else branch would
                            // forward it.
                            onNavigateOutside("add_fund")
                        } else if (target == "history") {
                            // "history" is the one target handled in place: it opens the passbook
                            // tab instead of leaving this screen.
                            currentIndex = 0
                        } else {
                            // All remaining targets go to the caller unchanged.
                            onNavigateOutside(target)
                        }
                    },
                    onChartClick = onChartClick,
                    showAlert = showAlert
                )
                // Wallet routes are forwarded as-is, and its onBack returns to Home just like the
                // passbook tab's.
                3 -> WalletMenuScreen(
                    phoneNumber = phoneNumber,
                    viewModel = walletViewModel,
                    onNavigate = { route -> onNavigateOutside(route) },
                    onBack = { currentIndex = 2 },
                    showAlert = showAlert
                )
            }
        }
    }
}

/**
 * One equal-width slot in the bottom bar. The selected slot uses PrimaryBlue and bold text; the
 * others use 60% black.
 */
@Composable
fun RowScope.BottomNavItem(icon: ImageVector, label: String, isSelected: Boolean, onClick: () -> Unit) {
    // One colour serves both icon and label, so the selected state stays visually consistent.
    val color = if (isSelected) PrimaryBlue else Color.Black.copy(alpha = 0.6f)
    // Ripple is turned off with indication = null; the remembered interaction source stays the
    // same across recompositions.
    Column(
        modifier = Modifier
            .weight(1f)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { onClick() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The translated label is also the content description, so screen readers announce the
        // same text that is shown.
        Icon(icon, contentDescription = label, modifier = Modifier.size(24.dp), tint = color)
        Spacer(Modifier.height(4.dp))
        // Font size 11.sp
        Text(
            text = label,
            color = color,
            fontSize = 11.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.W500,
            textAlign = TextAlign.Center
        )
    }
}
