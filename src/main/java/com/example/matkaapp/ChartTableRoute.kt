/*
 * Builds the chart table destination. It reads the game name, phone number and Disawar flag from
 * the back stack entry's arguments and gets a ChartViewModel through ViewModelFactory backed by
 * RetrofitClient.apiService. It passes all of these to ChartTableScreen along with a back callback
 * that pops the navigation stack.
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
import com.example.matkaapp.ui.screens.ChartTableScreen
import com.example.matkaapp.viewmodel.ChartViewModel

internal class ChartTableRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val gameName   = backStackEntry.arguments?.getString("gameName") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // toBoolean() gives true only for "true" in any letter case, so "/true" from the Disawar
        // list opens Disawar mode, while "false", "yes" or a missing argument all give false.
        val isDisawar  = backStackEntry.arguments?.getString("isDisawar")?.toBoolean() ?: false

        val factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application)

        // Scoped to the current LocalViewModelStoreOwner.
        val chartViewModel: ChartViewModel = viewModel(
            factory = factory,
        )

        // The trailing Unit makes the lambda return Unit instead of popBackStack's Boolean, and
        // keying on navController keeps one instance across recompositions.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        ChartTableScreen(
            viewModel = chartViewModel,
            phoneNumber = phoneNumber,
            gameName = gameName,
            isDisawar = isDisawar,
            onBack = onBack,
        )
    }
}
