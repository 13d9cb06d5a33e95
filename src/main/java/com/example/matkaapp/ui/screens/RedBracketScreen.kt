package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.components.BidSuccessDialog
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun RedBracketScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current
    val currentLang = TranslationService.localLanguage.current

    val availableSessions = remember(sessionStatus) {
        // Only "Open Session" allows an OPEN bid; any other status, including an unknown one,
        // offers CLOSE alone.
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE")
    }
    // Keyed on availableSessions, so the selection resets to the first option when the session
    // status changes. The "CLOSE" fallback is never reached because the list is never empty.
    var selectedSession by remember(availableSessions) { mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") }
    var selectedTab by remember { mutableStateOf(0) }
    var points by remember { mutableStateOf("") }
    var dropdownExpanded by remember { mutableStateOf(false) }

    // Red Bracket Combinations (Half)
    val halfRedBracket = listOf("61", "72", "50", "05", "83", "94", "16", "27", "38", "49")
    // Red Bracket Combinations (Full)
    val fullRedBracket = listOf("11", "22", "33", "44", "55", "66", "77", "88", "99", "00")

    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance is fetched once when the screen enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Runs again only when biddingState changes, so a repeated Success or Error with an equal
    // value does not show the dialog or alert twice.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                // On success the form returns to the first tab with empty points, and pending bids
                // are cleared before the balance is fetched again.
                showSuccessDialog = true
                selectedTab = 0
                points = ""
                viewModel.clearBids()
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> {
                showAlert(state.message)
            }
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(
                gameName,
                "RED BRACKET",
                walletBalance,
                onBack
            )
        },
        bottomBar = {
            RedBracketBottomBar(
                currentLang = currentLang,
                walletBalance = walletBalance,
                pendingBids = pendingBids,
                showAlert = showAlert,
                viewModel = viewModel,
                phoneNumber = phoneNumber,
                gameName = gameName,
                biddingState = biddingState
            )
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
                SessionDropdown(dropdownExpanded, selectedSession, availableSessions)
            }

            item {
                BidTabs(selectedTab)
            }

            item {
                BidForm(showAlert, viewModel, selectedSession, points, halfRedBracket, fullRedBracket, selectedTab)
            }

            // The header and rows are added only when there are bids, so an empty list shows no
            // header.
            if (pendingBids.isNotEmpty()) {
                item {
                    PendingBidsHeader(currentLang)
                }
                itemsIndexed(pendingBids) { _, bid ->
                    PendingBidRow(bid, currentLang, viewModel)
                }
            }
        }
    }

    // Drawn after the Scaffold so it sits over the screen; dismissing it only hides it.
    if (showSuccessDialog) {
        BidSuccessDialog({ showSuccessDialog = false })
    }
}
