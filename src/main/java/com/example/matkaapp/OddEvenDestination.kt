/*
 * Builds the odd-even bidding screen for one navigation entry. It reads the game name, session
 * status and phone number from the entry's arguments, gets a bidding view model and a wallet view
 * model through ViewModelFactory, and passes them to OddEvenScreen along with a back action and
 * the alert callback.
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
import com.example.matkaapp.ui.screens.OddEvenScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
internal fun OddEvenDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    activity: MainActivity,
    navController: NavHostController,
    showAlert: (String) -> Unit
) {
    // A missing arguments bundle or missing key gives an empty string rather than null, so the
    // screen always receives non-null text.
    val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
    val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
    val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""

    // viewModel() returns the instance already held by the current ViewModelStoreOwner when one
    // exists, so the factory runs only when the view model is first created.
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

    // Keyed on navController, so the screen gets the same lambda across recompositions; the
    // Boolean that popBackStack returns is discarded.
    val onBack: () -> Unit = remember(navController) {
        { navController.popBackStack() }
    }

    OddEvenScreen(
        gameName = gameName,
        sessionStatus = sessionStatus,
        phoneNumber = phoneNumber,
        viewModel = biddingViewModel,
        walletViewModel = walletViewModel,
        onBack = onBack,
        showAlert = showAlert
    )
}
