/*
 * Wires the triple pana destination the same way. Route arguments, two view models and a back
 * callback feed TriplePanaScreen, whose parameters are named viewModel and onBack rather than
 * biddingViewModel and onNavigateBack.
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
import com.example.matkaapp.ui.screens.TriplePanaScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun AnimatedContentScope.TriplePanaRoute(
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    activity: MainActivity,
    navController: NavHostController,
    showAlert: (String) -> Unit
) {
    // Missing arguments become empty strings instead of null.
    val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
    val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
    val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
    // Both view models come from the current ViewModelStoreOwner, so they survive recomposition
    // and the factory is invoked only when no instance exists.
    val biddingViewModel: BiddingViewModel = viewModel(
        factory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application)
    )
    val walletViewModel: WalletViewModel = viewModel(
        factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)
    )
    // remember(navController) keeps one onBack lambda until the controller changes.
    TriplePanaScreen(
        gameName = gameName,
        sessionStatus = sessionStatus,
        phoneNumber = phoneNumber,
        viewModel = biddingViewModel,
        walletViewModel = walletViewModel,
        onBack = remember(navController) { { navController.popBackStack() } },
        showAlert = showAlert
    )
}
