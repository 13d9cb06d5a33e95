/*
 * Shows the bank withdrawal screen for the phone number carried in the route. The bank fields are
 * prefilled from the profile view model's user data, and the wallet view model drives the screen
 * itself. Both view models are built from the same factory inputs. The user data is collected as
 * Compose state, so any change to it recomposes this function and passes fresh initial values to
 * the screen.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.WithdrawBankScreen
import com.example.matkaapp.viewmodel.ProfileViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

class WithdrawBankDestination(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val showAlert: (String) -> Unit
) {
    @Composable
    fun AnimatedContentScope.Content(
        navBackStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle or phoneNumber argument gives an empty string rather than
        // null.
        val phoneNumber = navBackStackEntry.arguments?.getString("phoneNumber") ?: ""
        
        val profileViewModel: ProfileViewModel = viewModel(factory = ViewModelFactory(
            RetrofitClient.apiService, sessionManager, activity.application
        ))
        
        val walletViewModel: WalletViewModel = viewModel(factory = ViewModelFactory(
            RetrofitClient.apiService, sessionManager, activity.application
        ))
        
        // Collect bank details from ProfileViewModel
        val userData by profileViewModel.userData.collectAsState()
        
        // Each field falls back to an empty string when userData is still null or lacks the key. A
        // non-string value is converted with toString, so a stored 12345 becomes "12345".
        val bankName = userData?.get("bank_name")?.toString() ?: ""
        val bankAccount = userData?.get("bank_account")?.toString() ?: ""
        val bankIfsc = userData?.get("bank_ifsc")?.toString() ?: ""
        val bankHolder = userData?.get("bank_holder")?.toString() ?: ""
        
        WithdrawBankScreen(
            phoneNumber = phoneNumber,
            viewModel = walletViewModel,
            initialBankName = bankName,
            initialAccount = bankAccount,
            initialIfsc = bankIfsc,
            initialHolder = bankHolder,
            onBack = remember(navController) { { navController.popBackStack() } },
            showAlert = showAlert
        )
    }
}
