/*
 * Builds SpDpTpScreen for one navigation entry. It takes gameName, sessionStatus and phoneNumber
 * from the entry's arguments and creates bidding and wallet view models that share one
 * SessionManager and the activity's application.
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
import com.example.matkaapp.ui.screens.SpDpTpScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
internal fun SpDpTpDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    activity: MainActivity,
    navController: NavHostController,
    showAlert: (String) -> Unit
) {
    // Each absent argument falls back to an empty string, so SpDpTpScreen never receives null.
    val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
    val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
    val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""

    // ViewModelFactory gets RetrofitClient.gameRepository here and RetrofitClient.apiService for
    // the wallet below, each with the same session manager and application.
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

    // remember keyed on navController keeps one back lambda per controller; the Boolean result of
    // popBackStack is ignored.
    val onBack: () -> Unit = remember(navController) {
        { navController.popBackStack() }
    }

    SpDpTpScreen(
        gameName = gameName,
        sessionStatus = sessionStatus,
        phoneNumber = phoneNumber,
        viewModel = biddingViewModel,
        walletViewModel = walletViewModel,
        onBack = onBack,
        showAlert = showAlert
    )
}
