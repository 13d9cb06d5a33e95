/*
 * Renders the wallet history screen for one navigation destination. It passes the screen the phone
 * number from the route arguments, a WalletHistoryViewModel and the fixed "passbook" value.
 */
package com.example.matkaapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.screens.WalletHistoryScreen
import com.example.matkaapp.viewmodel.WalletHistoryViewModel

class WalletHistoryRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val phone = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // The factory is only used when no WalletHistoryViewModel exists yet for the current
        // ViewModelStoreOwner, so recompositions reuse the same instance.
        val viewModel: WalletHistoryViewModel = 
            viewModel(factory = ViewModelFactory(RetrofitClient.apiService, sessionManager, activity.application))
        WalletHistoryScreen(viewModel, phone, "passbook", onBack = { navController.popBackStack() })
    }
}
