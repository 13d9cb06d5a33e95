/*
 * Builds the Half Sangam A bid screen. The user enters an open pana of up to three digits, a
 * one-digit close digit and a points amount, queues them as pending bids in BiddingViewModel,
 * reviews or deletes queued rows, and submits the whole queue from a bottom bar that is shown only
 * while the queue is non-empty. The three inputs live in the screen's remembered state and are
 * handed down to stateless input and action composables, which change them only through callbacks.
 * Pending bids, bidding state and wallet balance are collected from the view models. A successful
 * submission resets the inputs, clears the queue and reloads the balance, while an error message
 * is passed to showAlert.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import com.example.matkaapp.viewmodel.BidEntry
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

// All combined pana numbers (single + double + triple)
val allPanaNumbers = validSinglePanaNumbers + validDoublePanaNumbers + validTriplePanaNumbers

/**
 * Screen entry point: wires the inputs to viewModel.addBid, the queue to the bid rows and the
 * bottom bar, and reacts to submission results with a dialog or an alert.
 */
@Composable
fun HalfSangamAScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // Inputs are kept as raw strings so that empty and partial entries can exist. remember keeps
    // them across recompositions but not across a configuration change.
    var openPana by remember { mutableStateOf("") }
    var closeDigit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }

    // Recomposes whenever the queue, submission state or balance changes, so the bottom bar and
    // rows always reflect the view models.
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    // Read once per composition and passed to children that do not read it themselves.
    val currentLang = TranslationService.LocalLanguage.current

    // Set only by a Success state and reset only by the dialog's onDismiss.
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Fetch wallet balance on load
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the balance is requested once each time the screen enters composition;
        // later refreshes happen only after a successful submit.
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // React to bidding state changes
    LaunchedEffect(biddingState) {
        // The effect restarts whenever biddingState becomes a different value. States other than
        // Success and Error, such as Loading, do nothing here.
        when (val state = biddingState) {
            is BiddingState.Success -> {
                // Inputs and queue are cleared only after the server accepted the bids, so a
                // failed submit leaves everything in place for a retry.
                showSuccessDialog = true
                // Reset local inputs
                openPana = ""
                closeDigit = ""
                points = ""
                viewModel.clearBids()
                // Refresh wallet balance
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> {
                // On error the queue and inputs are kept, so the user can fix the problem and
                // submit again.
                showAlert(state.message)
            }
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(
                gameName = gameName,
                screenTitle = "HALF SANGAM A",
                walletBalance = walletBalance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Unparseable points count as 0 and the sum is truncated. For example, "10", "abc"
                // and "5.5" give 15.5, which is shown as 15.
                val totalQty = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                // The total is compared as an unrounded double against the wallet balance before
                // anything is sent.
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = totalQty,
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = {
                        // Client-side balance check
                        val bal = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalCost = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (totalCost > bal) {
                            // Reached when the queued points exceed the balance. For example, a
                            // balance of "100" with bids of 60 and 50 gives 110.0 > 100.0. An
                            // equal total passes, and an unreadable balance counts as 0.0, so any
                            // positive total is refused.
                            showAlert("Insufficient wallet balance. Required: ₹$totalCost, Available: ₹$bal")
                        } else {
                            // Sends the whole queue. The result comes back only through
                            // biddingState, which the effect above handles.
                            viewModel.submitBids(phoneNumber, gameName)
                        }
                    },
                    currentLang = currentLang
                )
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(BgGrey),
            contentPadding = PaddingValues(16.dp)
        ) {
            // ── Open Pana & Close Digit Inputs ───────────────────────────────
            item {
                // Open pana and close digit share one row; their length and digit limits are
                // enforced in SangamField.
                PanaDigitInputs(
                    openPana = openPana,
                    closeDigit = closeDigit,
                    onPanaChange = { openPana = it },
                    onDigitChange = { closeDigit = it }
                )
            }

            // ── Points Input ──────────────────────────────────────────────────
            item {
                PanaPointsSection(
                    points = points,
                    onPointsChange = { points = it }
                )
            }

            // ── Bid Action Buttons ────────────────────────────────────────────
            item {
                // The raw strings are passed unchanged to addBid. Adding a bid does not clear the
                // fields here; only Clear or a successful submission does.
                BidActions(
                    openPana = openPana,
                    closeDigit = closeDigit,
                    points = points,
                    onOpenPanaChange = { openPana = it },
                    onCloseDigitChange = { closeDigit = it },
                    onPointsChange = { points = it },
                    onAddBid = {
                        viewModel.addBid(openPana, closeDigit, points, showAlert)
                    }
                )
            }

            // Separates the input area from the list of queued bids.
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }

            // ── Pending Bids ─────────────────────────────────────────────────
            if (pendingBids.isEmpty()) {
                // Shown instead of rows while the queue is empty.
                item { NoBidsPlaceholder(currentLang) }
            } else {
                // Each row deletes by the index it was composed with, so removal relies on the
                // list recomposing after every change.
                itemsIndexed(pendingBids) { index, bid ->
                    HalfSangamBidRow(
                        bid = bid,
                        onDelete = { viewModel.removeBid(index) }
                    )
                }

            }
        }
    }

    // The dialog is composed after the Scaffold and stays open until the user dismisses it.
    if (showSuccessDialog) {
        BidSuccessDialog(
            onDismiss = { 
                showSuccessDialog = false
            }
        )
    }
}

/**
 * One queued bid: open pana, close digit and points on one line, with a delete button on the
 * right.
 */
@Composable
fun HalfSangamBidRow(
    bid: BidEntry,
    onDelete: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // bid.digit format: "OPEN_PANA-CLOSE_DIGIT"
            val parts = bid.digit.split("-")
            // A missing part becomes empty. For example, "123-4" shows 123 and 4, while "123"
            // shows 123 and a blank close digit; parts after a second hyphen are ignored.
            val openPana = parts.getOrNull(0) ?: ""
            val closeDigit = parts.getOrNull(1) ?: ""

            // Weights 3:2:2 share the width left over after the fixed 32dp delete button.
            Text(openPana, modifier = Modifier.weight(3f), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(closeDigit, modifier = Modifier.weight(2f), fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Text("₹${bid.points}", modifier = Modifier.weight(2f), fontSize = 14.sp, fontWeight = FontWeight.W600, textAlign = TextAlign.Center)
            // Deletion is delegated entirely; the row keeps no state of its own.
            IconButton(onClick = onDelete, modifier = Modifier.size(32.dp)) {
                Icon(Icons.Filled.Close, "Delete", tint = Color(0xFFFF4D4D), modifier = Modifier.size(18.dp))
            }
        }
    }
}

/**
 * Two number fields side by side; each keeps digits only, up to its own length.
 */
@Composable
fun SangamInputRow(
    firstLabel: String, first: String, firstLength: Int, onFirstChange: (String) -> Unit,
    secondLabel: String, second: String, secondLength: Int, onSecondChange: (String) -> Unit
) {
    // Both fields take equal width, with 12dp between them.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        SangamField(firstLabel, first, firstLength, onFirstChange, Modifier.weight(1f))
        SangamField(secondLabel, second, secondLength, onSecondChange, Modifier.weight(1f))
    }
    // Adds vertical space after the row, emitted into whatever layout the caller uses.
    Spacer(modifier = Modifier.height(12.dp))
}

/**
 * A single numeric field whose label is a translation key resolved in the current language.
 */
@Composable
private fun SangamField(label: String, value: String, length: Int, onChange: (String) -> Unit, modifier: Modifier) {
    val currentLang = TranslationService.LocalLanguage.current
    // An edit is accepted only if it has no more characters than length and all of them are
    // digits; otherwise the field keeps its old value. Pasting "1234" into a 3-long field is
    // rejected whole, not truncated. An empty string passes, so the field can be cleared.
    OutlinedTextField(
        value = value,
        onValueChange = { if (it.length <= length && it.all { c -> c.isDigit() }) onChange(it) },
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        label = { Text(TranslationService.translate(label, currentLang)) },
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = PrimaryBlue, focusedLabelColor = PrimaryBlue, cursorColor = PrimaryBlue),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
    )
}

/**
 * Fixes the limits for this game: open pana up to 3 digits, close digit exactly one slot.
 */
@Composable
private fun PanaDigitInputs(
    openPana: String,
    closeDigit: String,
    onPanaChange: (String) -> Unit,
    onDigitChange: (String) -> Unit
) {
    // "open_pana" and "close_digit" are translation keys, not display text.
    SangamInputRow("open_pana", openPana, 3, onPanaChange, "close_digit", closeDigit, 1, onDigitChange)
}

// Add queues through onAddBid, which checks the inputs; Clear empties all three fields.
@Composable
private fun BidActions(
    openPana: String,
    closeDigit: String,
    points: String,
    onOpenPanaChange: (String) -> Unit,
    onCloseDigitChange: (String) -> Unit,
    onPointsChange: (String) -> Unit,
    onAddBid: () -> Unit
) {
    // Both button labels are translated and then uppercased.
    val currentLang = TranslationService.LocalLanguage.current
    Column(modifier = Modifier.fillMaxWidth()) {
        Spacer(modifier = Modifier.height(16.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Clear resets all three inputs through their callbacks. It is enabled while any of
            // them holds text, so it is disabled only when all three are empty.
            OutlinedButton(
                onClick = { onOpenPanaChange(""); onCloseDigitChange(""); onPointsChange("") },
                enabled = openPana.isNotEmpty() || closeDigit.isNotEmpty() || points.isNotEmpty(),
                modifier = Modifier.weight(1f).height(48.dp),
                shape = RoundedCornerShape(8.dp)
            ) {
                Text(TranslationService.translate("clear_btn", currentLang).uppercase(), fontWeight = FontWeight.Bold)
            }
            // Add is always enabled; empty or invalid input is left for onAddBid to reject.
            Button(
                onClick = onAddBid,
                modifier = Modifier.weight(1f).height(48.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2F4F4F))
            ) {
                Text(TranslationService.translate("add_bid_btn", currentLang).uppercase(), fontWeight = FontWeight.Bold, color = Color.White)
            }
        }
    }
}
