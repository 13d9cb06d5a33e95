/*
 * Serves one navigation destination. It reads three string arguments from the back-stack entry and
 * gets bidding and wallet view models from the current ViewModelStoreOwner. It hands these, a back
 * callback and the caller's alert function to DoublePanaScreen.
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
import com.example.matkaapp.ui.screens.DoublePanaScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun AnimatedContentScope.DoublePanaRoute(
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    activity: MainActivity,
    navController: NavHostController,
    showAlert: (String) -> Unit
) {
    // A null arguments bundle or an absent key both yield an empty string, so the screen never
    // receives null for any of the three values.
    val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
    val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
    val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
    // viewModel() returns the instance the owner already stores, so the factory only runs the
    // first time and recompositions get the same object.
    val biddingViewModel: BiddingViewModel = viewModel(
        factory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application)
    )
    val walletViewModel: WalletViewModel = viewModel(
        factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)
    )
    // The back lambda is remembered per navController, so it stays the same object across
    // recompositions.
    DoublePanaScreen(
        gameName = gameName,
        sessionStatus = sessionStatus,
        phoneNumber = phoneNumber,
        biddingViewModel = biddingViewModel,
        walletViewModel = walletViewModel,
        onNavigateBack = remember(navController) { { navController.popBackStack() } },
        showAlert = showAlert
    )
}
