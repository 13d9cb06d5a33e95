/*
 * Shows the bottom bid bar only while bids are pending. It passes the bar the bid count, the
 * summed points, a loading flag and a submit action that checks the wallet balance before asking
 * the view model to submit.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.matkaapp.viewmodel.BidEntry
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel

internal class RedBracketBottomBarContent(
    private val currentLang: String,
    private val walletBalance: State<String>,
    private val pendingBids: State<List<BidEntry>>,
    private val showAlert: (String) -> Unit,
    private val viewModel: BiddingViewModel,
    private val phoneNumber: String,
    private val gameName: String,
    private val biddingState: State<BiddingState>,
) {
    @Composable
    operator fun invoke() {
        if (pendingBids.value.isNotEmpty()) {
            // The displayed total is cut down by toInt, so bids "10.5" and "20" show 30, while the
            // check below compares the exact 30.5.
            BottomBidBar(
                pendingBids.value.size,
                pendingBids.value.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                biddingState.value is BiddingState.Loading,
                currentLang,
                {
                    // A balance string that does not parse counts as 0.0, so every positive total
                    // is refused; for example, balance "abc" with bids "50" and "20" gives 70.0 >
                    // 0.0 and shows the alert.
                    val balance = walletBalance.value.toDoubleOrNull() ?: 0.0
                    // Points that do not parse add 0.0, so they never block submission.
                    val totalBid = pendingBids.value.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                    // Only submit when the wallet covers all pending bids
                    if (totalBid > balance) {
                        showAlert("Insufficient wallet balance. Required: ₹$totalBid, Available: ₹$balance")
                    } else {
                        viewModel.submitBids(phoneNumber, gameName)
                    }
                },
            )
        }
    }
}
