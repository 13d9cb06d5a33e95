/*
 * Builds the withdraw form destination: it reads the phone number argument, gets a wallet view
 * model and shows the withdraw screen. On success it moves to the withdraw history for the same
 * number, and alerts go to the callback supplied when the route is built.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.WithdrawFundScreen
import com.example.matkaapp.viewmodel.WalletViewModel

internal class WithdrawFundRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val showAlert: (String) -> Unit
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // If this is empty, it still fills both route strings below.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.apiService,
                sessionManager,
                activity.application
            )
        )
        WithdrawFundScreen(
            phoneNumber = phoneNumber,
            viewModel = walletViewModel,
            onBack = { navController.popBackStack() },
            onSuccess = {
                // Replace the withdraw form with the withdraw history in the back stack
                navController.navigate("withdraw_history/$phoneNumber") {
                    // With inclusive set, the form entry itself is removed too, so Back from
                    // history skips it: home, withdraw_fund/X becomes home, withdraw_history/X.
                    popUpTo("withdraw_fund/$phoneNumber") { inclusive = true }
                }
            },
            showAlert = showAlert
        )
    }
}
