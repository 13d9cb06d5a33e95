/*
 * Shows the splash screen and, when it reports that it has finished, chooses the next destination
 * from the saved session state.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.SplashScreen

@Composable
fun AnimatedContentScope.SplashRoute(
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    navController: NavHostController
) {
    SplashScreen(
        onSplashFinished = { 
            // Logged-in users go to home, everyone else to registration
            if (sessionManager.isLoggedIn()) {
                // The stored phone number is put into the home route; a null value becomes an
                // empty segment.
                val phone = sessionManager.getPhoneNumber() ?: ""

                navController.navigate("home/$phone") {
                    // Removing splash, inclusive, means pressing back from home cannot return to
                    // the splash screen.
                    popUpTo("splash") { inclusive = true }
                }
            } else {
                // Registration replaces splash in the same way, so splash does not stay on the
                // back stack.
                navController.navigate("register") {
                    popUpTo("splash") { inclusive = true }
                }
            }
        }
    )
}
