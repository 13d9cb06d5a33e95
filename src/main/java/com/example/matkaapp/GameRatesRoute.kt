/*
 * Shows the game rates screen in two modes. GameRatesRoute handles regular games and
 * DisawarRatesRoute handles Disawar. Both build a GameRatesViewModel through ViewModelFactory on
 * RetrofitClient.apiService and pass a fixed "₹0" as youWillGet. Only GameRatesRoute implements
 * the composable function type. DisawarRatesRoute instead exposes an operator invoke with the same
 * parameters, so it is called like a function but is not itself of that type.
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

        val factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)

        // Scoped to the current LocalViewModelStoreOwner.
        val ratesViewModel: GameRatesViewModel = viewModel(
            factory = factory,
        )

        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        // The only argument that differs between the two routes is isDisawar. youWillGet is a
        // constant and does not come from the view model.
        GameRatesScreen(
            gameRatesViewModel = ratesViewModel,
            isDisawar = false,
            youWillGet = "₹0",
            onBack = onBack,
        )
    }
}

/**
 * This class is public, unlike the internal routes above, and its constructor takes the same three
 * dependencies.
 */
class DisawarRatesRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Read but not passed on to the rates screen
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val vm: GameRatesViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.apiService,
                sessionManager,
                activity.application
            )
        )
        // Unlike GameRatesRoute, the back lambda here is not remembered, so a new instance is
        // created on every recomposition.
        GameRatesScreen(
            gameRatesViewModel = vm,
            isDisawar = true,
            youWillGet = "₹0",
            onBack = { navController.popBackStack() }
        )
    }
}
