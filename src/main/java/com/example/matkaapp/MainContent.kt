/*
 * Holds the app-wide state under the theme: the saved language, an alert message with its
 * visibility flag, and the navigation controller. All of it is handed to MainNavHostContent inside
 * a Scaffold, and alerts are raised only by writing that shared state through showAlert.
 */
package com.example.matkaapp

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.Tara567Theme

@Composable
fun MainContent(sessionManager: SessionManager, activity: MainActivity) {
    Tara567Theme {
        // Starts from the saved language; writing this state changes the value provided below, so
        // readers of LocalLanguage recompose.
        val currentLanguageState = remember { mutableStateOf(sessionManager.getLanguage()) }
        val alertMessageState = remember { mutableStateOf("") }
        val isAlertVisibleState = remember { mutableStateOf(false) }
        val navController = rememberNavController()

        // Remembered without keys, so one lambda is passed down for the whole composition; it sets
        // the message before showing the alert.
        val showAlert: (String) -> Unit = remember {
            { message: String ->
                alertMessageState.value = message
                isAlertVisibleState.value = true
            }
        }

        CompositionLocalProvider(TranslationService.LocalLanguage provides currentLanguageState.value) {
            Scaffold { innerPadding ->
                MainNavHostContent(
                    navController,
                    sessionManager,
                    activity,
                    showAlert,
                    currentLanguageState,
                    alertMessageState,
                    isAlertVisibleState
                )(innerPadding)
            }
        }
    }
}
