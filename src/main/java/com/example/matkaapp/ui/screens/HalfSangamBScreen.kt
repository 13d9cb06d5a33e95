/*
 * Builds a screen where the user enters an open digit, a close pana and points, queues each entry
 * as a pending bid in BiddingViewModel, and submits the whole queue after checking it against the
 * wallet balance. The form text lives in local remembered state, while pending bids, bidding state
 * and balance are collected from the two view models. Changes in BiddingState drive the screen:
 * success clears the form and queue, shows a dialog and refreshes the balance, and an error is
 * passed to showAlert. Small private composables wrap shared sections so the main layout reads as
 * a list of items.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.components.BidSuccessDialog
import com.example.matkaapp.viewmodel.BidEntry
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun HalfSangamBScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // Inputs are kept as raw strings and are only validated when the add button is pressed.
    var closePana by remember { mutableStateOf("") }
    var openDigit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }

    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()

    val appLang = TranslationService.LocalLanguage.current

    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance is fetched once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }

    // Re-runs each time biddingState changes to an unequal value, so each new Success or Error
    // state is handled once.
    LaunchedEffect(biddingState) {
        when (val s = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                // Clearing the form and the queued bids after success empties pendingBids, which
                // hides the bottom bar.
                closePana = ""; openDigit = ""; points = ""
                viewModel.clearBids()
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> showAlert(s.message)
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(gameName, "HALF SANGAM B", walletBalance, onBack)
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Points are parsed as doubles, unparseable entries count as 0, and the sum is
                // truncated for display. For example, "10" and "2.5" sum to 12.5 and show as 12.
                BottomBidBar(
                    totalBids   = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading   = biddingState is BiddingState.Loading,
                    currentLang = appLang,
                    onSubmit    = {
                        val balance = walletBalance.toDoubleOrNull() ?: 0.0
                        val total = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (total > balance) {
                            // A balance string that does not parse counts as 0.0, so any positive
                            // total is refused. For example, a total of 150.0 against a balance of
                            // "100" shows this alert.
                            showAlert("Insufficient wallet balance. Required: ₹${total}, Available: ₹${balance}")
                        } else {
                            // The form and queue are not cleared here; that happens only when the
                            // view model reports Success.
                            viewModel.submitBids(phoneNumber, gameName) 
                        }
                    }
                )
            }
        }
    ) { padding ->
        LazyColumn(
            modifier              = Modifier.padding(padding).fillMaxSize().background(Color(0xFFF5F5FA)),
            contentPadding        = PaddingValues(16.dp),
        ) {
            // The callbacks write straight back into the remembered state, which recomposes the
            // inputs.
            item { DigitPanaInputs(closePana, openDigit, { closePana = it }, { openDigit = it }) }
            item { HalfSangamBScreenPointsField(points) { points = it } }
            item { HalfSangamBScreenSubmitRow(showAlert, viewModel, closePana, openDigit, points) }

            item { HalfSangamBNote() }

            if (pendingBids.isEmpty()) {
                item { HalfSangamBScreenEmptyBids(appLang) }
            } else {
                // Each row looks its bid up by position, and removal uses that same index.
                itemsIndexed(pendingBids) { idx, _ -> HalfSangamBScreenBidRow(pendingBids, viewModel, idx) }
            }
        }
    }

    if (showSuccessDialog) {
        BidSuccessDialog({ showSuccessDialog = false })
    }
}

@Composable
private fun DigitPanaInputs(
    closePana: String,
    openDigit: String,
    onClosePanaChange: (String) -> Unit,
    onOpenDigitChange: (String) -> Unit
) {
    // The open digit is passed as the first field and the close pana as the second, which is the
    // reverse of this function's parameter order.
    SangamInputRow("open_digit", openDigit, 1, onOpenDigitChange, "close_pana", closePana, 3, onClosePanaChange)
}

@Composable
private fun HalfSangamBScreenPointsField(points: String, onPointsChange: (String) -> Unit) {
    PanaPointsSection(points, onPointsChange)
}

@Composable
private fun HalfSangamBScreenSubmitRow(showAlert: (String) -> Unit, viewModel: BiddingViewModel, closePana: String, openDigit: String, points: String) {
    val currentLang = TranslationService.LocalLanguage.current
    Spacer(Modifier.height(16.dp))
    Button(
        onClick = {
            when {
                // Checks run in order and only the first failing message is shown. Points are
                // parsed as Int, so a blank value, "0" or "2.5" falls to 0 and is rejected. A
                // valid entry is queued for the "OPEN" session as "digit-pana", for example
                // "5-123".
                openDigit.length != 1 -> showAlert("⚠️ Invalid Digit\n\nEnter a single open digit between 0-9.")
                // The close pana must appear in allPanaNumbers.
                closePana !in allPanaNumbers -> showAlert("⚠️ Invalid Pana\n\nEnter a valid close pana.")
                (points.toIntOrNull() ?: 0) <= 0 -> showAlert("⚠️ Invalid Points\n\nPlease enter a valid positive number.")
                else -> viewModel.addBid("OPEN", "$openDigit-$closePana", points, "Half Sangam B")
            }
        },
        modifier = Modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2F4F4F))
    ) {
        Text(TranslationService.translate("add_bid_btn", currentLang).uppercase(), fontWeight = FontWeight.Bold, color = Color.White)
    }
    Spacer(Modifier.height(16.dp))
}

@Composable
private fun HalfSangamBNote() {
    NoteCard(TranslationService.translate("half_sangam_b_note", TranslationService.LocalLanguage.current))
}

@Composable
private fun HalfSangamBScreenEmptyBids(appLang: String) {
    NoBidsPlaceholder(appLang)
}

@Composable
private fun HalfSangamBScreenBidRow(pendingBids: List<BidEntry>, viewModel: BiddingViewModel, idx: Int) {
    // Removal is by index into the same list the row was read from, so the row and the removed bid
    // match only while that list is unchanged.
    HalfSangamBidRow(pendingBids[idx]) { viewModel.removeBid(idx) }
}
