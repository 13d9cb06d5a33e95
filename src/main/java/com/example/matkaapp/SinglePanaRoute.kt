/*
 * Wires the single pana destination. The three route arguments, a bidding view model, a wallet
 * view model and a remembered popBackStack callback all go into SinglePanaScreen, along with the
 * caller's showAlert.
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
import com.example.matkaapp.ui.screens.SinglePanaScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun AnimatedContentScope.SinglePanaRoute(
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    activity: MainActivity,
    navController: NavHostController,
    showAlert: (String) -> Unit
) {
    // Each argument defaults to an empty string when the bundle is null or the key is absent.
    val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
    val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
    val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
    val biddingViewModel: BiddingViewModel = viewModel(
        factory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application)
    )
    // This uses the same factory class as the bidding model but passes RetrofitClient.apiService
    // rather than gameRepository. viewModel() keys instances by class, so the two models are kept
    // apart.
    val walletViewModel: WalletViewModel = viewModel(
        factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)
    )
    SinglePanaScreen(
        gameName = gameName,
        sessionStatus = sessionStatus,
        phoneNumber = phoneNumber,
        biddingViewModel = biddingViewModel,
        walletViewModel = walletViewModel,
        onNavigateBack = remember(navController) { { navController.popBackStack() } },
        showAlert = showAlert
    )
}
