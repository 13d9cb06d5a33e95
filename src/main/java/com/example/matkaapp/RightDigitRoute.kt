/*
 * Builds the right-digit bidding destination: it reads game name and phone number from the
 * back-stack arguments, gets a bidding and a wallet view model through ViewModelFactory, and
 * passes them with back and alert callbacks to RightDigitScreen.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.RightDigitScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * As an extension on AnimatedContentScope, this can only be called from inside an animated content
 * block.
 */
@Composable
fun AnimatedContentScope.RightDigitRoute(
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    activity: MainActivity,
    navController: NavHostController,
    showAlert: (String) -> Unit
) {
    // A missing bundle or key falls back to an empty string, so the screen always gets non-null
    // text.
    val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
    val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""

    // The instance is scoped to the nearest ViewModelStoreOwner, so recomposition reuses the same
    // view model instead of rebuilding it.
    val biddingViewModel: BiddingViewModel = viewModel(
        factory = ViewModelFactory(
            RetrofitClient.gameRepository,
            sessionManager,
            activity.application
        )
    )

    // The same factory class is built here with the API service rather than the game repository.
    val walletViewModel: WalletViewModel = viewModel(
        factory = ViewModelFactory(
            RetrofitClient.apiService,
            sessionManager,
            activity.application
        )
    )

    RightDigitScreen(
        gameName = gameName,
        phoneNumber = phoneNumber,
        viewModel = biddingViewModel,
        walletViewModel = walletViewModel,
        onBack = { navController.popBackStack() },
        showAlert = showAlert
    )
}
