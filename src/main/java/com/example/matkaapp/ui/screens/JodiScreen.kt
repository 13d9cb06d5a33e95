/*
 * Builds the Jodi betting screen, where the user picks a session, enters a two-digit jodi and
 * points, and adds them to a pending list held by BiddingViewModel. Pending bids, bidding state
 * and wallet balance come in as collected flows, so each change recomposes the screen. The bottom
 * bar checks the pending total against the wallet balance before it calls submitBids. On success,
 * a LaunchedEffect keyed on the bidding state clears the inputs and the pending list, reloads the
 * balance and shows the success dialog; on error it passes the message to showAlert.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.components.BidSuccessDialog
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun JodiScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // Collecting these flows makes the screen recompose whenever the view models emit, which keeps
    // the list, totals and app bar balance current.
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    // The language comes from a CompositionLocal, so every getTranslation call below follows the
    // language the enclosing tree provides.
    val currentLang = TranslationService.LocalLanguage.current

    val availableSessions = remember(sessionStatus) {
        // Only the exact status "Open Session" offers OPEN; any other value, including a
        // differently cased one, limits the choice to CLOSE.
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE")
    }

    // Keyed on availableSessions, so when the session status changes the selection resets to the
    // first allowed session instead of keeping a stale OPEN.
    var selectedSession by remember(availableSessions) { mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") }
    var jodiDigit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    var dropdownExpanded by remember { mutableStateOf(false) }
    var suggestionsExpanded by remember { mutableStateOf(false) }

    // Jodi suggestions (00-99)
    val allJodiSuggestions = remember { (0..99).map { it.toString().padStart(2, '0') } }
    // Substring match, not a prefix match: typing "5" keeps 19 entries (50–59 plus 05, 15, … 95).
    // An empty input matches all 100, but the menu stays hidden then because suggestionsExpanded
    // is false.
    val filteredSuggestions = remember(jodiDigit) {
        allJodiSuggestions.filter { it.contains(jodiDigit) }
    }
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance loads once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Runs again only when biddingState changes to an unequal value, so a repeated identical
    // Success or Error does not fire twice.
    LaunchedEffect(biddingState) {
        if (biddingState is BiddingState.Success) {
            showSuccessDialog = true
            jodiDigit = ""
            points = ""
            // The pending bids are cleared only after a Success state, so a failed submit leaves
            // them in place for another try.
            viewModel.clearBids()
            walletViewModel.fetchWalletBalance(phoneNumber)
        } else if (biddingState is BiddingState.Error) {
            showAlert((biddingState as BiddingState.Error).message)
        }
    }

    Scaffold(
        topBar = { BidAppBar(gameName, "JODI", walletBalance, onBack) },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // The count of pending bids is what the bar shows as the total number of bids.
                val total = pendingBids.count()
                // Unparseable points count as 0, and toInt truncates the sum, so bids of "10" and
                // "2.5" show 12 points.
                val pts = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                BottomBidBar(total, pts, biddingState is BiddingState.Loading, currentLang, {
                    // A balance string that does not parse becomes 0.0, so any positive total is
                    // blocked by the check below.
                    val balanceVal = walletBalance.toDoubleOrNull() ?: 0.0
                    val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }

                    // The check uses the untruncated sum: with balance "100" and bids of 60 and
                    // 50, the required 110.0 exceeds 100.0 and an alert is shown instead of
                    // submitting.
                    if (totalBidAmount > balanceVal) {
                        showAlert("Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balanceVal")
                    } else {
                        viewModel.submitBids(phoneNumber, gameName)
                    }
                })
            }
        }
    ) { p ->
        LazyColumn(modifier = Modifier.padding(p).fillMaxSize().background(BgGrey), contentPadding = PaddingValues(16.dp)) {
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Session picker
                    Box {
                        OutlinedButton(onClick = { dropdownExpanded = true }, modifier = Modifier.fillMaxWidth()) {
                            Text(selectedSession)
                        }
                        DropdownMenu(expanded = dropdownExpanded, onDismissRequest = { dropdownExpanded = false }) {
                            availableSessions.forEach { session ->
                                DropdownMenuItem(text = { Text(session) }, onClick = {
                                    selectedSession = session
                                    dropdownExpanded = false
                                })
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    // Jodi digit input with matching suggestions
                    Box {
                        OutlinedTextField(
                            value = jodiDigit,
                            onValueChange = {
                                jodiDigit = it
                                suggestionsExpanded = it.isNotEmpty()
                            },
                            label = { Text("Jodi Digit") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.fillMaxWidth()
                        )
                        // The menu opens only while the user has typed something and at least one
                        // of 00–99 contains it.
                        DropdownMenu(
                            expanded = suggestionsExpanded && filteredSuggestions.isNotEmpty(),
                            onDismissRequest = { suggestionsExpanded = false }
                        ) {
                            // Picking a suggestion replaces the whole input with a full two-digit
                            // value, which passes the Add check.
                            filteredSuggestions.forEach { suggestion ->
                                DropdownMenuItem(text = { Text(suggestion) }, onClick = {
                                    jodiDigit = suggestion
                                    suggestionsExpanded = false
                                })
                            }
                        }
                    }
                }
            }
            item {
                Spacer(modifier = Modifier.height(12.dp))
                OutlinedTextField(
                    value = points,
                    onValueChange = { points = it },
                    label = { Text("Points") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            item {
                Spacer(modifier = Modifier.height(12.dp))
                Button(
                    onClick = {
                        if (jodiDigit !in allJodiSuggestions || points.isBlank()) {
                            showAlert("Please enter jodi digit and points")
                        } else {
                            // The bid is recorded with the session selected at that moment, so
                            // bids in one list can carry different sessions.
                            viewModel.addBid(selectedSession, jodiDigit, points)
                            jodiDigit = ""
                            points = ""
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Add")
                }
            }
            item {
                Spacer(modifier = Modifier.height(16.dp))
                Text(getTranslation("Bids", currentLang))
            }
            // The list shows an empty-state message or one row per pending bid, never both.
            if (pendingBids.isEmpty()) item {
                Text(getTranslation("No bids added yet", currentLang))
            } else itemsIndexed(pendingBids) { index, bid ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each row shows only the points, not the jodi digit or the session.
                    Text(bid.points)
                    // Removal is by list position. The index is the one captured when the row was
                    // composed.
                    TextButton(onClick = { viewModel.removeBid(index) }) {
                        Text(getTranslation("Delete", currentLang))
                    }
                }
            }
        }
    }

    // The dialog lives outside the Scaffold so it overlays the whole screen. Dismissing it only
    // resets the local flag.
    if (showSuccessDialog) {
        BidSuccessDialog({ showSuccessDialog = false })
    }
}

/**
 * Thin wrapper that passes the key and the current language to TranslationService.translate.
 */
private fun getTranslation(key: String, lang: String): String = TranslationService.translate(key, lang)
