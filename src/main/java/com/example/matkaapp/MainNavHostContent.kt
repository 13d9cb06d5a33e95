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

// Values the scaffold content captures from MainActivity.onCreate; the states are read through delegation.
internal class MainNavHostContent(
    val navController: NavHostController,
    val sessionManager: SessionManager,
    val activity: MainActivity,
    val showAlert: (String) -> Unit,
    currentLanguageState: MutableState<String>,
    alertMessageState: MutableState<String>,
    isAlertVisibleState: MutableState<Boolean>
) {
    /**
     * The delegates read and write the caller's MutableState, so setting a value here updates
     * MainActivity's state and recomposes every reader on both sides.
     */
    var currentLanguage by currentLanguageState
    /**
     * The alert text is only read here; the content never sets it.
     */
    val alertMessage by alertMessageState
    var isAlertVisible by isAlertVisibleState
}

/**
 * As an operator extension, the instance can be called like a composable lambda, for example
 * content(innerPadding).
 */
@Composable
internal operator fun MainNavHostContent.invoke(innerPadding: PaddingValues) {
    // Padding comes before fillMaxSize so the content stays inside the scaffold's insets. The Box
    // stacks its children, so whatever is declared later draws on top.
    Box(modifier = Modifier.padding(innerPadding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The start destination must match one of the routes registered below exactly, or NavHost
        // fails when it builds the graph.
        NavHost(navController = navController, startDestination = "splash") {
            composable("splash") { SplashScreen(sessionManager, navController) }
            // Reading currentLanguage inside a destination makes that screen recompose when the
            // language changes. Only the register and home screens get it.
            composable("register") { RegisterScreen(sessionManager, activity, navController, showAlert, currentLanguage) }
            composable("login") { LoginScreen(sessionManager, activity, navController, showAlert) }
            // These placeholders declare no argument type, so phoneNumber arrives as a String. A
            // route like "home/" with no number does not match this destination.
            composable("home/{phoneNumber}") { HomeScreen(sessionManager, activity, navController, showAlert, currentLanguage) }
            composable("privacy") { PrivacyScreen(navController) }
            composable("wallet_menu/{phoneNumber}") { WalletMenuScreen(sessionManager, activity, navController, showAlert) }
            composable("add_funds/{phoneNumber}") { AddFundsScreen(sessionManager, activity, navController, showAlert) }
            composable("profile/{phoneNumber}") { ProfileScreen(sessionManager, activity, navController, showAlert) }

            // ==========================================
            // GAME SCREENS
            // ==========================================
            composable("bidding_menu/{gameName}/{sessionStatus}/{phoneNumber}") { BiddingMenuScreen(sessionManager, activity, navController) }
            composable("single_digit/{gameName}/{sessionStatus}/{phoneNumber}") { SingleDigitScreen(sessionManager, activity, navController, showAlert) }

            composable("jodi/{gameName}/{sessionStatus}/{phoneNumber}") {
                JodiScreen(
                    sessionManager = sessionManager,
                    mainActivity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            composable(
                route = "single_pana/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                SinglePanaScreen(
                    sessionManager = sessionManager,
                    mainActivity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }

            composable(
                route = "double_pana/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                DoublePanaScreen(
                    sessionManager = sessionManager,
                    mainActivity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }

            composable(
                route = "triple_pana/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                TriplePanaScreen(
                    sessionManager = sessionManager,
                    mainActivity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            composable(
                route = "half_sangam_a/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                HalfSangamAScreen(
                    sessionManager = sessionManager,
                    mainActivity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }

            composable(
                route = "half_sangam_b/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                HalfSangamBScreen(
                    sessionManager = sessionManager,
                    mainActivity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            composable(
                route = "full_sangam/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                FullSangamScreen(
                    sessionManager = sessionManager,
                    mainActivity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            composable(
                route = "sp_dp_tp/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                SpDpTpScreen(
                    sessionManager = sessionManager,
                    mainActivity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            composable(
                route = "odd_even/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                OddEvenScreen(
                    sessionManager = sessionManager,
                    mainActivity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            composable(
                route = "red_bracket/{gameName}/{sessionStatus}/{phoneNumber}"
            ) {
                RedBracketScreen(
                    sessionManager = sessionManager,
                    mainActivity = activity,
                    navController = navController,
                    showAlert = showAlert
                )
            }
            // ==========================================
            // HISTORY & WALLET SCREENS
            // ==========================================
            composable("disawar_dashboard/{phoneNumber}") { DisawarDashboardScreen(sessionManager, activity, navController) }
            // History and wallet routes carry only phoneNumber, so a screen reached here gets no
            // game or session arguments.
            composable("bid_history/{phoneNumber}") { BidHistoryScreen(sessionManager, activity, navController) }
            composable("winning_history/{phoneNumber}") { WinningHistoryScreen(sessionManager, activity, navController) }
            composable("disawar_bid_history/{phoneNumber}") { DisawarBidHistoryScreen(sessionManager, activity, navController) }
            composable("disawar_winning_history/{phoneNumber}") { DisawarWinningHistoryScreen(sessionManager, activity, navController) }

            composable("passbook/{phoneNumber}") { PassbookScreen(sessionManager, activity, navController) }
            composable("deposit_history/{phoneNumber}") { DepositHistoryScreen(sessionManager, activity, navController) }
            composable("withdraw_history/{phoneNumber}") { WithdrawHistoryScreen(sessionManager, activity, navController) }
            composable("withdraw_fund/{phoneNumber}") { WithdrawFundScreen(sessionManager, activity, navController, showAlert) }
            composable("withdraw_method/{phoneNumber}") { WithdrawMethodScreen(sessionManager, activity, navController, showAlert) }
            composable("withdraw_bank/{phoneNumber}") { WithdrawBankScreen(sessionManager, activity, navController, showAlert) }
            composable("charts/{phoneNumber}") { ChartsScreen(sessionManager, activity, navController) }
            composable("disawar_charts/{phoneNumber}") { DisawarChartsScreen(sessionManager, activity, navController) }
            // The argument order is gameName, phoneNumber, isDisawar, which differs from the game
            // routes. isDisawar arrives as text, such as "true", not as a Boolean.
            composable("chart_table/{gameName}/{phoneNumber}/{isDisawar}") { ChartTableScreen(sessionManager, activity, navController) }
            composable("rates/{phoneNumber}") { RatesScreen(sessionManager, activity, navController) }
            composable("disawar_rates/{phoneNumber}") { DisawarRatesScreen(sessionManager, activity, navController) }
            // Disawar routes take gameName and phoneNumber but no sessionStatus, unlike the game
            // routes above.
            composable("disawar_game_menu/{gameName}/{phoneNumber}") { DisawarGameMenuScreen(navController) }

            composable("left_digit/{gameName}/{phoneNumber}") { LeftDigitScreen(sessionManager, activity, navController, showAlert) }
            composable("right_digit/{gameName}/{phoneNumber}") { RightDigitScreen(sessionManager, activity, navController, showAlert) }
            composable("disawar_jodi/{gameName}/{phoneNumber}") { DisawarJodiScreen(sessionManager, activity, navController, showAlert) }

            // ==========================================
            // OFFERS
            // ==========================================
            composable("offers") { OffersScreen(sessionManager, activity, navController) }
        }

        // The alert is declared after NavHost so it draws over whichever screen is showing.
        // Dismissing it writes false through the delegated state, which hides it on both sides.
        CustomCenterAlert(
            message = alertMessage,
            isVisible = isAlertVisible,
            onDismiss = { isAlertVisible = false }
        )
    }
}
