/*
 * Shows the bottom bid bar only while bids are pending, giving their count and total points. It
 * also passes a loading flag taken from the bidding state. On submit it compares the total against
 * the wallet balance, then either shows an alert or asks the view model to submit the bids.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import com.example.matkaapp.viewmodel.BidEntry
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel

// ═════════════════════════════════════════════════════════════
//  MARK: - Bottom Bid Bar
// ═════════════════════════════════════════════════════════════

@Composable
internal fun SpDpTpBidBar(
    currentLang: String,
    walletBalanceState: State<String>,
    pendingBidsState: State<List<BidEntry>>,
    showAlert: (String) -> Unit,
    viewModel: BiddingViewModel,
    phoneNumber: String,
    gameName: String,
    biddingStateState: State<BiddingState>
) {
    val walletBalance by walletBalanceState
    val pendingBids by pendingBidsState
    val biddingState by biddingStateState

    // With an empty list nothing is drawn.
    if (pendingBids.isNotEmpty()) {
        BottomBidBar(
            pendingBids.size,
            pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
            biddingState is BiddingState.Loading,
            currentLang
        ) {
            // Bids are only submitted when the wallet covers their total
            val balanceVal = walletBalance.toDoubleOrNull() ?: 0.0
            val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
            // The full decimal total is compared here, not the truncated figure. An unparseable
            // balance counts as 0, so any positive total alerts. For example, a total of 150.0
            // against "100" shows the alert.
            if (totalBidAmount > balanceVal) {
                showAlert("Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balanceVal")
            } else {
                viewModel.submitBids(phoneNumber, gameName)
            }
        }
    }
}
