/*
 * Shows the Half Sangam B screen for one destination. It reads gameName, sessionStatus and
 * phoneNumber from the back stack entry, gets a bidding ViewModel and a wallet ViewModel through
 * ViewModelFactory, and gives all of it to HalfSangamBScreen. It also supplies a back action that
 * pops the navigation stack and the alert callback held by the constructor.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.HalfSangamBScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * Navigation entry content for the Half Sangam B screen.
 * Obtains the ViewModels and wires back navigation.
 */
class HalfSangamBNavEntry(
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
        // A missing bundle or key turns into "", so none of these three values is ever null when
        // passed on.
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel() reuses the instance kept by the current ViewModelStoreOwner across
        // recompositions. The factory, given the game repository, session manager and application,
        // is used only to create the first one.
        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.gameRepository,
                sessionManager,
                activity.application
            )
        )
        // The wallet ViewModel's factory is built from RetrofitClient.apiService rather than
        // gameRepository.
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.apiService,
                sessionManager,
                activity.application
            )
        )
        // onBack pops only the top entry off navController's back stack, and showAlert is passed
        // through so alerts reach the host's handler.
        HalfSangamBScreen(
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
