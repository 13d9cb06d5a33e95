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
import com.example.matkaapp.viewmodel.DisawarViewModel

internal class ChartsListDisawarRoute(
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

        val factory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application)

        // Scoped to the current LocalViewModelStoreOwner.
        val disawarViewModel: DisawarViewModel = viewModel(
            factory = factory,
        )

        // popBackStack() returns a Boolean; the trailing Unit makes the lambda fit onBack as () ->
        // Unit.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        // Same path shape as the regular list, but the trailing "true" makes ChartTableRoute open
        // the Disawar table.
        val onGameSelected = remember(navController, phoneNumber) {
            { gameName: String ->
                navController.navigate("chart_table/$gameName/$phoneNumber/true")
            }
        }

        // Only disawarViewModel is supplied here, and the regular list supplies only homeViewModel;
        // isDisawar must match the one passed.
        ChartsListScreen(
            phoneNumber = phoneNumber,
            isDisawar = true,
            disawarViewModel = disawarViewModel,
            onBack = onBack,
            onGameSelected = onGameSelected,
        )
    }
}
