/*
 * Renders the privacy policy screen, whose only input is a back action that pops the navigation
 * back stack; it needs no view model and no route arguments.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.ui.screens.PrivacyPolicyScreen

internal class PrivacyPolicyDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        PrivacyPolicyScreen(
            remember(navController) { { navController.popBackStack() } }
        )
    }
}
