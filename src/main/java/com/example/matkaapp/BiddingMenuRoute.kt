/*
 * Builds the bidding menu destination: it reads the game name, session status and phone number
 * from the navigation arguments and obtains a WalletViewModel. It then turns a bid-type selection
 * into navigation to that bid's screen. The three argument values are carried forward unchanged as
 * path segments of the next route, so each bid screen receives the same context as this menu.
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
import com.example.matkaapp.ui.screens.BiddingMenuScreen
import com.example.matkaapp.viewmodel.WalletViewModel

internal class BiddingMenuRoute(
    private val sessionManager: SessionManager,
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Each of the three arguments defaults to an empty string when it is absent.
        val gameName: String = backStackEntry.arguments?.getString("gameName") ?: ""
        val sessionStatus: String = backStackEntry.arguments?.getString("sessionStatus") ?: ""
        val phoneNumber: String = backStackEntry.arguments?.getString("phoneNumber") ?: ""

        val viewModelFactory = ViewModelFactory(
            RetrofitClient.apiService,
            sessionManager,
            activity.application
        )

        // The factory is consulted only when the current ViewModelStoreOwner has no
        // WalletViewModel yet; later recompositions get the existing instance.
        val walletViewModel: WalletViewModel = viewModel(
            factory = viewModelFactory
        )

        val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }

        // Keyed on all three arguments so that the remembered lambda is rebuilt whenever one of
        // them changes, instead of navigating with values captured earlier.
        val onGameSelect: (String) -> Unit = remember(navController, gameName, sessionStatus, phoneNumber) {
            { type: String ->
                // Maps the selected bid type to its screen route; unknown types are ignored
                val route: String? = when (type) {
                    "Jodi" -> "jodi"
                    "Single Digit" -> "single_digit"
                    "Single Pana" -> "single_pana"
                    "Double Pana" -> "double_pana"
                    "Triple Pana" -> "triple_pana"
                    "Half Sangam A" -> "half_sangam_a"
                    "Half Sangam B" -> "half_sangam_b"
                    "Full Sangam" -> "full_sangam"
                    "SP DP TP" -> "sp_dp_tp"
                    "Red Bracket" -> "red_bracket"
                    "Odd Even" -> "odd_even"
                    else -> null
                }
                // Example: type "Single Pana" with gameName "Alpha", sessionStatus "open" and
                // phoneNumber "123" navigates to "single_pana/Alpha/open/123", while an unlisted
                // type such as "Panel" leaves navigation untouched.
                if (route != null) {
                    navController.navigate(
                        "$route/$gameName/$sessionStatus/$phoneNumber"
                    )
                }
            }
        }

        BiddingMenuScreen(
            gameName,
            sessionStatus,
            phoneNumber,
            walletViewModel,
            onBackClick,
            onGameSelect
        )
    }
}
