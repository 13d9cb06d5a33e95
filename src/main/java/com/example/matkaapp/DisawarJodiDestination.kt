/*
 * Renders the Disawar jodi screen for one navigation entry. It reads the gameName and phoneNumber
 * arguments and obtains a bidding view model and a wallet view model through ViewModelFactory. It
 * then hands both to DisawarJodiScreen, together with a back action and the alert callback given
 * at construction.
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
import com.example.matkaapp.ui.screens.DisawarJodiScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

internal class DisawarJodiDestination(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val showAlert: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // If the argument or the whole bundle is missing, the value falls back to an empty string,
        // so the screen never receives null.
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel returns the instance the current ViewModelStoreOwner already holds when there
        // is one, so the factory only matters the first time the model is created.
        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.gameRepository,
                sessionManager,
                activity.application
            )
        )
        // This uses the same factory class but passes the API service instead of the game
        // repository.
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.apiService,
                sessionManager,
                activity.application
            )
        )
        DisawarJodiScreen(
            gameName,
            phoneNumber,
            biddingViewModel,
            walletViewModel,
            remember(navController) { { navController.popBackStack() } },
            showAlert
        )
    }
}
