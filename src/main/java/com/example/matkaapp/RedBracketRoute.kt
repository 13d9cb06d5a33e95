/*
 * Opens RedBracketScreen for one game and passes it the game name, session status and phone number
 * taken from the back-stack arguments. Two view models come from separate ViewModelFactory
 * instances: one built with the game repository for bidding, the other with the API service for
 * the wallet. The screen also gets a back callback and the alert function given to the
 * constructor.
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
import com.example.matkaapp.ui.screens.RedBracketScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

class RedBracketRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val showAlert: (String) -> Unit
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each of the three arguments becomes an empty string if the entry lacks it.
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        
        val viewModelFactory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application)
        val biddingViewModel: BiddingViewModel = viewModel(factory = viewModelFactory)
        val walletViewModelFactory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)
        // viewModel looks instances up by class, so the bidding and wallet view models live side
        // by side in the same store owner, and each factory is used only when its class has no
        // instance yet.
        val walletViewModel: WalletViewModel = viewModel(factory = walletViewModelFactory)

        // Remembered per navController and returns Unit rather than popBackStack's Boolean.
        val navigateBack = remember(navController) { { navController.popBackStack(); Unit } }
        
        RedBracketScreen(
            gameName = gameName,
            sessionStatus = sessionStatus,
            phoneNumber = phoneNumber,
            viewModel = biddingViewModel,
            walletViewModel = walletViewModel,
            onBack = navigateBack,
            showAlert = showAlert
        )
    }
}
