/*
 * Builds the add-funds destination: it reads the phone number from the back stack entry's
 * arguments and obtains a WalletViewModel through ViewModelFactory. It passes both to
 * AddFundsScreen, together with a back handler and the injected alert callback. Input arrives only
 * through backStackEntry, and leaving the screen goes through navController.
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
import com.example.matkaapp.ui.screens.AddFundsScreen
import com.example.matkaapp.viewmodel.WalletViewModel

internal class AddFundsRoute(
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
        // A missing argument bundle or key falls back to an empty string instead of null.
        val phoneNumber: String = backStackEntry.arguments?.getString("phoneNumber") ?: ""

        val viewModelFactory = ViewModelFactory(
            RetrofitClient.apiService,
            sessionManager,
            activity.application
        )

        val walletViewModel: WalletViewModel = viewModel(
            factory = viewModelFactory
        )

        // Remembered per navController so that recompositions pass the screen the same lambda;
        // popBackStack's Boolean result is discarded.
        val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }

        AddFundsScreen(phoneNumber, walletViewModel, onBackClick, showAlert)
    }
}
