package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.components.BidSuccessDialog
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun DisawarJodiScreen(
    gameName: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // The digit and points inputs live here so the Success branch above can reset them.
    var digit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current
    val currentLang = TranslationService.localLanguage.current
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance is fetched once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Keyed on biddingState, so this runs once per state change; a state equal to the previous one
    // does not rerun it. On Success the inputs and pending bids are cleared and the balance is
    // fetched again.
    LaunchedEffect(biddingState) {
        if (biddingState is BiddingState.Success) {
            showSuccessDialog = true
            digit = ""
            points = ""
            viewModel.clearBids()
            walletViewModel.fetchWalletBalance(phoneNumber)
        } else if (biddingState is BiddingState.Error) {
            showAlert((biddingState as BiddingState.Error).message)
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(
                gameName = gameName,
                bidType = "JODI (DISAWAR)",
                walletBalance = walletBalance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Points that do not parse count as 0, and toInt() truncates the sum: 10.5 + 20
                // gives 30.5, shown as 30.
                val totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                // The click handler adds the points up again without truncation and compares them
                // to the balance. A balance that does not parse counts as 0.0, so any positive
                // total is refused with an alert.
                BottomBidBar(
                    bidCount = pendingBids.size,
                    totalPoints = totalPoints,
                    isLoading = biddingState is BiddingState.Loading,
                    currentLang = currentLang,
                    onBidClick = {
                        val balance = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (totalBidAmount > balance) {
                            showAlert("Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balance")
                        } else {
                            viewModel.submitBids(phoneNumber, gameName, confirm = true)
                        }
                    }
                )
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize().background(Color(0xFFF5F6FA)),
            contentPadding = PaddingValues(16.dp)
        ) {
            item {
                DigitItem(digit = digit, onDigitChange = { digit = it })
            }

            item {
                PointsItem(points = points, onPointsChange = { points = it })
            }

            item {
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

            if (pendingBids.isEmpty()) {
                item {
                    EmptyBidsItem(currentLang = currentLang)
                }
            } else {
                // Rows are keyed by bid id so each row stays with its bid when others are removed.
                // Ids must be unique, because Compose throws on duplicate keys.
                items(
                    pendingBids,
                    key = { it.id }
                ) { bid ->
                    BidRow(bid = bid, viewModel = viewModel)
                }
            }
        }
    }

    // The dialog is drawn after the Scaffold, so it sits over it. Dismissing it only clears the
    // flag.
    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}
