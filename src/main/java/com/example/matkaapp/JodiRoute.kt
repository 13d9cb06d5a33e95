/*
 * Builds the navigation destination for the jodi screen. It reads three string arguments from the
 * back stack entry and obtains a BiddingViewModel and a WalletViewModel through ViewModelFactory.
 * It then passes all of them to JodiScreen, together with a back action and the shared alert
 * callback.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.JodiScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable

fun AnimatedContentScope.JodiRoute(

    backStackEntry: NavBackStackEntry,

    sessionManager: SessionManager,

    activity: MainActivity,

    navController: NavHostController,

    showAlert: (String) -> Unit

) {

    // If the arguments bundle or a key is missing, the value becomes an empty string, so
    // JodiScreen always gets a non-null value.
    val gameName = backStackEntry.arguments?.getString("gameName") ?: ""

    val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""

    val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
    // viewModel() uses the factory only when no instance exists yet for the current store owner,
    // so recompositions reuse the same BiddingViewModel.
    val biddingViewModel: BiddingViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application))
    // Uses the same factory class, built with the API service instead of the game repository, to
    // produce the WalletViewModel.
    val walletViewModel: WalletViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application))

    JodiScreen(

        gameName = gameName,

        sessionStatus = sessionStatus,

        phoneNumber = phoneNumber,

        viewModel = biddingViewModel,

        walletViewModel = walletViewModel,

        onBack = { navController.popBackStack() },

        showAlert = showAlert

    )

}
