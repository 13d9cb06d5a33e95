/*
 * Runs the Left Digit betting screen. The user enters one digit and a points amount, and ADD BID
 * checks them and queues a bid in BiddingViewModel's pending list. The bottom bar then submits all
 * queued bids, but only if their total does not exceed the wallet balance. The screen collects
 * pendingBids, biddingState and the wallet balance as Compose state. A Success state opens a
 * dialog, clears the inputs and the queue, and refetches the balance, while an Error state passes
 * its message to showAlert.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.components.BidSuccessDialog
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun LeftDigitScreen(gameName: String, phoneNumber: String, viewModel: BiddingViewModel, walletViewModel: WalletViewModel, onBack: () -> Unit, showAlert: (String) -> Unit) {
    // These are kept as MutableState holders, not delegated vars, so child composables can both
    // read and write the same value.
    val digit = remember { mutableStateOf("") }
    val points = remember { mutableStateOf("") }
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // The Unit key runs this fetch once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }

    var showSuccessDialog by remember { mutableStateOf(false) }

    // This reruns only when biddingState changes to a different value, so a state that stays
    // Success does not reopen the dialog after it is dismissed.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                digit.value = ""
                points.value = ""
                viewModel.clearBids() // Clear pending bids after submission
                walletViewModel.fetchWalletBalance(phoneNumber) // Refresh wallet balance after bids
            }
            is BiddingState.Error -> {
                showAlert(state.message)
            }
            else -> {}
        }
    }

    Scaffold(
        topBar = { BidAppBar(gameName, "LEFT DIGIT", walletBalance, onBack) },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // The displayed total parses each bid's points as Double, counts unparseable ones
                // as 0 and truncates the sum, so "10", "25.5" and "x" show 35.
                BottomBidBar(pendingBids.size, pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(), biddingState is BiddingState.Loading, currentLang) {
                    // A balance string that cannot be parsed becomes 0.0, so any positive total is
                    // then refused.
                    val balance = walletBalance.toDoubleOrNull() ?: 0.0
                    val totalBid = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                    // This compares the untruncated Double total, so a balance of 35 rejects bids
                    // totalling 35.5 even though the bar shows 35.
                    if (totalBid > balance) {
                        showAlert("Insufficient wallet balance. Required: ₹$totalBid, Available: ₹$balance")
                    } else {
                        viewModel.submitBids(phoneNumber, gameName, true)
                    }
                }
            }
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).fillMaxSize().background(BgGrey), contentPadding = PaddingValues(16.dp)) {
            item { DigitInput(digit) }
            item { PointsInput(points) }
            item { BidActions(showAlert, viewModel, digit, points) }
            item { SectionFooter() }
            // Keying rows by bid id keeps each remaining row tied to its own bid when another bid
            // is removed.
            if (pendingBids.isEmpty()) item { EmptyBidsItem(currentLang) }
            else items(pendingBids, key = { it.id }) { BidRow(it, currentLang) { viewModel.removeBid(it) } }
        }
    }

    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}

@Composable
private fun DigitInput(digit: MutableState<String>) =
    DisawarNumberField(digit.value, { digit.value = it }, "Left Digit", maxLength = 1, placeholder = "0-9")

@Composable
private fun PointsInput(points: MutableState<String>) =
    DisawarNumberField(points.value, { points.value = it }, "Points", maxLength = 6, digitsOnly = false)

@Composable
private fun BidActions(showAlert: (String) -> Unit, viewModel: BiddingViewModel, digit: MutableState<String>, points: MutableState<String>) {
    Button(
        onClick = {
            if (digit.value.length != 1) showAlert("Please enter left digit")
            else if ((points.value.toIntOrNull() ?: 0) <= 0) showAlert("Enter valid points")
            else {
                // The first argument is passed as an empty string and the digit goes second. The
                // inputs are cleared only after a bid is accepted, so a failed check leaves them
                // for correction.
                viewModel.addBid("", digit.value, points.value, "Left Digit")
                digit.value = ""
                points.value = ""
            }
        },
        modifier = Modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PrimaryBlue)
    ) {
        Text("ADD BID", fontWeight = FontWeight.Bold, color = Color.White)
    }
}

@Composable
private fun SectionFooter() {
    // Adds vertical space between the add button and the bid list below it.
    Spacer(modifier = Modifier.height(16.dp))
}
