/*
 * Builds the Triple Pana bid screen, where the user picks a session, enters a pana and points,
 * queues bids in BiddingViewModel, then submits the whole queue. Input values live in remembered
 * state here and reach the child sections as a value plus a setter lambda. CallerState wraps those
 * pairs as MutableState for TriplePanaInputRow. Submission is first checked against the wallet
 * balance, and its result comes back through biddingState, which one LaunchedEffect turns into a
 * success dialog or an alert.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.example.matkaapp.ui.theme.NoticeBg
import com.example.matkaapp.ui.theme.NoticeBorder
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * These ten strings feed both the suggestion filter and the default validNumbers check in
 * PanaSubmitSection, so changing this list changes what can be suggested and what can be added.
 */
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
    // Pana and points stay raw strings while typing and are only validated when Add bid is
    // pressed.
    var panaDigit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    var dropdownExpanded by remember { mutableStateOf(false) }
    var suggestionsExpanded by remember { mutableStateOf(false) }

    // This is a substring match, so an empty input keeps all ten entries because contains("") is
    // true. "1" leaves ["111"] and "12" leaves an empty list. It is recomputed only when panaDigit
    // changes.
    val filteredSuggestions = remember(panaDigit) { validTriplePanaNumbers.filter { it.contains(panaDigit) } }
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()

    val currentLang = TranslationService.LocalLanguage.current
    // Only the exact status "Open Session" offers both OPEN and CLOSE; any other status offers
    // CLOSE alone.
    val availableSessions = remember(sessionStatus) { if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE") }
    // The state is keyed on availableSessions, so a change in session status resets the selection
    // to the first allowed session.
    var selectedSession by remember(availableSessions) { mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") }
    var showSuccessDialog by remember { mutableStateOf(false) }

    // The Unit key makes this run once, when the screen enters composition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // This reruns whenever the collected state value changes. On Success it clears both inputs and
    // the queued bids and refetches the balance for the app bar.
    LaunchedEffect(biddingState) {
        if (biddingState is BiddingState.Success) {
            showSuccessDialog = true
            panaDigit = ""
            points = ""
            viewModel.clearBids()
            walletViewModel.fetchWalletBalance(phoneNumber)
        } else if (biddingState is BiddingState.Error) {
            // The explicit cast is needed because a delegated property cannot be smart-cast.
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
                // Points that cannot be parsed count as 0, and the sum is truncated to Int for
                // display, so bids of "10" and "25" show a total of 35.
                val totalAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                val isLoading = biddingState is BiddingState.Loading
                BottomBidBar(totalCount, totalAmount, isLoading, currentLang) {
                    // A balance that cannot be parsed becomes 0.0, so any positive total is
                    // refused. With a balance of "50", bids of 30 and 30 give 60.0 > 50.0 and
                    // raise the alert, while a total exactly equal to the balance is allowed.
                    val balance = walletBalance.toDoubleOrNull() ?: 0.0
                    val bidTotal = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                    if (bidTotal > balance) {
                        showAlert("Insufficient wallet balance. Required: ₹$bidTotal, Available: ₹$balance")
                    } else {
                        // Nothing changes here directly; the outcome arrives through biddingState
                        // and is handled by the effect above.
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
                .background(BgGrey),
            contentPadding = PaddingValues(16.dp)
        ) {
            // Each section is its own lazy item, so the input row, points field, button and note
            // scroll together with the bid list below them.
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

            // The index passed to removeBid is the row's position in pendingBids, as given by
            // itemsIndexed.
            if (pendingBids.isEmpty()) {
                item {
                    NoBidsPlaceholder(currentLang)
                }
            } else {
                itemsIndexed(pendingBids) { index, bid ->
                    BidRow(bid, currentLang) { viewModel.removeBid(index) }
                }
            }
        }
    }

    // The flag is set by the success effect and cleared only when the dialog is dismissed.
    if (showSuccessDialog) {
        BidSuccessDialog({ showSuccessDialog = false })
    }
}

// Lets TriplePanaInputRow write through the screen's setters.
private class CallerState<T>(private val current: T, private val onChange: (T) -> Unit) : MutableState<T> {
    /**
     * The getter returns the value captured when the wrapper was built, and the setter only
     * forwards to onChange. A read after a write therefore sees the old value until recomposition
     * builds a new wrapper.
     */
    override var value: T
        get() = current
        set(v) = onChange(v)
    /**
     * These allow destructuring as val (value, set) = state, matching the MutableState contract.
     */
    override fun component1(): T = current
    override fun component2(): (T) -> Unit = onChange
}

@Composable
private fun LazyItemScope.PanaInputSection(
    dropdownExpanded: Boolean, onDropdownExpandedChange: (Boolean) -> Unit,
    selectedSession: String, onSessionChange: (String) -> Unit,
    availableSessions: List<String>, filteredSuggestions: List<String>,
    panaDigit: String, onPanaDigitChange: (String) -> Unit,
    suggestionsExpanded: Boolean, onSuggestionsExpandedChange: (Boolean) -> Unit
) {
    // The wrappers are rebuilt on every recomposition of this section, so each one carries the
    // screen's current value.
    TriplePanaInputRow(
        CallerState(dropdownExpanded, onDropdownExpandedChange),
        CallerState(selectedSession, onSessionChange),
        availableSessions, filteredSuggestions,
        CallerState(panaDigit, onPanaDigitChange),
        CallerState(suggestionsExpanded, onSuggestionsExpandedChange)
    )
}

@Composable
fun PanaPointsSection(points: String, onPointsChange: (String) -> Unit) {
    val currentLang = TranslationService.LocalLanguage.current
    // The field accepts any text; the number keyboard is only a hint, and validation happens in
    // PanaSubmitSection.
    OutlinedTextField(
        value = points,
        onValueChange = onPointsChange,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        label = { Text(TranslationService.translate("points_label", currentLang)) },
        placeholder = { Text(TranslationService.translate("enter_points_placeholder", currentLang)) },
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = PrimaryBlue, focusedLabelColor = PrimaryBlue, cursorColor = PrimaryBlue),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
    )
}

/**
 * Checks the pana against validNumbers and the points, then queues the bid and clears both inputs.
 */
@Composable
fun PanaSubmitSection(
    showAlert: (String) -> Unit,
    viewModel: BiddingViewModel,
    selectedSession: String,
    panaDigit: String,
    onPanaDigitChange: (String) -> Unit,
    points: String,
    onPointsChange: (String) -> Unit,
    validNumbers: List<String> = validTriplePanaNumbers,
    gameType: String = "Triple Pana"
) {
    val currentLang = TranslationService.LocalLanguage.current
    Column(modifier = Modifier.fillMaxWidth()) {
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = {
                val d = panaDigit.trim()
                val p = points.trim()
                if (d.isEmpty()) {
                    // The checks run in a fixed order (empty pana, pana not in validNumbers, empty
                    // points, points not a positive Int), and only the first failure is reported.
                    showAlert("⚠️ Missing Pana\n\nEnter a $gameType number before adding a bid.")
                    return@Button
                }
                if (d !in validNumbers) {
                    showAlert("⚠️ Invalid Pana\n\n$d is not a valid $gameType number.")
                    return@Button
                }
                if (p.isEmpty()) {
                    showAlert("⚠️ Missing Points\n\nEnter points amount before adding a bid.")
                    return@Button
                }
                val pd = p.toIntOrNull()
                if (pd == null || pd <= 0) {
                    showAlert("⚠️ Invalid Points\n\nPlease enter a valid positive number.")
                    return@Button
                }
                viewModel.addBid(selectedSession, d, p)
                onPanaDigitChange(""); onPointsChange("")
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2F4F4F))
        ) {
            // The translated label is uppercased, so the same key serves every language.
            Text(TranslationService.translate("add_bid_btn", currentLang).uppercase(), fontWeight = FontWeight.Bold, color = Color.White)
        }
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
fun SessionNote(currentLang: String) {
    // Every caller gets the same translated note text under a fixed key.
    NoteCard(TranslationService.translate("pana_session_note", currentLang))
}

@Composable
fun NoteCard(text: String) {
    // NoteCard emits two siblings, the card and a 16.dp spacer, into the caller's layout, so every
    // note carries its own bottom gap.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = NoticeBg,
        border = BorderStroke(1.dp, NoticeBorder)
    ) {
        Text(text, modifier = Modifier.padding(12.dp), color = Color(0xFF4A4D5E), fontSize = 12.sp)
    }
    Spacer(Modifier.height(16.dp))
}
