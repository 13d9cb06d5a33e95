/*
 * Renders a single-digit bidding screen. The user picks a session, types one digit and a points
 * amount, and adds each bid to a pending list held by BiddingViewModel. Pending bids appear in a
 * table below the form, where any bid can be deleted. A bottom bar totals the bids and submits
 * them once the total passes a check against the balance from WalletViewModel. A LaunchedEffect
 * watches the submission state: on success it resets the form, clears the pending list and fetches
 * the balance again, and on error it forwards the message to showAlert.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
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
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.components.BidSuccessDialog
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryDark
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.BidEntry
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * Keeps the form's inputs in local remembered state, while pending bids, submission progress and
 * wallet balance come from the two view models. Adding a bid only appends to the view model's
 * list. Nothing reaches submitBids until the bottom bar's button is pressed and the balance check
 * passes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleDigitScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // Each collected StateFlow triggers recomposition when it emits, so the table, totals and app
    // bar balance stay in step with the view models.
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // Only the exact text "Open Session" offers both sessions. Any other status, such as "Close
    // Session" or an empty string, leaves only CLOSE, so the OPEN button is hidden.
    val availableSessions = remember(sessionStatus) {
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE")
        else listOf("CLOSE")
    }

    // Keyed on availableSessions, so a change in sessionStatus resets the choice to the first
    // offered session: OPEN when both are offered, CLOSE otherwise.
    var selectedSession by remember(availableSessions) { mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") }
    var selectedDigit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    var dropdownExpanded by remember { mutableStateOf(false) }

    var suggestionsExpanded by remember { mutableStateOf(false) }

    // The ten single-digit strings "0" through "9" feed the suggestion menu.
    val allDigitSuggestions = remember { (0..9).map { it.toString() } }
    // Recomputed only when the typed text changes, using a substring match. Empty text keeps all
    // ten, "5" keeps only "5", and "12" or "a" keeps none, which hides the menu entirely.
    val filteredSuggestions = remember(selectedDigit) {
        allDigitSuggestions.filter { it.contains(selectedDigit) }
    }

    // Set by the success branch below and cleared by the dialog's dismiss callback.
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance is fetched once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }

    // Re-runs each time biddingState changes to a new value, so each Success or Error is handled
    // once per transition rather than once per recomposition.
    LaunchedEffect(biddingState) {
        when (val s = biddingState) {
            is BiddingState.Success -> {
                // Inputs and pending bids are cleared only after a successful submit, so on error
                // the user keeps the list and can retry.
                showSuccessDialog = true
                selectedDigit = ""
                points = ""
                viewModel.clearBids()
                // The balance is fetched again so the app bar reflects the wallet after the
                // submission.
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> showAlert(s.message)
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(
                gameName = gameName,
                screenTitle = TranslationService.translate("single_digit_title", currentLang),
                walletBalance = walletBalance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // The bottom bar exists only while at least one bid is pending, so these totals
                // never see an empty list.
                val totalBids = pendingBids.size
                // Each points string is parsed as a double, with unparsable text counted as 0, and
                // the sum is truncated to an Int. For example, "10" and "25" give 35.
                val totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                
                BottomBidBar(
                    totalBids = totalBids,
                    totalPoints = totalPoints,
                    isLoading = biddingState is BiddingState.Loading,
                    currentLang = currentLang,
                    onSubmit = {
                        val balanceVal = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (totalBidAmount > balanceVal) {
                            // The total is appended unformatted, so a total of 150.0 against a
                            // balance of 100.0 reads "...150.0, <available>: ₹100.0". A balance
                            // that does not parse counts as 0, so any positive total lands here.
                            showAlert(TranslationService.translate("insufficient_balance_msg", currentLang) + totalBidAmount + ", ${TranslationService.translate("available", currentLang)}: ₹$balanceVal")
                        } else viewModel.submitBids(phoneNumber, gameName)
                    }
                )
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize().background(BgGrey),
            contentPadding = PaddingValues(16.dp)
        ) {
            // The first list item holds the session picker and the digit field with its suggestion
            // menu.
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Text(TranslationService.translate("select_game_session", currentLang), fontWeight = FontWeight.W600, color = Color(0xFF2F4F4F), fontSize = 14.sp)
                    Spacer(Modifier.height(12.dp))
                    // When only CLOSE is offered, the CLOSE button alone fills the row through its
                    // weight.
                    val canSelectOpen = availableSessions.contains("OPEN")
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        if (canSelectOpen) {
                            SessionButton(TranslationService.translate("open_label", currentLang), selectedSession == "OPEN", Modifier.weight(1f)) { selectedSession = "OPEN" }
                        }
                        SessionButton(TranslationService.translate("close_label", currentLang), selectedSession == "CLOSE", Modifier.weight(1f)) { selectedSession = "CLOSE" }
                    }
                    Spacer(Modifier.height(16.dp))
                    Text(TranslationService.translate("enter_single_digit", currentLang), fontWeight = FontWeight.W600, color = Color(0xFF2F4F4F), fontSize = 14.sp)
                    Spacer(Modifier.height(12.dp))

                    // The text field's measured pixel width is converted to dp so the dropdown can
                    // match the field's width. boxWidth stays 0.dp until the field is first laid
                    // out.
                    val density = LocalDensity.current
                    var boxWidth by remember { mutableStateOf(0.dp) }

                    Column {
                        // The same combined condition drives this box and the menu below, so an
                        // empty filter result keeps the menu closed even while the flag is true.
                        ExposedDropdownMenuBox(
                            expanded = suggestionsExpanded && filteredSuggestions.isNotEmpty(),
                            onExpandedChange = { suggestionsExpanded = !suggestionsExpanded }
                        ) {
                            // Any text is accepted while typing, because validation happens only
                            // when the add-bid button is pressed.
                            OutlinedTextField(
                                value = selectedDigit,
                                onValueChange = {
                                    selectedDigit = it
                                    suggestionsExpanded = true // Always expand when typing
                                },
                                modifier = Modifier
                                    .menuAnchor()
                                    .fillMaxWidth()
                                    .onGloballyPositioned { boxWidth = with(density) { it.size.width.toDp() } },
                                shape = RoundedCornerShape(8.dp),
                                label = { Text(TranslationService.translate("digit_label", currentLang)) },
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = PrimaryBlue, focusedLabelColor = PrimaryBlue, cursorColor = PrimaryBlue
                                ),
                                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = suggestionsExpanded) },
                                singleLine = true
                            )

                            // Height is capped at 180.dp, so when all ten suggestions are shown
                            // the list scrolls inside the menu.
                            ExposedDropdownMenu(
                                expanded = suggestionsExpanded && filteredSuggestions.isNotEmpty(),
                                onDismissRequest = { suggestionsExpanded = false },
                                modifier = Modifier.width(boxWidth).background(Color.White).heightIn(max = 180.dp)
                            ) {
                                // Choosing a suggestion replaces the typed text with that digit
                                // and closes the menu.
                                filteredSuggestions.forEach { suggestion ->
                                    DropdownMenuItem(
                                        text = { Text(text = suggestion, fontWeight = FontWeight.Medium, fontSize = 14.sp) },
                                        onClick = {
                                            selectedDigit = suggestion
                                            suggestionsExpanded = false
                                        },
                                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)
                                    )
                                    // A divider is drawn between entries but not after the last
                                    // one. Comparing by value works because the ten suggestion
                                    // strings are all distinct.
                                    if (suggestion != filteredSuggestions.last()) {
                                        HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray.copy(alpha = 0.5f))
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The points field takes free text, which is checked only when a bid is added.
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Spacer(Modifier.height(12.dp))
                    OutlinedTextField(value = points, onValueChange = { points = it }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), label = { Text(TranslationService.translate("points_label", currentLang)) }, colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = PrimaryBlue, focusedLabelColor = PrimaryBlue, cursorColor = PrimaryBlue), singleLine = true, placeholder = { Text(TranslationService.translate("enter_points_placeholder", currentLang)) })
                }
            }

            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Spacer(Modifier.height(16.dp))
                    // The checks run in a fixed order: missing digit, invalid digit, missing
                    // points, invalid points. The first failure alerts and returns, so only one
                    // message shows per press.
                    Button(
                        onClick = {
                            val d = selectedDigit.trim()
                            val p = points.trim()

                            if (d.isEmpty()) {
                                showAlert("⚠️ Missing Digit\n\nEnter a digit (0-9) before adding a bid.")
                                return@Button
                            }
                            if (d.length > 1 || !d.all { it.isDigit() }) {
                                showAlert("⚠️ Invalid Digit\n\nEnter a single digit between 0-9.")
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
                            selectedDigit = ""; points = ""
                        },
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2F4F4F))
                    ) {
                        // The translated label is shown in upper case.
                        Text(TranslationService.translate("add_bid_btn", currentLang).uppercase(), fontWeight = FontWeight.Bold, color = Color.White)
                    }
                    Spacer(Modifier.height(16.dp))
                }
            }

            // The header's top-rounded corners and the placeholder's bottom-rounded corners make
            // the header and list items read as one table card.
            item { BidsTableHeader(currentLang) }

            // The placeholder shows only while no bids are pending, and rows replace it as soon as
            // one is added.
            if (pendingBids.isEmpty()) {
                item { NoBidsPlaceholder(currentLang) }
            } else {
                // Rows are keyed by position, so deleting a row passes its current index to
                // removeBid, and the rows after it shift up by one.
                itemsIndexed(pendingBids) { index, bid ->
                    BidRow(bid, currentLang) { viewModel.removeBid(index) }
                }
            }
        }
    }

    // Drawn after the Scaffold so the dialog sits above the whole screen, and it stays until the
    // dialog reports a dismissal.
    if (showSuccessDialog) { BidSuccessDialog(onDismiss = { showSuccessDialog = false }) }
}

/**
 * Lays out the column titles with weights 3, 2 and 3, the same weights BidRow uses, so titles line
 * up over their cells. The fixed trailing spacer reserves room at the end of the row where each
 * BidRow places its delete button.
 */
@Composable
fun BidsTableHeader(currentLang: String) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp), color = PrimaryDark.copy(alpha = 0.06f), border = BorderStroke(1.dp, Color(0xFFE2E4EC))) {
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 13.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text(TranslationService.translate("digit_label", currentLang), modifier = Modifier.weight(3f), color = PrimaryDark, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(TranslationService.translate("points_label", currentLang), modifier = Modifier.weight(2f), color = PrimaryDark, fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Text(TranslationService.translate("type_label", currentLang), modifier = Modifier.weight(3f), color = PrimaryDark, fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Spacer(Modifier.width(36.dp))
        }
    }
}

/**
 * Shows one pending bid as a table row. Every session value other than "OPEN" gets the orange
 * CLOSE styling. The chip's text comes from translating the lowercased session, so "OPEN" is
 * looked up as "open". Tapping the small trailing surface calls onDelete, which the caller ties to
 * this row's index.
 */
@Composable
fun BidRow(bid: BidEntry, currentLang: String, onDelete: () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth(), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))) {
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(bid.digit, modifier = Modifier.weight(3f), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text("₹${bid.points}", modifier = Modifier.weight(2f), fontSize = 14.sp, fontWeight = FontWeight.W600, textAlign = TextAlign.Center)
            Box(modifier = Modifier.weight(3f), contentAlignment = Alignment.Center) {
                Surface(shape = RoundedCornerShape(20.dp), color = if (bid.session == "OPEN") Color(0xFFE8F5E9) else Color(0xFFFFF3E0), border = BorderStroke(1.dp, (if (bid.session == "OPEN") Color(0xFF4CAF50) else Color(0xFFFFA500)).copy(alpha = 0.3f))) {
                    Text(TranslationService.translate(bid.session.lowercase(), currentLang), modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp), color = if (bid.session == "OPEN") Color(0xFF2E7D32) else Color(0xFFE65100), fontSize = 11.sp, fontWeight = FontWeight.W600)
                }
            }
            Surface(modifier = Modifier.size(32.dp).clickable(onClick = onDelete).border(1.dp, PrimaryBlue.copy(alpha = 0.15f), RoundedCornerShape(8.dp)), shape = RoundedCornerShape(8.dp), color = PrimaryBlue.copy(alpha = 0.08f)) {
                Icon(Icons.Outlined.Delete, null, modifier = Modifier.padding(6.dp), tint = PrimaryBlue)
            }
        }
    }
}

/**
 * Fills the table's body while the list is empty, and its bottom-rounded corners close the card
 * opened by BidsTableHeader's top corners.
 */
@Composable
fun NoBidsPlaceholder(currentLang: String) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(bottomStart = 14.dp, bottomEnd = 14.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))) {
        Column(modifier = Modifier.padding(vertical = 40.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Outlined.Inbox, null, modifier = Modifier.size(40.dp), tint = Color.Gray.copy(alpha = 0.4f))
            Text(TranslationService.translate("no_bids_added", currentLang), color = Color.Gray, fontSize = 14.sp)
        }
    }
}

/**
 * Holds no state of its own: it shows the counts it is given and forwards taps to onSubmit. While
 * isLoading is true the button is disabled and shows a spinner in place of its label, so no second
 * submit can start until the state leaves Loading.
 */
@Composable
fun BottomBidBar(
    totalBids: Int,
    totalPoints: Int,
    isLoading: Boolean,
    currentLang: String,
    onSubmit: () -> Unit
) {
    Surface(modifier = Modifier.fillMaxWidth(), color = Color.White, shadowElevation = 16.dp) {
        Row(modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp).fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("$totalBids", color = PrimaryBlue, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(TranslationService.translate("bids_label", currentLang), color = Color.Gray, fontSize = 14.sp)
            }
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text("$totalPoints", color = PrimaryBlue, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(TranslationService.translate("points_label", currentLang), color = Color.Gray, fontSize = 14.sp)
            }
            Button(
                onClick = onSubmit,
                modifier = Modifier.height(50.dp).padding(horizontal = 10.dp),
                enabled = !isLoading,
                shape = RoundedCornerShape(30.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryBlue),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 8.dp)
            ) {
                if (isLoading) CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White, strokeWidth = 2.dp)
                else Text(TranslationService.translate("final_submit", currentLang).uppercase(), fontWeight = FontWeight.Bold, fontSize = 14.sp, color = Color.White, letterSpacing = 1.sp)
            }
        }
    }
}

/**
 * Renders a selectable session tile that is filled dark with white text when selected, and white
 * with dark text otherwise. The caller passes a weighted modifier, so tiles sharing a row split
 * its width evenly.
 */
@Composable
fun SessionButton(label: String, isSelected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Surface(modifier = modifier.height(45.dp).clickable(onClick = onClick), shape = RoundedCornerShape(8.dp), color = if (isSelected) PrimaryDark else Color.White, border = BorderStroke(1.dp, PrimaryDark)) {
        Box(contentAlignment = Alignment.Center) { Text(text = label, color = if (isSelected) Color.White else PrimaryDark, fontWeight = FontWeight.Bold) }
    }
}
