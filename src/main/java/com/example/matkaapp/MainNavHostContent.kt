/*
 * Builds the app's main navigation graph inside the scaffold's padded area and lays a centred
 * alert over it. MainNavHostContent holds the navigation controller, session manager, activity,
 * alert callback and three MutableState holders from the caller. Its invoke extension uses these
 * values to register every route, starting at "splash". Each route builds a route or destination
 * object from those values and renders it with the current back stack entry. The overlay reads the
 * shared alert state and clears only the visibility flag on dismiss, so changing the caller's
 * alert state shows or hides it over whichever screen is current.
 */
package com.example.matkaapp

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.ui.components.CustomCenterAlert

// Values the scaffold content needs from MainContent; the states are read through delegation.
internal class MainNavHostContent(
    val navController: NavHostController,
    val sessionManager: SessionManager,
    val activity: MainActivity,
    val showAlert: (String) -> Unit,
    val currentLanguageState: MutableState<String>,
    alertMessageState: MutableState<String>,
    isAlertVisibleState: MutableState<Boolean>
) {
    /**
     * The delegates read and write the caller's MutableState, so setting a value here updates
     * MainContent's state and recomposes every reader on both sides.
     */
    var currentLanguage by currentLanguageState
    /**
     * Read-only delegate. The constructor parameter is not kept as a property, so only the
     * caller's state holder can change the message; this class just reads it for the overlay.
     */
    val alertMessage by alertMessageState
    /**
     * Declared var because the overlay's onDismiss writes false through it, which hides the alert
     * in the caller's state too.
     */
    var isAlertVisible by isAlertVisibleState
}

/**
 * As an operator extension, a caller holding this object can write content(innerPadding) inside a
 * scaffold body.
 */
@Composable
internal operator fun MainNavHostContent.invoke(innerPadding: PaddingValues) {
    // Padding is applied before fillMaxSize, so the graph fills only the space left inside the
    // scaffold's insets. Box stacks children in declaration order, so the alert declared after
    // NavHost draws on top of the current screen.
    Box(modifier = Modifier.padding(innerPadding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Route strings must match what navigate is called with elsewhere. Each {name} segment
        // becomes a string argument on the back stack entry `it`, because no argument types are
        // declared. For example, navigating to "profile/" followed by a number matches
        // profile/{phoneNumber} and stores that number under phoneNumber.
        NavHost(navController = navController, startDestination = "splash") {
            // The splash route receives the back stack entry first and gets no alert callback or
            // activity.
            composable("splash") { SplashRoute(it, sessionManager, navController) }
            // The registration destination is handed currentLanguageState, the holder itself
            // rather than its current value, so it sees the same language state as MainContent.
            // The content scope `this` is passed along with the entry.
            composable("register") { RegisterDestination(this, it, sessionManager, activity, navController, showAlert, currentLanguageState) }
            // Screens are wired in several styles: calling invoke with (scope, entry), calling
            // Content inside with(...), or calling a composable function directly. Every route
            // object is built inline with no remember, so a fresh object is created each time its
            // entry recomposes.
            composable("login") { with(LoginDestination(sessionManager, activity, navController, showAlert)) { Content(it) } }
            // The explicit .invoke(this, it) is the same call that the following lines write as
            // object(this, it). Home is the other route given the shared language state.
            composable("home/{phoneNumber}") { HomeRoute(sessionManager, activity, navController, showAlert, currentLanguageState).invoke(this, it) }
            // The privacy screen only needs the nav controller and gets no session or activity.
            composable("privacy") { PrivacyPolicyDestination(navController)(this, it) }
            composable("wallet_menu/{phoneNumber}") { WalletMenuDestination(sessionManager, activity, navController, showAlert)(this, it) }
            composable("add_funds/{phoneNumber}") { AddFundsRoute(sessionManager, activity, navController, showAlert)(this, it) }
            composable("profile/{phoneNumber}") { ProfileRoute(sessionManager, activity, navController, showAlert)(this, it) }

            // ==========================================
            // GAME SCREENS
            // ==========================================
            composable("bidding_menu/{gameName}/{sessionStatus}/{phoneNumber}") { BiddingMenuRoute(sessionManager, activity, navController)(this, it) }
            // Game routes from bidding_menu through red_bracket all carry gameName, sessionStatus
            // and phoneNumber, in that order. Callers must build the path with the segments in
            // that same order, or the values land under the wrong argument names.
            composable("single_digit/{gameName}/{sessionStatus}/{phoneNumber}") { SingleDigitRoute(it, sessionManager, activity, navController, showAlert) }

            // Named arguments pass the same five values that single_digit passes positionally.
            composable("jodi/{gameName}/{sessionStatus}/{phoneNumber}") {
                JodiRoute(
                    backStackEntry = it,
                    sessionManager = sessionManager,
                    activity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            composable(
                route = "single_pana/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                SinglePanaRoute(
                    backStackEntry = it,
                    sessionManager = sessionManager,
                    activity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }

            composable(
                route = "double_pana/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                DoublePanaRoute(
                    backStackEntry = it,
                    sessionManager = sessionManager,
                    activity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }

            composable(
                route = "triple_pana/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                TriplePanaRoute(
                    backStackEntry = it,
                    sessionManager = sessionManager,
                    activity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            // The half and full sangam entries are built first and then invoked with the scope and
            // entry, like the operator-invoke routes above.
            composable(
                route = "half_sangam_a/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                HalfSangamANavEntry(
                    sessionManager = sessionManager,
                    activity = activity,
                    navController = navController,
                    showAlert = showAlert
                )(this, it)
            }

            composable(
                route = "half_sangam_b/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                HalfSangamBNavEntry(
                    sessionManager = sessionManager,
                    activity = activity,
                    navController = navController,
                    showAlert = showAlert
                )(this, it)
            }
            composable(
                route = "full_sangam/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                FullSangamNavEntry(
                    sessionManager = sessionManager,
                    activity = activity,
                    navController = navController,
                    showAlert = showAlert
                )(this, it)
            }
            // The SP/DP/TP and odd-even destinations are functions that take the content scope
            // explicitly as `scope`.
            composable(
                route = "sp_dp_tp/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                SpDpTpDestination(
                    scope = this,
                    backStackEntry = it,
                    sessionManager = sessionManager,
                    activity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            composable(
                route = "odd_even/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                OddEvenDestination(
                    scope = this,
                    backStackEntry = it,
                    sessionManager = sessionManager,
                    activity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            // Red bracket renders through a Content member that takes both the scope and the
            // entry.
            composable(
                route = "red_bracket/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                RedBracketRoute(
                    sessionManager = sessionManager,
                    activity = activity,
                    navController = navController,
                    showAlert = showAlert
                ).Content(this, it)
            }
            // ==========================================
            // HISTORY & WALLET SCREENS
            // ==========================================
            composable("disawar_dashboard/{phoneNumber}") { DisawarRoute(sessionManager, activity, navController).Content(this, it) }
            // History and listing screens get no showAlert, so any failure is handled inside those
            // screens.
            composable("bid_history/{phoneNumber}") { BidHistoryRoute(sessionManager, activity, navController).Content(this, it) }
            composable("winning_history/{phoneNumber}") { with(WinningHistoryRoute(sessionManager, activity, navController)) { invoke(it) } }
            composable("disawar_bid_history/{phoneNumber}") { with(DisawarBidHistoryRoute(sessionManager, activity, navController)) { invoke(it) } }
            composable("disawar_winning_history/{phoneNumber}") { with(DisawarWinningHistoryRoute(sessionManager, activity, navController)) { invoke(it) } }

            composable("passbook/{phoneNumber}") { with(WalletHistoryRoute(sessionManager, activity, navController)) { invoke(it) } }
            composable("deposit_history/{phoneNumber}") { WalletHistoryDepositRoute(sessionManager, activity, navController)(this, it) }
            composable("withdraw_history/{phoneNumber}") { WalletHistoryWithdrawRoute(sessionManager, activity, navController)(this, it) }
            composable("withdraw_fund/{phoneNumber}") { WithdrawFundRoute(sessionManager, activity, navController, showAlert)(this, it) }
            composable("withdraw_method/{phoneNumber}") { with(WithdrawMethodDestination(sessionManager, activity, navController, showAlert)) { Content(it) } }
            composable("withdraw_bank/{phoneNumber}") { with(WithdrawBankDestination(sessionManager, activity, navController, showAlert)) { Content(it) } }
            composable("charts/{phoneNumber}") { ChartsListRoute(sessionManager, activity, navController)(this, it) }
            composable("disawar_charts/{phoneNumber}") { ChartsListDisawarRoute(sessionManager, activity, navController)(this, it) }
            // The argument order differs from the game routes: phoneNumber sits in the middle and
            // isDisawar comes last. isDisawar arrives as a string because no argument type is
            // declared.
            composable("chart_table/{gameName}/{phoneNumber}/{isDisawar}") { ChartTableRoute(sessionManager, activity, navController)(this, it) }
            composable("rates/{phoneNumber}") { GameRatesRoute(sessionManager, activity, navController)(this, it) }
            composable("disawar_rates/{phoneNumber}") { DisawarRatesRoute(sessionManager, activity, navController)(this, it) }
            // The Disawar game menu receives only the nav controller and reads gameName and
            // phoneNumber from the entry.
            composable("disawar_game_menu/{gameName}/{phoneNumber}") { DisawarGameMenuRoute(navController)(this, it) }

            // Disawar betting routes have only two segments, gameName and phoneNumber, with no
            // sessionStatus.
            composable("left_digit/{gameName}/{phoneNumber}") { LeftDigitRoute(sessionManager, activity, navController, showAlert)(this, it) }
            // Unlike the left digit route, the right digit route is a direct call that takes the
            // entry as its first argument.
            composable("right_digit/{gameName}/{phoneNumber}") { RightDigitRoute(it, sessionManager, activity, navController, showAlert) }
            composable("disawar_jodi/{gameName}/{phoneNumber}") { DisawarJodiDestination(sessionManager, activity, navController, showAlert)(this, it) }

            // ==========================================
            // OFFERS
            // ==========================================
            composable("offers") { OfferDestination(sessionManager, activity, navController)(this, it) }
        }

        // onDismiss resets only the visibility. The old message stays in state until the caller
        // replaces it, so showing a new alert means setting both values.
        CustomCenterAlert(
            message = alertMessage,
            isVisible = isAlertVisible,
            onDismiss = { isAlertVisible = false }
        )
    }
}
