package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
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
fun LeftDigitScreen(gameName: String, phoneNumber: String, viewModel: BiddingViewModel, walletViewModel: WalletViewModel, onBack: () -> Unit, showAlert: (String) -> Unit) {
    var digit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current
    val currentLang = TranslationService.localLanguage.current

    // Runs once when the screen enters composition, not on recomposition.
    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }

    var showSuccessDialog by remember { mutableStateOf(false) }

    // Re-runs only when biddingState changes to an unequal value, so a second identical Success or
    // Error reaching this state holder in a row does not show the dialog or alert again.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                digit = ""
                points = ""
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
                // The shown total is truncated to Int, so 15.5 points display as 15, while the
                // balance check below uses the full 15.5.
                BottomBidBar(pendingBids.size, pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(), biddingState is BiddingState.Loading, currentLang) {
                    // Blank or non-numeric balance and points count as 0, e.g. points "10", "abc",
                    // "5.5" give 15.5, and against balance "" any positive total triggers the
                    // alert.
                    val balance = walletBalance.toDoubleOrNull() ?: 0.0
                    val totalBid = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                    // A total exactly equal to the balance is allowed through.
                    if (totalBid > balance) {
                        showAlert("Insufficient wallet balance. Required: ₹$totalBid, Available: ₹$balance")
                    } else {
                        viewModel.submitBids(phoneNumber, gameName, true)
                    }
                }
            }
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).fillMaxSize().background(Color(0xFFF5F6FA)), contentPadding = PaddingValues(16.dp)) {
            item { DigitInput(digit) }
            item { PointsInput(points) }
            item { BidActions(showAlert, viewModel, digit, points) }
            item { SectionFooter() }
            if (pendingBids.isEmpty()) item { EmptyBids(currentLang) }
            else items(pendingBids, key = { it.id }) { BidRow(it, viewModel) }
        }
    }

    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}
