/*
 * Builds the withdraw history destination the same way as the deposit route, except that the type
 * string passed to the shared history screen selects withdrawals.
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
 * Its function type matches a destination's content lambda, so the navigation graph can pass an
 * instance in directly.
 */
internal class WalletHistoryWithdrawRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // If the argument bundle or the key is missing, the phone number falls back to an empty
        // string.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // An existing view model in the current store owner is reused, and the factory only builds
        // the first one.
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
            type = "withdraw",
            onBack = { navController.popBackStack() }
        )
    }
}
