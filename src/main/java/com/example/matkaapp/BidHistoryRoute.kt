/*
 * Binds the bid-history navigation destinations to BidHistoryScreen. Each route class reads the
 * phone number from the back-stack entry and gets a HistoryViewModel through ViewModelFactory. It
 * then hands the screen a back callback and a callback to the matching winning-history route for
 * the same phone number. The two classes differ in the flags they pass and in the winning-history
 * route prefix.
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
import com.example.matkaapp.ui.screens.BidHistoryScreen
import com.example.matkaapp.viewmodel.HistoryViewModel

class BidHistoryRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Falls back to an empty string when the entry has no phoneNumber argument.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val viewModelFactory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)
        // viewModel returns the instance the current ViewModelStoreOwner already holds and calls
        // the factory only when none exists, so a factory built on a later recomposition goes
        // unused.
        val historyViewModel: HistoryViewModel = viewModel(factory = viewModelFactory)

        // remember keeps this lambda across recompositions until navController changes, and the
        // trailing Unit makes it return Unit rather than popBackStack's Boolean.
        val navigateBack = remember(navController) { { navController.popBackStack(); Unit } }
        // Also keyed on phoneNumber, so phone 123 gives the route winning_history/123.
        val navigateToWinningHistory = remember(navController, phoneNumber) { { navController.navigate("winning_history/$phoneNumber"); Unit } }

        BidHistoryScreen(
            historyViewModel,
            phoneNumber,
            false,
            false,
            navigateBack,
            navigateToWinningHistory
        )
    }
}

class DisawarBidHistoryRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val phone = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val viewModel: HistoryViewModel =
            viewModel(factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application))
        // These callbacks are plain lambdas, recreated on each recomposition, and the wins route
        // uses the disawar_ prefix.
        BidHistoryScreen(
            viewModel,
            phone,
            isWinning = false,
            isDisawar = true,
            onBack = { navController.popBackStack() },
            onNavigateWins = {
                navController.navigate("disawar_winning_history/$phone")
            }
        )
    }
}
