/*
 * Builds the login destination. It gets an AuthViewModel from a factory given the auth repository,
 * the session manager and the application. It passes LoginScreen callbacks that open registration
 * or the home route for a phone number, and hands the alert callback through unchanged.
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
import com.example.matkaapp.ui.screens.LoginScreen
import com.example.matkaapp.viewmodel.AuthViewModel

class LoginDestination(
        private val sessionManager: SessionManager,
        private val activity: MainActivity,
        private val navController: NavHostController,
        private val showAlert: (String) -> Unit
) {
        @Composable
        fun AnimatedContentScope.Content(navBackStackEntry: NavBackStackEntry) {
                val authViewModel: AuthViewModel =
                        viewModel(
                                factory =
                                        ViewModelFactory(
                                                RetrofitClient.authRepository,
                                                sessionManager,
                                                activity.application
                                        )
                        )
                // Keying remember on navController keeps the same lambda across recompositions, so
                // LoginScreen gets a stable callback until the controller changes.
                val onRegister = remember(navController) { { navController.navigate("register") } }
                val onLogin =
                        remember(navController) {
                                { phoneNumber: String ->
                                        navController.navigate("home/$phoneNumber") {
                                                // Inclusive popping removes the login entry itself
                                                // from the back stack, so pressing back on home does
                                                // not return to login. Logging in as 5550001234
                                                // leaves home/5550001234 in place of login.
                                                popUpTo("login") { inclusive = true }
                                        }
                                }
                        }
                LoginScreen(authViewModel, onRegister, onLogin, showAlert)
        }
}
