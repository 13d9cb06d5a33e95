/*
 * Builds the home destination of the navigation graph. It reads the phone number from the
 * back-stack arguments, gets three view models through a shared factory, and passes them with a
 * set of callbacks to MainNavigationScreen. Each callback is wrapped in remember, so recomposition
 * reuses the same lambda while its keys stay equal. Most callbacks turn a short key into a route
 * that carries the phone number. Logout clears the session and removes home from the back stack.
 */
package com.example.matkaapp

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.MainNavigationScreen
import com.example.matkaapp.viewmodel.HomeViewModel
import com.example.matkaapp.viewmodel.WalletHistoryViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * Holds the dependencies the callbacks close over. currentLanguageState is owned by the caller and
 * written here when the language changes.
 */
internal class HomeRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val showAlert: (String) -> Unit,
    private val currentLanguageState: MutableState<String>
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // If the argument is missing, phone is empty, so routes such as "profile/$phone" end in an
        // empty segment.
        val phone = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel returns the existing instance from the current store owner when there is one,
        // so each factory runs only on first creation. Home is built over gameRepository, while
        // wallet and history are built over apiService.
        val homeViewModel: HomeViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application)
        )
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)
        )
        val historyViewModel: WalletHistoryViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)
        )

        val onLanguageChange = remember(sessionManager) {
            { lang: String ->
                sessionManager.saveLanguage(lang)
                // Update the language state so the UI recomposes
                currentLanguageState.value = lang
            }
        }

        // walletViewModel is a key because the support branch reads its data. A route key that
        // matches no branch does nothing.
        val onNavigate = remember(navController, phone, activity, walletViewModel) {
            { route: String ->
                when (route) {
                    "wallet" -> navController.navigate("wallet_menu/$phone")
                    "add_fund" -> navController.navigate("add_funds/$phone")
                    "withdraw_fund" -> navController.navigate("withdraw_fund/$phone")
                    "offers" -> navController.navigate("offers")
                    "rates" -> navController.navigate("rates/$phone")
                    "profile" -> navController.navigate("profile/$phone")
                    "bid_history" -> navController.navigate("bid_history/$phone")
                    "winning_history" -> navController.navigate("winning_history/$phone")
                    "deposit_history" -> navController.navigate("deposit_history/$phone")
                    "withdraw_history" -> navController.navigate("withdraw_history/$phone")
                    "charts" -> navController.navigate("charts/$phone")
                    "withdraw_method" -> navController.navigate("withdraw_method/$phone")
                    "share" -> activity.shareApp()
                    "support" -> {
                        // Reads wallet data at click time. If it is not loaded yet or has no
                        // admin_wp entry, the fixed fallback number is used.
                        val wData = walletViewModel.walletData.value
                        val adminWp = wData?.get("admin_wp")?.toString() ?: "+915550100000"
                        // The wa.me link takes the number without the plus sign, so "+12" becomes
                        // "12".
                        val wpNum = adminWp.replace("+", "")
                        val url = "https://wa.me/$wpNum?text=Hello, I need support"
                        try {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: Exception) {
                            // Any exception from starting the activity shows this alert, not only
                            // a missing app.
                            showAlert("WhatsApp is not installed")
                        }
                    }
                    "privacy" -> navController.navigate("privacy")
                    "disawar_dashboard" -> navController.navigate("disawar_dashboard/$phone")
                }
            }
        }

        val onLogout = remember(sessionManager, navController, phone) {
            {
                // The session is cleared before navigating, so it is already gone when the login
                // destination appears.
                sessionManager.clearSession()
                navController.navigate("login") {
                    // An inclusive pop removes home/$phone and everything above it, so pressing
                    // back from login does not return to home.
                    popUpTo("home/$phone") { inclusive = true }
                }
            }
        }

        val onBidding = remember(navController, phone) {
            { category: String, session: String ->
                navController.navigate("bidding_menu/$category/$session/$phone")
            }
        }

        val onChart = remember(navController, phone) {
            { gameName: String ->
                navController.navigate("chart_table/$gameName/$phone/false")
            }
        }

        // phone and the three view models are passed by position, and the callbacks are passed by
        // name.
        MainNavigationScreen(
            phone, homeViewModel, walletViewModel, historyViewModel,
            onLanguageChange = onLanguageChange,
            onGameClick = onBidding,
            onLogout = onLogout,
            onNavigateOutside = onNavigate,
            onChartClick = onChart,
            showAlert = showAlert
        )
    }
}
