/*
 * Builds the left-digit screen for one back-stack entry. It reads the game name and phone number
 * from the route, gets a bidding view model and a wallet view model, and passes both to the screen
 * with a back action and the caller's alert callback.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.LeftDigitScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

class LeftDigitRoute(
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
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel() reuses the instance already stored for the current owner, so the factory
        // runs only on first creation. It gets the game repository here and the API service for
        // the wallet below.
        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.gameRepository,
                sessionManager,
                activity.application
            )
        )
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.apiService,
                sessionManager,
                activity.application
            )
        )
        LeftDigitScreen(
            gameName = gameName,
            phoneNumber = phoneNumber,
            viewModel = biddingViewModel,
            walletViewModel = walletViewModel,
            onBack = { navController.popBackStack() },
            showAlert = showAlert
        )
    }
}
