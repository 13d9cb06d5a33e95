/*
 * Builds a bid screen where the user picks a session, narrows one of four number lists by tab and
 * by digit sum, selects numbers and enters one points value for all of them. ADD BID turns each
 * selected number into a pending bid through the bidding view model, and the pending list is drawn
 * from that model's pendingBids flow, with a delete action on each row. The bottom bar,
 * SpDpTpBidBar, receives the view model, phone number and State holders for balance, pending bids
 * and bidding state. When the bidding state becomes Success, the screen shows a dialog, empties
 * its inputs and the pending bids, and fetches the wallet balance again; an Error goes to
 * showAlert.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpDpTpScreen(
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

    // Only the exact string "Open Session" offers both OPEN and CLOSE. Any other status offers
    // CLOSE alone, and the list is rebuilt only when sessionStatus changes.
    val availableSessions = remember(sessionStatus) {
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE")
    }

    // The remember is keyed on availableSessions, so a change in session status resets the choice
    // to the first allowed session. For example, moving from "Open Session" to another status
    // turns a selected OPEN back into CLOSE.
    var selectedSession by remember(availableSessions) { mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") }
    var dropdownExpanded by remember { mutableStateOf(false) }
    var selectedTab by remember { mutableStateOf(0) } // 0: SP DP TP, 1: SP, 2: DP, 3: TP
    var digitFilter by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    val selectedNumbers = remember { mutableStateListOf<String>() }
    var showSuccessDialog by remember { mutableStateOf(false) }

    // The list is recomputed only when the tab or the filter text changes. Every composable below
    // reads this one list, so the count, the grid and ADD BID all see the same numbers.
    val currentNumbers = remember(selectedTab, digitFilter) {
        val baseList = when (selectedTab) {
            1 -> validSinglePanaNumbers
            2 -> validDoublePanaNumbers
            3 -> validTriplePanaNumbers
            else -> allPanaNumbers
        }
        // Only a single-character filter applies. A non-digit character gives null from
        // toIntOrNull, and the unfiltered list is shown.
        if (digitFilter.isNotEmpty() && digitFilter.length == 1) {
            val d = digitFilter.toIntOrNull()
            // The filter keeps numbers whose digit sum ends in the chosen digit, not numbers whose
            // last digit matches. With filter "0", "578" (5+7+8=20) is kept. With filter "6",
            // "123" (sum 6) is kept.
            if (d != null) baseList.filter { it.length == 3 && (it[0].digitToInt() + it[1].digitToInt() + it[2].digitToInt()) % 10 == d } else baseList
        } else baseList
    }

    // Keyed on Unit, so the balance is fetched once when the screen first enters composition.
    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }
    
    // The effect restarts each time biddingState changes to an unequal value. On Success it shows
    // the dialog, clears the local selection and points, empties the view model's pending bids and
    // fetches the balance again.
    LaunchedEffect(biddingState) {
        if (biddingState is BiddingState.Success) {
            showSuccessDialog = true
            selectedNumbers.clear(); points = ""; viewModel.clearBids(); walletViewModel.fetchWalletBalance(phoneNumber)
        } else if (biddingState is BiddingState.Error) {
            showAlert((biddingState as BiddingState.Error).message)
        }
    }

    Scaffold(
        topBar = { BidAppBar(gameName, "SP DP TP", walletBalance, onBack = onBack) },
        bottomBar = {
            SpDpTpBidBar(
                currentLang = currentLang,
                walletBalanceState = rememberUpdatedState(walletBalance),
                pendingBidsState = rememberUpdatedState(pendingBids),
                showAlert = showAlert,
                viewModel = viewModel,
                phoneNumber = phoneNumber,
                gameName = gameName,
                biddingStateState = rememberUpdatedState(biddingState)
            )
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).fillMaxSize().background(BgGrey), contentPadding = PaddingValues(16.dp)) {
            item {
                // Each expand request flips the flag, so tapping the field opens or closes the
                // menu.
                ExposedDropdownMenuBox(expanded = dropdownExpanded, onExpandedChange = { dropdownExpanded = !dropdownExpanded }) {
                    OutlinedTextField(value = selectedSession, onValueChange = {}, readOnly = true, trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = dropdownExpanded) }, modifier = Modifier.menuAnchor().fillMaxWidth().background(Color.White, RoundedCornerShape(10.dp)), shape = RoundedCornerShape(10.dp))
                    ExposedDropdownMenu(expanded = dropdownExpanded, onDismissRequest = { dropdownExpanded = false }) {
                        // Choosing a session also clears the digit filter and the selection, so no
                        // numbers picked for one session carry over to the other.
                        availableSessions.forEach { s -> DropdownMenuItem(text = { Text(s, fontWeight = FontWeight.Bold) }, onClick = { selectedSession = s; dropdownExpanded = false; digitFilter = ""; selectedNumbers.clear() }) }
                    }
                }
            }
            item {
                // Input longer than one character is ignored. Each accepted edit clears the
                // selection, because the visible numbers change with the filter.
                OutlinedTextField(
                    value = digitFilter,
                    onValueChange = { if (it.length <= 1) { digitFilter = it; selectedNumbers.clear() } },
                    label = { Text("Filter by last digit (0-9)") },
                    modifier = Modifier.padding(vertical = 8.dp).fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
            item {
                Column(modifier = Modifier.padding(vertical = 12.dp)) {
                    // Game type selector tabs
                    Row(modifier = Modifier.padding(vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each tab sets its index and drops the current selection, since the next
                        // tab shows a different list.
                        TabButton(title = "SP DP TP", isSelected = selectedTab == 0, modifier = Modifier.weight(1f)) {
                            selectedTab = 0; selectedNumbers.clear()
                        }
                        TabButton(title = "SP", isSelected = selectedTab == 1, modifier = Modifier.weight(1f)) {
                            selectedTab = 1; selectedNumbers.clear()
                        }
                    }
                    Row(modifier = Modifier.padding(bottom = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        TabButton(title = "DP", isSelected = selectedTab == 2, modifier = Modifier.weight(1f)) {
                            selectedTab = 2; selectedNumbers.clear()
                        }
                        TabButton(title = "TP", isSelected = selectedTab == 3, modifier = Modifier.weight(1f)) {
                            selectedTab = 3; selectedNumbers.clear()
                        }
                    }
                }
            }
            item {
                Column {
                    // onSelectAll clears the selection when every shown number is already picked.
                    // Otherwise it replaces the selection with the whole current list, which
                    // removes any stray entries first.
                    SelectionBar(
                        selectedCount = selectedNumbers.size,
                        totalCount = currentNumbers.size,
                        onSelectAll = { if (selectedNumbers.size == currentNumbers.size) selectedNumbers.clear() else { selectedNumbers.clear(); selectedNumbers.addAll(currentNumbers) } }
                    )
                    // A tap removes the number if it is selected and adds it if not, so a number
                    // appears at most once in selectedNumbers.
                    NumberGrid(
                        numbers = currentNumbers, selectedNumbers = selectedNumbers,
                        onToggle = { n -> if (selectedNumbers.contains(n)) selectedNumbers.remove(n) else selectedNumbers.add(n) }
                    )
                }
            }
            item {
                Column(modifier = Modifier.padding(vertical = 12.dp)) {
                    // A change is accepted only when every character is a digit. An empty string
                    // passes this test, so the field can be cleared.
                    OutlinedTextField(
                        value = points,
                        onValueChange = { if (it.all { c -> c.isDigit() }) points = it },
                        label = { Text("Points") },
                        modifier = Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    // The checks run in order: no selection alerts first, then points that are
                    // missing, zero or too large for Int. For example, three selected numbers with
                    // points "10" give three addBid calls, each with "10".
                    Button(
                        onClick = {
                            val amount = points.toIntOrNull()
                            when {
                                selectedNumbers.isEmpty() -> showAlert("Please select at least one number")
                                amount == null || amount <= 0 -> showAlert("Please enter valid points")
                                else -> {
                                    // Only numbers still visible under the current tab and filter are added
                                    selectedNumbers.filter { it in currentNumbers }.forEach { n ->
                                        viewModel.addBid(session = selectedSession, number = n, points = amount.toString())
                                    }
                                    // Clearing the filter after adding restores the full list for
                                    // the current tab, ready for the next pick.
                                    selectedNumbers.clear(); points = ""; digitFilter = ""
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                    ) {
                        Text("ADD BID", fontWeight = FontWeight.Bold)
                    }
                }
            }
            // The heading and rows appear only while the view model holds at least one pending
            // bid.
            if (pendingBids.isNotEmpty()) {
                item { Text(TranslationService.translate("Pending Bids", currentLang), fontWeight = FontWeight.ExtraBold, fontSize = 16.sp, modifier = Modifier.padding(vertical = 12.dp)) }
                // The index is unused. Delete passes the row's bid object to removeBid, and the
                // row disappears once pendingBids emits without it.
                itemsIndexed(pendingBids) { _, bid ->
                    BidRow(bid = bid, currentLang = currentLang, onDelete = { viewModel.removeBid(bid) })
                }
            }
        }
    }
    // The dialog sits outside the Scaffold, so it overlays the whole screen. Dismissing it only
    // resets the flag, and the next Success sets it again.
    if (showSuccessDialog) BidSuccessDialog(onDismiss = { showSuccessDialog = false })
}

/**
 * The selected tab gets a filled blue background, a blue border and a shadow. Unselected tabs are
 * white with a grey border and no elevation.
 */
@Composable
fun TabButton(title: String, isSelected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // The caller's modifier, which carries the row weight, comes first, and height and click
    // handling are added after it.
    Surface(
        modifier = modifier.height(42.dp).clickable { onClick() },
        shape = RoundedCornerShape(10.dp),
        color = if (isSelected) PrimaryBlue else Color.White,
        border = BorderStroke(1.dp, if (isSelected) PrimaryBlue else Color(0xFFE2E4EC)),
        shadowElevation = if (isSelected) 4.dp else 0.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(title, color = if (isSelected) Color.White else Color.Gray, fontWeight = FontWeight.Bold, fontSize = 13.sp)
        }
    }
}

// Count of picked numbers, with one button that selects every shown number or clears them all.
@Composable
private fun SelectionBar(selectedCount: Int, totalCount: Int, onSelectAll: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text("$selectedCount / $totalCount", color = Color.Gray, fontWeight = FontWeight.Bold, fontSize = 13.sp)
        // The button is disabled when the tab and filter leave no numbers, for example when no
        // number in the list has the chosen digit sum.
        TextButton(onClick = onSelectAll, enabled = totalCount > 0) {
            // The totalCount check stops an empty list, 0 / 0, from reading as fully selected.
            Text(if (totalCount > 0 && selectedCount == totalCount) "CLEAR ALL" else "SELECT ALL", color = PrimaryBlue, fontWeight = FontWeight.Bold)
        }
    }
}

// Plain rows of five, since it sits inside the screen's LazyColumn; a tap toggles the number.
@Composable
private fun NumberGrid(numbers: List<String>, selectedNumbers: List<String>, onToggle: (String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // chunked(5) splits the list into rows of five. With 23 numbers that gives four full rows
        // and a last row of 3, which then gets two spacers.
        numbers.chunked(5).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { n ->
                    val isSelected = n in selectedNumbers
                    Surface(
                        modifier = Modifier.weight(1f).aspectRatio(1.4f).clickable { onToggle(n) },
                        shape = RoundedCornerShape(8.dp),
                        color = if (isSelected) PrimaryBlue else Color.White,
                        border = BorderStroke(1.dp, if (isSelected) PrimaryBlue else Color(0xFFE2E4EC))
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Text(n, color = if (isSelected) Color.White else Color(0xFF1A1D2E), fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        }
                    }
                }
                // Keeps the cells of a short last row the same width as the others.
                repeat(5 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
