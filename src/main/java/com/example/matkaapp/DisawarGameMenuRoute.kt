/*
 * Reads the game name and phone number from the back-stack entry and shows the Disawar menu. Each
 * menu label maps to a route that carries both values forward, so the next screen gets the same
 * game and phone context.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.matkaapp.ui.screens.DisawarGameMenuScreen

class DisawarGameMenuRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // Only the three exact labels navigate, and any other label is ignored. Back pops this
        // entry off the stack.
        DisawarGameMenuScreen(
            gameType = gameName,
            onBackClick = { navController.popBackStack() },
            onMenuItemClick = { menuItem ->
                when (menuItem) {
                    "Left Digit" -> navController.navigate("left_digit/$gameName/$phoneNumber")
                    "Right Digit" -> navController.navigate("right_digit/$gameName/$phoneNumber")
                    "Jodi" -> navController.navigate("disawar_jodi/$gameName/$phoneNumber")
                    else -> {}
                }
            }
        )
    }
}
