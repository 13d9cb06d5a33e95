/*
 * Renders the offer screen for a navigation entry. It supplies an OfferViewModel, built by
 * ViewModelFactory from the API service, session manager and application, plus a back action that
 * pops the back stack.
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
import com.example.matkaapp.ui.screens.OfferScreen
import com.example.matkaapp.viewmodel.OfferViewModel

internal class OfferDestination(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val offerViewModel: OfferViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.apiService,
                sessionManager,
                activity.application
            )
        )
        // The back lambda is remembered against navController, so recompositions pass the same
        // instance unless the controller changes.
        OfferScreen(
            offerViewModel,
            remember(navController) { { navController.popBackStack() } }
        )
    }
}
