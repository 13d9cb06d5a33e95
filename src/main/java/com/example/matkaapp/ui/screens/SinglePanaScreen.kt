/*
 * Defines which three-digit numbers count as single panas and draws the single pana bidding screen
 * around a shared body. validSinglePanaNumbers holds 120 numbers: one for each set of three
 * different digits, arranged in the 1-9-then-0 order that isPanaOrder checks. SinglePanaScreen
 * passes its titles, that list and its own input row to PanaBidScreen. PanaBidScreen collects
 * pending bids, bidding state and wallet balance from the two view models, and owns the session,
 * pana and points state that the input row and PanaSubmitSection write. Submitting from the bottom
 * bar first checks the bid total against the balance; a BiddingState.Success clears the inputs and
 * pending bids and reloads the balance.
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
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.components.BidSuccessDialog
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

// Pana digits run 1-9 then 0 (0 counts as 10) and never go down: "127" and "280" are panas, "027" is not.
internal fun isPanaOrder(number: String) =
    number.map { if (it == '0') 10 else it.digitToInt() }.zipWithNext().all { (a, b) -> a <= b }

// Three different digits in pana order: "120", "127", "280".
val validSinglePanaNumbers = (0..999).map { it.toString().padStart(3, '0') }
    .filter { it.toSet().size == 3 && isPanaOrder(it) }

/**
 * Only fills in PanaBidScreen's parameters. "SINGLE PANA" is the app bar title, "Single Pana" is
 * the game type handed to PanaSubmitSection, and the lambda forwards the six state holders to
 * SinglePanaInputRow unchanged.
 */
@Composable
fun SinglePanaScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    biddingViewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onNavigateBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    PanaBidScreen(
        gameName, sessionStatus, phoneNumber, biddingViewModel, walletViewModel, onNavigateBack, showAlert,
        "SINGLE PANA", "Single Pana", validSinglePanaNumbers
    ) { dropdownExpanded, selectedSession, availableSessions, filteredSuggestions, panaDigit, suggestionsExpanded ->
        SinglePanaInputRow(dropdownExpanded, selectedSession, availableSessions, filteredSuggestions, panaDigit, suggestionsExpanded)
    }
}

/**
 * Body of the single and double pana screens: [title] is the app bar's, [gameType] and
 * [validNumbers] go to PanaSubmitSection, and [inputRow] draws the session and pana fields.
 */
@Composable
internal fun PanaBidScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    biddingViewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onNavigateBack: () -> Unit,
    showAlert: (String) -> Unit,
    title: String,
    gameType: String,
    validNumbers: List<String>,
    inputRow: @Composable LazyItemScope.(
        dropdownExpanded: MutableState<Boolean>,
        selectedSession: MutableState<String>,
        availableSessions: List<String>,
        filteredSuggestions: List<String>,
        panaDigit: MutableState<String>,
        suggestionsExpanded: MutableState<Boolean>
    ) -> Unit
) {
    // All three come from view model flows, so the bid list, bottom bar and app bar recompose when
    // they change.
    val pendingBids by biddingViewModel.pendingBids.collectAsState()
    val biddingState by biddingViewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // OPEN is offered only while the status is exactly "Open Session".
    val availableSessions = remember(sessionStatus) { if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE") }
    // inputRow writes these holders itself.
    val selectedSession = remember(availableSessions) { mutableStateOf(availableSessions.first()) }
    // These holders and selectedSession are passed as objects to inputRow, so writes made there
    // show up here and in PanaSubmitSection on the next recomposition.
    val dropdownExpanded = remember { mutableStateOf(false) }
    val panaDigit = remember { mutableStateOf("") }
    val suggestionsExpanded = remember { mutableStateOf(false) }
    // PanaPointsSection and PanaSubmitSection write this through the lambdas below, and a
    // successful submit clears it.
    var points by remember { mutableStateOf("") }
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Recomputed only when the typed text changes, using a substring match: "27" keeps "127" and
    // "270", and an empty field keeps every valid number.
    val filteredSuggestions = remember(panaDigit.value) { validNumbers.filter { it.contains(panaDigit.value) } }

    // Runs once when the screen enters composition; after that, the balance is fetched again only
    // from the success branch below.
    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }

    // On success the steps run in this order: set the dialog flag, reset the inputs, clear the
    // pending bids, then fetch the balance again. Loading and other states change nothing.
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
        topBar = { BidAppBar(gameName, title, walletBalance, onNavigateBack) },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Each points string is parsed as a double, with unparseable text counted as 0,
                // and the sum is truncated to an Int: bids of "10.5" and "10" show 20.
                val totalAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                BottomBidBar(pendingBids.size, totalAmount, biddingState is BiddingState.Loading, currentLang) {
                    // A balance that does not parse counts as 0.0, so any positive total is
                    // refused. The check uses the untruncated total: a balance of "50" with bids
                    // of 30 and 30 gives 60.0 > 50.0, which shows the alert instead of submitting.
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
                .background(BgGrey),
            contentPadding = PaddingValues(16.dp)
        ) {
            item {
                inputRow(dropdownExpanded, selectedSession, availableSessions, filteredSuggestions, panaDigit, suggestionsExpanded)
            }

            item {
                PanaPointsSection(points) { points = it }
            }

            item {
                PanaSubmitSection(
                    showAlert, biddingViewModel, selectedSession.value,
                    panaDigit.value, { panaDigit.value = it },
                    points, { points = it },
                    validNumbers, gameType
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
                // index is the bid's position in the current pendingBids list, and that position
                // is what removeBid receives.
                itemsIndexed(pendingBids) { index, bid ->
                    BidRow(bid, currentLang) { biddingViewModel.removeBid(index) }
                }
            }
        }
    }

    // Composed after the Scaffold so the dialog appears over it; dismissing it only clears the
    // local flag.
    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}

// Session card and pana field side by side, built from the pana screens' shared pieces.
@Composable
private fun SinglePanaInputRow(
    dropdownExpanded: MutableState<Boolean>,
    selectedSession: MutableState<String>,
    availableSessions: List<String>,
    filteredSuggestions: List<String>,
    panaDigit: MutableState<String>,
    suggestionsExpanded: MutableState<Boolean>
) {
    // Top alignment keeps both labels level even if the two cards differ in height.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        // Only the session card gets onClick, so tapping anywhere on it opens the menu.
        // SessionMenuContent receives the same selectedSession and dropdownExpanded holders.
        LabeledInputCard("Session", onClick = { dropdownExpanded.value = true }, field = { SessionSelectorContent(selectedSession) }) {
            DropdownMenu(
                expanded = dropdownExpanded.value,
                onDismissRequest = { dropdownExpanded.value = false },
                modifier = Modifier.background(Color.White).fillMaxWidth(0.4f)
            ) { SessionMenuContent(availableSessions, selectedSession, dropdownExpanded) }
        }
        // This card has no onClick, so the suggestions open only when suggestionsExpanded is set
        // through PanaDigitFieldContent, which is given that holder.
        LabeledInputCard("Single Pana", field = { PanaDigitFieldContent(panaDigit, suggestionsExpanded) }) {
            // Not focusable, so the field keeps focus while suggestions show.
            if (filteredSuggestions.isNotEmpty()) {
                // When nothing matches, the menu is not composed at all, so suggestionsExpanded
                // can stay true without an empty popup showing.
                DropdownMenu(
                    expanded = suggestionsExpanded.value,
                    onDismissRequest = { suggestionsExpanded.value = false },
                    modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp).background(Color.White),
                    properties = PopupProperties(focusable = false)
                ) { PanaSuggestionMenuContent(filteredSuggestions, panaDigit, suggestionsExpanded) }
            }
        }
    }
    // Sits below the Row in the same lazy item, adding an 18dp gap before the points section.
    Spacer(Modifier.height(18.dp))
}

// Half of the input row: label, then the white card holding [field] with [menu] anchored to it.
@Composable
private fun RowScope.LabeledInputCard(
    label: String,
    onClick: (() -> Unit)? = null,
    field: @Composable () -> Unit,
    menu: @Composable () -> Unit
) {
    // weight(1f) comes from RowScope, so the two cards in the row split its width equally.
    Column(modifier = Modifier.weight(1f)) {
        Text(label, color = Color(0xFF4A4D5E), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.3.sp)
        Spacer(Modifier.height(8.dp))
        // The Box gives [menu] the same anchor as the card, so a DropdownMenu composed there opens
        // against this card.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(2.dp, RoundedCornerShape(12.dp))
                    .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
                shape = RoundedCornerShape(12.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE2E4EC)),
                content = field
            )
            // Composed after the Surface, inside the same Box.
            menu()
        }
    }
}
