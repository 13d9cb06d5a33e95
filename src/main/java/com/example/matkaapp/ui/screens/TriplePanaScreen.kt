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

val validTriplePanaNumbers = listOf("000", "111", "222", "333", "444", "555", "666", "777", "888", "999")

@Composable
fun TriplePanaScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    var panaDigit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    var dropdownExpanded by remember { mutableStateOf(false) }
    var suggestionsExpanded by remember { mutableStateOf(false) }

    // Matches by substring, so an empty input lists all ten numbers and "1" lists only "111".
    val filteredSuggestions = remember(panaDigit) { validTriplePanaNumbers.filter { it.contains(panaDigit) } }
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()

    val currentLang = TranslationService.localLanguage.current
    // OPEN is offered only while the status is exactly "Open Session". Otherwise only CLOSE can be
    // chosen.
    val availableSessions = remember(sessionStatus) { if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE") }
    // Keyed on availableSessions, so a change of sessionStatus resets the choice to that list's
    // first entry. Both lists are non-empty, so the "CLOSE" fallback is never reached.
    var selectedSession by remember(availableSessions) { mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") }
    var showSuccessDialog by remember { mutableStateOf(false) }

    // The Unit key runs this fetch once, when the screen first enters composition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Reruns only when biddingState changes. On success it clears the inputs and pending bids and
    // reloads the balance to reflect the deduction.
    LaunchedEffect(biddingState) {
        if (biddingState is BiddingState.Success) {
            showSuccessDialog = true
            panaDigit = ""
            points = ""
            viewModel.clearBids()
            walletViewModel.fetchWalletBalance(phoneNumber)
        } else if (biddingState is BiddingState.Error) {
            showAlert((biddingState as BiddingState.Error).message)
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(gameName, "TRIPLE PANA", walletBalance, onBack)
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                val totalCount = pendingBids.size
                // Points that fail to parse count as 0, and toInt truncates the sum for display
                // only. For example, "10.5" and "20" give 30.5, shown as 30.
                val totalAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                val isLoading = biddingState is BiddingState.Loading
                BottomBidBar(totalCount, totalAmount, isLoading, currentLang) {
                    // An unreadable balance counts as 0, so any positive bid total is refused. The
                    // comparison uses the untruncated sum, not the displayed amount.
                    val balance = walletBalance.toDoubleOrNull() ?: 0.0
                    val bidTotal = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                    if (bidTotal > balance) {
                        showAlert("Insufficient wallet balance. Required: ₹$bidTotal, Available: ₹$balance")
                    } else {
                        viewModel.submitBids(phoneNumber, gameName)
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
                PanaInputSection(
                    dropdownExpanded, { dropdownExpanded = it },
                    selectedSession, { selectedSession = it },
                    availableSessions, filteredSuggestions,
                    panaDigit, { panaDigit = it },
                    suggestionsExpanded, { suggestionsExpanded = it }
                )
            }

            item {
                PanaPointsSection(points) { points = it }
            }

            item {
                PanaSubmitSection(
                    showAlert, viewModel, selectedSession,
                    panaDigit, { panaDigit = it },
                    points, { points = it }
                )
            }

            item {
                SessionNote(currentLang)
            }

            if (pendingBids.isEmpty()) {
                item {
                    EmptyBidsNote(currentLang)
                }
            } else {
                itemsIndexed(pendingBids) { index, bid ->
                    PendingBidRow(index, bid, currentLang, viewModel)
                }
            }
        }
    }

    if (showSuccessDialog) {
        BidSuccessDialog({ showSuccessDialog = false })
    }
}
