package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.ui.unit.dp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.components.BidSuccessDialog
import com.example.matkaapp.viewmodel.BiddingState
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
    val pendingBids by biddingViewModel.pendingBids.collectAsState()
    val biddingState by biddingViewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // OPEN is offered only while the status is exactly "Open Session".
    val availableSessions = remember(sessionStatus) { if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE") }
    // DoublePanaItemContent writes these holders itself.
    val selectedSession = remember(availableSessions) { mutableStateOf(availableSessions.first()) }
    val dropdownExpanded = remember { mutableStateOf(false) }
    val panaDigit = remember { mutableStateOf("") }
    val suggestionsExpanded = remember { mutableStateOf(false) }
    var points by remember { mutableStateOf("") }
    var showSuccessDialog by remember { mutableStateOf(false) }

    val filteredSuggestions = remember(panaDigit.value) { validDoublePanaNumbers.filter { it.contains(panaDigit.value) } }

    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }

    LaunchedEffect(biddingState) {
        when (val s = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                panaDigit.value = ""
                points = ""
                biddingViewModel.clearBids()
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> showAlert(s.message)
            else -> {}
        }
    }

    Scaffold(
        topBar = { BidAppBar(gameName, "DOUBLE PANA", walletBalance, onNavigateBack) },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                val totalAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                BottomBidBar(pendingBids.size, totalAmount, biddingState is BiddingState.Loading, currentLang) {
                    val balance = walletBalance.toDoubleOrNull() ?: 0.0
                    val bidTotal = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                    if (bidTotal > balance) {
                        showAlert("Insufficient wallet balance. Required: ₹$bidTotal, Available: ₹$balance")
                    } else {
                        biddingViewModel.submitBids(phoneNumber, gameName)
                    }
                }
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
                with(DoublePanaItemContent(dropdownExpanded, selectedSession, availableSessions, filteredSuggestions, panaDigit, suggestionsExpanded)) {
                    invoke()
                }
            }

            item {
                PanaPointsSection(points) { points = it }
            }

            item {
                PanaSubmitSection(
                    showAlert, biddingViewModel, selectedSession.value,
                    panaDigit.value, { panaDigit.value = it },
                    points, { points = it },
                    validDoublePanaNumbers, "Double Pana"
                )
            }

            item {
                SessionNote(currentLang)
            }

            if (pendingBids.isEmpty()) {
                item {
                    NoBidsPlaceholder(currentLang)
                }
            } else {
                itemsIndexed(pendingBids) { index, bid ->
                    BidRow(bid, currentLang) { biddingViewModel.removeBid(index) }
                }
            }
        }
    }

    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}
