/*
 * Shows a summary bar for the pending bids and, on submit, checks the wallet balance before asking
 * the view model to submit them. The State values are read once while composing, for the count,
 * total and loading flag. They are read again inside onSubmit when the user taps, so the balance
 * check uses the values current at that moment.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.matkaapp.viewmodel.BidEntry
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel

// Bottom bar only shown when there are pending bids
internal class OddEvenBottomBarContent(
    private val currentLang: String,
    private val walletBalance: State<String>,
    private val pendingBids: State<List<BidEntry>>,
    private val showAlert: (String) -> Unit,
    private val viewModel: BiddingViewModel,
    private val phoneNumber: String,
    private val gameName: String,
    private val biddingState: State<BiddingState>
) {
    @Composable
    operator fun invoke() {
        // When the list is empty nothing is composed, so the bar disappears.
        if (!pendingBids.value.isEmpty()) {
            val bidCount = pendingBids.value.size
            // Points that do not parse count as 0 and the sum is truncated to Int; for example
            // "10.5", "abc" and "20" add up to 30.5 and display as 30.
            val totalAmount = pendingBids.value.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
            // Only the Loading state sets the flag; every other BiddingState passes false.
            val isLoading = biddingState.value is BiddingState.Loading
            BottomBidBar(
                totalBids = bidCount,
                totalPoints = totalAmount,
                isLoading = isLoading,
                currentLang = currentLang,
                onSubmit = {
                    val balance = walletBalance.value.toDoubleOrNull() ?: 0.0
                    val totalBidAmount = pendingBids.value.sumOf {
                        // The check uses the unrounded sum, so a bar showing 30 may still be
                        // compared as 30.5 against the balance. A balance that does not parse
                        // counts as 0.
                        it.points.toDoubleOrNull() ?: 0.0
                    }
                    if (totalBidAmount > balance) {
                        showAlert("Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balance")
                    } else {
                        // This runs only when the total is no more than the balance; an exactly
                        // equal total is submitted.
                        viewModel.submitBids(phoneNumber, gameName)
                    }
                }
            )
        }
    }
}
