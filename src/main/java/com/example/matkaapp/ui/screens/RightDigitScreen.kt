package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.*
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
fun RightDigitScreen(
    gameName: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    var digit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }

    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current
    val currentLang = TranslationService.LocalLanguage.current
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so it loads the balance once when the screen enters composition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Runs again each time the bidding state changes to a different value. On success it clears
    // the inputs and pending bids and reloads the balance. An error raises an alert with the
    // error's message.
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
        topBar = { BidAppBar(gameName, "RIGHT DIGIT", walletBalance, onBack) },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    language = currentLang,
                    onSubmit = { 
                        val balance = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBid = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        
                        if (totalBid > balance) {
                            showAlert("Insufficient wallet balance. Required: ₹$totalBid, Available: ₹$balance")
                        } else {
                            viewModel.submitBids(phoneNumber, gameName, true)
                        }
                    }
                )
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFF5F6FA)),
            contentPadding = PaddingValues(16.dp)
        ) {
            item {
                DigitInputItem(
                    value = digit,
                    onValueChange = { digit = it }
                )
            }

            item {
                PointsInputItem(
                    value = points,
                    onValueChange = { points = it }
                )
            }

            item {
                BidActionsItem(
                    onAddBid = {
                        if (digit.length < 1) showAlert("Please enter right digit")
                        else if (points.isEmpty() || points.toIntOrNull() == null || points.toInt() <= 0) showAlert("Enter valid points")
                        else {
                            viewModel.addBid(digit, points, "Right Digit")
                            // Inputs are cleared only after a bid is accepted, so rejected input
                            // stays editable.
                            digit = ""
                            points = ""
                        }
                    }
                )
            }

            item {
                Spacer(modifier = Modifier.height(16.dp))
            }

            if (pendingBids.isEmpty()) {
                item { EmptyBidsItem(currentLang) }
            } else {
                // Bid ids serve as keys and must be unique within pendingBids, or LazyColumn
                // throws.
                items(pendingBids, key = { it.id }) { bid ->
                    RightDigitBidItem(bid, viewModel)
                }
            }
        }
    }

    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}
