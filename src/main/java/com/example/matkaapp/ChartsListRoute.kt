/*
 * Builds the regular charts list destination. It takes the phone number from the back stack entry,
 * gets a HomeViewModel through ViewModelFactory built on RetrofitClient.gameRepository, and shows
 * ChartsListScreen. Picking a game navigates to the chart table route with "false" as the last
 * path segment, so the table opens in its non-Disawar form. Back pops the stack.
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
import com.example.matkaapp.ui.screens.ChartsListScreen
import com.example.matkaapp.viewmodel.HomeViewModel

// ── Charts list ───────────────────────────────────────────────────────────────

internal class ChartsListRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument becomes "", which then becomes an empty path segment in the chart
        // table route built below.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""

        val factory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application)

        // Scoped to the current LocalViewModelStoreOwner.
        val homeViewModel: HomeViewModel = viewModel(
            factory = factory,
        )

        // remember(navController) — stable as long as the same NavHostController is alive.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        // phoneNumber is a key, so a new lambda is built when it changes. Both values go into the
        // path unchanged, so game "Alpha" with phone "98" gives "chart_table/Alpha/98/false".
        val onGameSelected = remember(navController, phoneNumber) {
            { gameName: String ->
                navController.navigate("chart_table/$gameName/$phoneNumber/false")
            }
        }

        ChartsListScreen(
            phoneNumber = phoneNumber,
            isDisawar = false,
            homeViewModel = homeViewModel,
            onBack = onBack,
            onGameSelected = onGameSelected,
        )
    }
}
