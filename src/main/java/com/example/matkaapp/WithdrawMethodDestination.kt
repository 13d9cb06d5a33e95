/*
 * Shows the withdrawal method choice for the phone number in the route, backed by a
 * ProfileViewModel from the shared factory. Its callbacks either go on to the bank withdrawal
 * route for that number or pop back.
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
import com.example.matkaapp.ui.screens.WithdrawMethodScreen
import com.example.matkaapp.viewmodel.ProfileViewModel

class WithdrawMethodDestination(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val showAlert: (String) -> Unit
) {
    @Composable
    fun AnimatedContentScope.Content(
        navBackStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle or phoneNumber argument becomes an empty string, which is
        // passed to the screen and used in the withdraw route.
        val phoneNumber = navBackStackEntry.arguments?.getString("phoneNumber") ?: ""
        
        val profileViewModel: ProfileViewModel = viewModel(factory = ViewModelFactory(
            RetrofitClient.apiService, sessionManager, activity.application
        ))
        
        WithdrawMethodScreen(
            phoneNumber = phoneNumber,
            viewModel = profileViewModel,
            onWithdraw = remember(navController, phoneNumber) {
                {
                    // The lambda is remembered per controller and phone number, so the route
                    // always carries the current number. For example, 9876543210 gives
                    // withdraw_bank/9876543210.
                    navController.navigate("withdraw_bank/$phoneNumber")
                }
            },
            onBack = remember(navController) { { navController.popBackStack() } },
            showAlert = showAlert
        )
    }
}
