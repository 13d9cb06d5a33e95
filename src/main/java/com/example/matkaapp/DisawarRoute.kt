/*
 * Wires the Disawar destination to DisawarScreen. It reads the phone number from the back-stack
 * entry and gets a DisawarViewModel from a factory given the game repository. It also supplies
 * three remembered navigation callbacks. Choosing a game on the screen opens that game's Disawar
 * menu route. A short key from the screen is turned by navigateToFixed into one of four Disawar
 * routes, each ending in the phone number.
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
import com.example.matkaapp.ui.screens.DisawarScreen
import com.example.matkaapp.viewmodel.DisawarViewModel

class DisawarRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // An absent phoneNumber argument becomes an empty string.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        
        val viewModelFactory = ViewModelFactory(RetrofitClient.gameRepository, sessionManager, activity.application)
        val disawarViewModel: DisawarViewModel = viewModel(factory = viewModelFactory)

        val navigateBack = remember(navController) { { navController.popBackStack(); Unit } }
        // Builds the menu route from both values, so game A with phone 123 gives
        // disawar_game_menu/A/123.
        val navigateToMenu = remember(navController, phoneNumber) { { gameName: String ->
            navController.navigate("disawar_game_menu/$gameName/$phoneNumber")
        } }
        
        // Maps the screen's key to a full route; for example "charts" with phone 123 becomes
        // disawar_charts/123, and any key outside the four listed yields an empty destination.
        val navigateToFixed = remember(navController, phoneNumber) { { route: String ->
            val destination = when(route) {
                "winning_history" -> "disawar_winning_history/$phoneNumber"
                "charts" -> "disawar_charts/$phoneNumber"
                "bid_history" -> "disawar_bid_history/$phoneNumber"
                "game_rates" -> "disawar_rates/$phoneNumber"
                else -> ""
            }
            // Skips navigation for unmapped keys rather than navigating to an empty route.
            if (destination.isNotEmpty()) {
                navController.navigate(destination)
            }
        } }

        DisawarScreen(
            disawarViewModel = disawarViewModel,
            phoneNumber = phoneNumber,
            onNavigateBack = navigateBack,
            onNavigateToMenu = navigateToMenu,
            onNavigateToFixed = navigateToFixed
        )
    }
}
