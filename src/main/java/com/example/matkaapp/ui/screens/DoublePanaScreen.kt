/*
 * Builds the double pana bid screen by handing the shared PanaBidScreen its labels and the
 * precomputed list of valid double pana numbers. PanaBidScreen calls back with the input row
 * state, and DoublePanaInputRow draws the session and number fields from it.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.runtime.Composable
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

// Two equal digits and one other, in pana order: "100", "112", "550".
val validDoublePanaNumbers = (0..999).map { it.toString().padStart(3, '0') }
    .filter { it.toSet().size == 2 && isPanaOrder(it) }

@Composable
fun DoublePanaScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    biddingViewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onNavigateBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    PanaBidScreen(
        gameName, sessionStatus, phoneNumber, biddingViewModel, walletViewModel, onNavigateBack, showAlert,
        "DOUBLE PANA", "Double Pana", validDoublePanaNumbers
    ) { dropdownExpanded, selectedSession, availableSessions, filteredSuggestions, panaDigit, suggestionsExpanded ->
        with(DoublePanaInputRow(dropdownExpanded, selectedSession, availableSessions, filteredSuggestions, panaDigit, suggestionsExpanded)) {
            // invoke() needs a LazyItemScope receiver, which the lambda passed to PanaBidScreen
            // supplies. with() adds the DoublePanaInputRow receiver that the member extension is
            // declared on.
            invoke()
        }
    }
}
