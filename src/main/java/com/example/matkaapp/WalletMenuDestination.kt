/*
 * Renders the wallet menu for the phoneNumber route argument. WalletMenuScreen receives a
 * WalletViewModel, a back action, the alert callback and a menu callback. The menu callback passes
 * the chosen entry to handleWalletMenu, which navigates to a route that carries the same phone
 * number.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.WalletMenuScreen
import com.example.matkaapp.viewmodel.WalletViewModel

internal class WalletMenuDestination(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val showAlert: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // An absent argument becomes an empty string, and that empty string then ends up in every
        // route that handleWalletMenu builds.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.apiService,
                sessionManager,
                activity.application
            )
        )
        // The menu lambda is keyed on phoneNumber as well as navController, so a new argument
        // value yields a new lambda instead of one that still captures the old number.
        WalletMenuScreen(
            phoneNumber,
            walletViewModel,
            remember(navController, phoneNumber) { { target: String -> handleWalletMenu(navController, phoneNumber, target) } },
            remember(navController) { { navController.popBackStack() } },
            showAlert
        )
    }

    // Maps a wallet menu entry to its route for the given phone number; unknown entries are ignored.
    private fun handleWalletMenu(navController: NavHostController, phoneNumber: String, target: String) {
        // Entry names and route prefixes do not always match: with phone number 123, "add_fund"
        // navigates to "add_funds/123".
        when (target) {
            "withdraw_history" -> navController.navigate("withdraw_history/$phoneNumber")
            "add_fund" -> navController.navigate("add_funds/$phoneNumber")
            "withdraw_fund" -> navController.navigate("withdraw_fund/$phoneNumber")
            "deposit_history" -> navController.navigate("deposit_history/$phoneNumber")
            "withdraw_method" -> navController.navigate("withdraw_method/$phoneNumber")
        }
    }
}
