/*
 * Lets a user stake points on a fixed set of Red Bracket numbers for one game session and shows
 * the bids queued so far. RedBracketScreen reads pending bids and bidding state from
 * BiddingViewModel and the balance from WalletViewModel, and keeps the session, tab, points and
 * dropdown state in remembered values that the session dropdown, tab row and form below read and
 * write. ADD in the form queues one bid per number of the chosen list through addBid. The same
 * view models and states go to the bottom bar content, and a Success state resets the form, clears
 * the queue and reloads the balance.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.layout.PaddingValues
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
    val currentLang = TranslationService.LocalLanguage.current

    // Only the exact status "Open Session" offers both OPEN and CLOSE; any other status offers
    // CLOSE alone. The list is rebuilt only when sessionStatus changes.
    val availableSessions = remember(sessionStatus) {
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE")
    }
    // Keyed on the session list, so a status change resets the choice to the new list's first
    // entry, e.g. leaving "Open Session" moves an OPEN choice to CLOSE.
    val selectedSession = remember(availableSessions) { mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") }
    // Starts at 0 so no list is chosen until the user taps a tab.
    val selectedTab = remember { mutableStateOf(0) }
    // Kept as raw text and parsed only when ADD is pressed.
    val points = remember { mutableStateOf("") }
    val dropdownExpanded = remember { mutableStateOf(false) }

    // Red Bracket Combinations (Half)
    val halfRedBracket = listOf("61", "72", "50", "05", "83", "94", "16", "27", "38", "49")
    // Red Bracket Combinations (Full)
    val fullRedBracket = listOf("11", "22", "33", "44", "55", "66", "77", "88", "99", "00")

    var showSuccessDialog by remember { mutableStateOf(false) }

    // The Unit key makes this run once when the screen enters composition, so the balance loads
    // before any bid is placed.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Restarts whenever biddingState becomes a different value, so each Success or Error is
    // handled once per change.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                // After a Success the tab returns to 0 and the points are emptied, so the next ADD
                // needs a fresh choice. The queue is cleared and the balance reloaded, so the app
                // bar shows the amount after the bids.
                showSuccessDialog = true
                selectedTab.value = 0
                points.value = ""
                viewModel.clearBids()
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> {
                showAlert(state.message)
            }
            else -> {}
        }
    }

    // The bottom bar gets the balance, queue and state wrapped by rememberUpdatedState, so it
    // reads the latest values. The function it calls returns content that the trailing () invokes
    // at once.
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
            RedBracketBottomBarContent(
                currentLang = currentLang,
                walletBalance = rememberUpdatedState(walletBalance),
                pendingBids = rememberUpdatedState(pendingBids),
                showAlert = showAlert,
                viewModel = viewModel,
                phoneNumber = phoneNumber,
                gameName = gameName,
                biddingState = rememberUpdatedState(biddingState)
            )()
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(BgGrey),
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

            // The header and rows are emitted only when something is queued. Each row's remove
            // action passes its own bid to removeBid.
            if (pendingBids.isNotEmpty()) {
                item {
                    BidsTableHeader(currentLang)
                }
                itemsIndexed(pendingBids) { _, bid ->
                    BidRow(bid, currentLang) { viewModel.removeBid(bid) }
                }
            }
        }
    }

    // Dismissing the dialog clears the flag that the Success branch set.
    if (showSuccessDialog) {
        BidSuccessDialog({ showSuccessDialog = false })
    }
}

/**
 * Builds the shared dropdown box with this screen's label, which reads the current
 * selectedSession.
 */
@Composable
private fun SessionDropdown(
    dropdownExpanded: MutableState<Boolean>,
    selectedSession: MutableState<String>,
    availableSessions: List<String>
) = SessionDropdownBox(dropdownExpanded, selectedSession, availableSessions) { RedBracketSessionLabel(selectedSession)() }

// 1 means Half and 2 means Full; 0 leaves both unselected.
@Composable
private fun BidTabs(selectedTab: MutableState<Int>) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Both buttons get equal weight and split the row. Tapping sets the tab to 1 or 2; nothing
        // here sets it back to 0.
        TabDetailButton(
            title = "Half Red Bracket",
            subtitle = "61, 72...",
            isSelected = selectedTab.value == 1,
            modifier = Modifier.weight(1f),
            onClick = { selectedTab.value = 1 }
        )
        TabDetailButton(
            title = "Full Red Bracket",
            subtitle = "11, 22...",
            isSelected = selectedTab.value == 2,
            modifier = Modifier.weight(1f),
            onClick = { selectedTab.value = 2 }
        )
    }
    Spacer(modifier = Modifier.height(18.dp))
}

// ADD places one bid with the entered points on every number of the chosen tab's list.
@Composable
private fun BidForm(
    showAlert: (String) -> Unit,
    viewModel: BiddingViewModel,
    selectedSession: MutableState<String>,
    points: MutableState<String>,
    halfRedBracket: List<String>,
    fullRedBracket: List<String>,
    selectedTab: MutableState<Int>
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        // Input longer than six characters is dropped whole, not cut. The number keyboard is only
        // a hint, so the text can still hold non-digits.
        TextField(
            value = points.value,
            onValueChange = { if (it.length <= 6) points.value = it },
            modifier = Modifier.weight(1f).shadow(4.dp, RoundedCornerShape(12.dp)),
            placeholder = { Text("Enter Points", color = Color.Gray, fontSize = 16.sp) },
            prefix = { Text("₹", color = Color.Gray) },
            shape = RoundedCornerShape(12.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )
        Spacer(modifier = Modifier.width(12.dp))
        Button(
            onClick = {
                when {
                    // The tab is checked before the points. Empty or non-numeric text parses to 0
                    // and gets the minimum alert. For example "9" is refused and "10" passes.
                    selectedTab.value == 0 -> showAlert("Please select Half or Full")
                    (points.value.toIntOrNull() ?: 0) < 10 -> showAlert("Minimum points ₹10")
                    else -> {
                        // Tab 1 picks the half list and tab 2 the full list, each ten numbers. For
                        // example 50 points on Half queues ten bids of 50 each, 500 in all, with
                        // the points text passed through unchanged.
                        val numbers = if (selectedTab.value == 1) halfRedBracket else fullRedBracket
                        numbers.forEach { number ->
                            viewModel.addBid(selectedSession.value, number, points.value, "Red Bracket")
                        }
                        // Only the points are cleared; the tab stays set, so entering new points
                        // and pressing ADD again queues the same list.
                        points.value = ""
                    }
                }
            },
            modifier = Modifier.height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryBlue),
            shape = RoundedCornerShape(12.dp)
        ) {
            Text("ADD")
        }
    }
    Spacer(modifier = Modifier.height(24.dp))
}
