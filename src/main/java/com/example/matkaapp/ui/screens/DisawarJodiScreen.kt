/*
 * Builds the Compose screen where two-digit jodi bids are entered for the Disawar game, collected
 * into a pending list, and submitted together. The digit and points inputs are local state. ADD
 * BID checks them and hands each valid bid to BiddingViewModel, whose pendingBids list drives both
 * the rows and the bottom bar. Submitting first compares the summed points against the wallet
 * balance held by WalletViewModel. A LaunchedEffect watching biddingState then either resets
 * everything and refreshes the balance on Success, or forwards the error message to showAlert.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.components.BidSuccessDialog
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * Takes both view models from the caller, so the pending bids and balance it reads belong to them
 * and outlive this composable.
 */
@Composable
fun DisawarJodiScreen(
    gameName: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // The digit and points inputs live here so the Success branch below can reset them.
    var digit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    // Collecting these StateFlows makes the screen recompose whenever the pending list, submission
    // state or balance changes.
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance is fetched once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Runs again only when biddingState changes. Clearing bids before refetching the balance keeps
    // the submitted bids from appearing again beside the reduced balance.
    LaunchedEffect(biddingState) {
        if (biddingState is BiddingState.Success) {
            showSuccessDialog = true
            digit = ""
            points = ""
            viewModel.clearBids()
            walletViewModel.fetchWalletBalance(phoneNumber)
        } else if (biddingState is BiddingState.Error) {
            // The cast is needed because a delegated state property cannot be smart-cast after the
            // is check.
            showAlert((biddingState as BiddingState.Error).message)
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(
                gameName = gameName,
                screenTitle = "JODI (DISAWAR)",
                walletBalance = walletBalance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Points that do not parse count as zero, and the sum is truncated for display:
                // points "50", "abc" and "12.5" give 62.5, shown as 62.
                val totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = totalPoints,
                    isLoading = biddingState is BiddingState.Loading,
                    currentLang = currentLang,
                    onSubmit = {
                        val balance = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (totalBidAmount > balance) {
                            // The check uses the unrounded sum. A balance string that fails to
                            // parse counts as 0.0, so any positive total triggers this alert.
                            showAlert("Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balance")
                        } else {
                            // isDisawar = true is the only thing that tells the shared submit path
                            // which game variant these bids belong to.
                            viewModel.submitBids(phoneNumber, gameName, isDisawar = true)
                        }
                    }
                )
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize().background(BgGrey),
            contentPadding = PaddingValues(16.dp)
        ) {
            // Each input is its own lazy item, and all of them scroll with the bid list below.
            item {
                DigitItem(digit = digit, onDigitChange = { digit = it })
            }

            item {
                PointsItem(points = points, onPointsChange = { points = it })
            }

            item {
                // Receives the current text values, not the state holders, so this button only
                // reads the inputs and never clears them; they are reset only after a successful
                // submit.
                BidActionsItem(
                    showAlert = showAlert,
                    viewModel = viewModel,
                    digit = digit,
                    points = points
                )
            }

            item {
                ThreeColumnRateCard(
                    title1 = "JODI DIGIT FOR SINGLE RUPPE",
                    content1 = "01=1000\n06=1000\n06=1000\n07=1000",
                    title2 = "JODI DIGIT FOR SINGLE RUPPE",
                    content2 = "01=1000\n06=1000\n06=1000\n07=1000",
                    title3 = "JODI DIGIT FOR SINGLE RUPPE",
                    content3 = "01=1000\n06=1000\n06=1000\n07=1000"
                )
            }

            // Shows a placeholder instead of an empty area until the first bid is added.
            if (pendingBids.isEmpty()) {
                item {
                    EmptyBidsItem(currentLang = currentLang)
                }
            } else {
                // Keying rows by bid id keeps each row's identity stable when removeBid drops an
                // earlier entry.
                items(
                    pendingBids,
                    key = { it.id }
                ) { bid ->
                    BidRow(bid = bid, currentLang = currentLang, onDelete = { viewModel.removeBid(bid) })
                }
            }
        }
    }

    // Only closing the dialog resets this flag; the LaunchedEffect above only sets it.
    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}

/**
 * Passes maxLength 2, which matches the exact-length check done when ADD BID is pressed.
 */
@Composable
private fun DigitItem(digit: String, onDigitChange: (String) -> Unit) =
    DisawarNumberField(digit, onDigitChange, "Jodi Digit", maxLength = 2, placeholder = "00-99")

/**
 * Passes digitsOnly = false for points, so the Int parse in BidActionsItem is what rejects
 * non-integer input.
 */
@Composable
private fun PointsItem(points: String, onPointsChange: (String) -> Unit) =
    DisawarNumberField(points, onPointsChange, "Points", maxLength = 6, digitsOnly = false)

@Composable
private fun BidActionsItem(showAlert: (String) -> Unit, viewModel: BiddingViewModel, digit: String, points: String) {
    Button(
        onClick = {
            if (digit.length != 2) showAlert("Please enter a two digit jodi")
            else if ((points.toIntOrNull() ?: 0) <= 0) showAlert("Enter valid points")
            else viewModel.addBid("", digit, points, "Jodi")
        },
        modifier = Modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PrimaryBlue)
    ) {
        Text("ADD BID", fontWeight = FontWeight.Bold, color = Color.White)
    }
    Spacer(modifier = Modifier.height(16.dp))
}

@Composable
private fun ThreeColumnRateCard(title1: String, content1: String, title2: String, content2: String, title3: String, content3: String) {
    // Lays out three title and content pairs as equal-width centred columns inside a bordered
    // white card.
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))) {
        Row(modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Pairing each title with its content lets one Column template render all three, and
            // weight(1f) splits the row width evenly.
            listOf(title1 to content1, title2 to content2, title3 to content3).forEach { (title, content) ->
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(title, color = PrimaryBlue, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(content, color = Color(0xFF1A1D2E), fontSize = 12.sp, textAlign = TextAlign.Center)
                }
            }
        }
    }
    // The trailing spacer separates the card from the bid rows or the empty placeholder that
    // follow it.
    Spacer(modifier = Modifier.height(16.dp))
}
