/*
 * Builds the registration screen. It gets an AuthViewModel through ViewModelFactory and passes
 * RegisterScreen three callbacks: one stores the chosen language and writes it into shared state,
 * one goes home using the saved phone number, and one opens login.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.RegisterScreen
import com.example.matkaapp.viewmodel.AuthViewModel

@Composable
internal fun RegisterDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    sessionManager: SessionManager,
    activity: MainActivity,
    navController: NavHostController,
    showAlert: (String) -> Unit,
    currentLanguage: MutableState<String>
) {

    val viewModel: AuthViewModel = viewModel(
        factory = ViewModelFactory(
            RetrofitClient.authRepository, 
            sessionManager, 
            activity.application
        )
    )

    val onLanguageChange = remember(sessionManager) {
        { lang: String ->
            sessionManager.saveLanguage(lang)
            // The language is saved first, and then the shared MutableState is set so composables
            // that read it recompose.
            currentLanguage.value = lang
        }
    }

    val onNavigateHome = remember(sessionManager, navController) {
        {
            // With no saved phone number, the route becomes "home/" with an empty final segment.
            val phone = sessionManager.getPhoneNumber() ?: ""
            navController.navigate("home/$phone") {
                // The inclusive popUpTo also removes the register entry itself, so pressing back
                // from home does not return here.
                popUpTo("register") { inclusive = true }
            }
        }
    }

    // A plain navigate keeps register on the back stack beneath login, so back from login returns
    // to registration.
    val onNavigateLogin = remember(navController) {
        { navController.navigate("login") }
    }

    RegisterScreen(
        viewModel = viewModel,
        onLanguageChange = onLanguageChange,
        onNavigateHome = onNavigateHome,
        onNavigateLogin = onNavigateLogin,
        showAlert = showAlert
    )
}
