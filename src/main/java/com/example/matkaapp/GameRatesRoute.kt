package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.GameRatesScreen
import com.example.matkaapp.viewmodel.GameRatesViewModel

internal class GameRatesRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""

        // Gets apiService like ChartTableRoute. viewModel() only calls the factory when no
        // GameRatesViewModel is stored yet for this owner.
        val factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)

        // Scoped to the current LocalViewModelStoreOwner.
        val ratesViewModel: GameRatesViewModel = viewModel(
            factory = factory,
        )

        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        // isDisawar and youWillGet are fixed here and never taken from the back stack entry.
        GameRatesScreen(
            gameRatesViewModel = ratesViewModel,
            isDisawar = false,
            youWillGet = "₹0",
            onBack = onBack,
        )
    }
}
