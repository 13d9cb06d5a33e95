/*
 * Renders the winning history screen in its Disawar mode for one navigation destination. The
 * invoke operator reads the phone number from the back stack entry and gets a HistoryViewModel
 * scoped to that entry. It hands both to WinningHistoryScreen, along with a back action that pops
 * the navigation stack.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.WinningHistoryScreen
import com.example.matkaapp.viewmodel.HistoryViewModel

class DisawarWinningHistoryRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // If the arguments bundle or the key is missing, this falls back to an empty string rather
        // than null.
        val phone = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val viewModel: HistoryViewModel =
            viewModel(factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application))
        WinningHistoryScreen(
            viewModel,
            phone,
            isDisawar = true,
            onBack = { navController.popBackStack() }
        )
    }
}
