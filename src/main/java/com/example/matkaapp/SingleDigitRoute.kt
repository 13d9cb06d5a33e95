/*
 * Builds the navigation destination for the single-digit screen. It takes the game name, session
 * status and phone number from the route arguments and creates the bidding and wallet view models
 * with ViewModelFactory. It then renders SingleDigitScreen, which uses them along with a back
 * action and the alert callback.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.SingleDigitScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable

fun AnimatedContentScope.SingleDigitRoute(

    backStackEntry: NavBackStackEntry,

    sessionManager: SessionManager,

    activity: MainActivity,

    navController: NavHostController,

    showAlert: (String) -> Unit

) {

    // A null bundle or missing key falls back to an empty string.
    val gameName = backStackEntry.arguments?.getString("gameName") ?: ""

    val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""

    val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
    // The factory gets the game repository here, so the resulting view model can reach game data.
    val biddingViewModel: BiddingViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application))
    // The factory gets the API service here, which it uses to build the WalletViewModel.
    val walletViewModel: WalletViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application))

    // onBack pops this destination off the navigation stack and returns to the previous screen.
    SingleDigitScreen(

        gameName = gameName,

        sessionStatus = sessionStatus,

        phoneNumber = phoneNumber,

        viewModel = biddingViewModel,

        walletViewModel = walletViewModel,

        onBack = { navController.popBackStack() },

        showAlert = showAlert

    )

}
