/*
 * Shows the Full Sangam screen for one navigation destination. It reads three string arguments
 * from the back stack entry and gets a bidding ViewModel and a wallet ViewModel through
 * ViewModelFactory. It then passes them to FullSangamScreen with a back action and the caller's
 * alert callback. invoke must run during composition.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.FullSangamScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * Navigation entry content for the Full Sangam screen.
 * Obtains the ViewModels and wires back navigation.
 */
class FullSangamNavEntry(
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
        // A missing bundle or key becomes an empty string, so the screen always gets non-null
        // text. A route opened without gameName yields "".
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel() returns the instance already held by the current ViewModelStoreOwner, so the
        // factory runs only on first use and recompositions reuse the same BiddingViewModel.
        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.gameRepository,
                sessionManager,
                activity.application
            )
        )
        // Same lookup, except that the factory is built from RetrofitClient.apiService instead of
        // the game repository.
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.apiService,
                sessionManager,
                activity.application
            )
        )
        FullSangamScreen(
            gameName = gameName,
            sessionStatus = sessionStatus,
            phoneNumber = phoneNumber,
            viewModel = biddingViewModel,
            walletViewModel = walletViewModel,
            onBack = { navController.popBackStack() },
            showAlert = showAlert
        )
    }
}
