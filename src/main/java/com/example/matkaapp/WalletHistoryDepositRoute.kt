/*
 * Builds the deposit history destination: it reads the phone number argument, gets a wallet
 * history view model and shows the shared history screen set to deposits, with Back popping the
 * stack.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.WalletHistoryScreen
import com.example.matkaapp.viewmodel.WalletHistoryViewModel

/**
 * Because this class implements the composable function type, an instance can serve directly as a
 * destination's content lambda.
 */
internal class WalletHistoryDepositRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // If the argument bundle or the key is missing, the phone number is empty rather than
        // causing a crash.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // The factory runs only when the current store owner has no instance yet, so
        // recompositions reuse one view model.
        val walletHistoryViewModel: WalletHistoryViewModel =
            viewModel(
                factory = ViewModelFactory(
                    RetrofitClient.apiService,
                    sessionManager,
                    activity.application
                )
            )
        WalletHistoryScreen(
            viewModel = walletHistoryViewModel,
            phoneNumber = phoneNumber,
            type = "deposit",
            onBack = { navController.popBackStack() }
        )
    }
}
