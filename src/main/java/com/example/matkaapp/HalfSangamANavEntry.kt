/*
 * Shows the Half Sangam A screen for one destination. It pulls the route arguments, obtains
 * bidding and wallet ViewModels from ViewModelFactory, and passes everything, with back navigation
 * and the shared alert callback, to HalfSangamAScreen during composition.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.HalfSangamAScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * Navigation entry content for the Half Sangam A screen.
 * Obtains the ViewModels and wires back navigation.
 */
class HalfSangamANavEntry(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val showAlert: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each route argument falls back to "" when absent, so HalfSangamAScreen receives the same
        // non-null values whether or not the caller supplied them.
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // Both ViewModels come from the current ViewModelStoreOwner. The factory is consulted only
        // when that owner holds no instance of the requested class yet.
        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application)
        )
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)
        )
        // onBack removes this destination from navController's back stack, and showAlert is
        // forwarded unchanged to the host's handler.
        HalfSangamAScreen(
            gameName = gameName,
            sessionStatus = sessionStatus,
            phoneNumber = phoneNumber,
            viewModel = biddingViewModel,
            walletViewModel = walletViewModel,
            onBack = { navController.popBackStack() },
            showAlert = showAlert
        )
    }
}
