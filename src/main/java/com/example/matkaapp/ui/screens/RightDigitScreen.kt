/*
 * Builds the right-digit bidding screen, where the user queues single-digit bids with a points
 * amount and then submits the whole queue from the bottom bar. The two inputs live in local
 * Compose state, while the pending list, the submission state and the wallet balance come from
 * view-model flows collected here. A submit first checks the summed points against the wallet
 * balance, and the view model's Success or Error state then shows a dialog or an alert.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.*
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
import com.example.matkaapp.viewmodel.BidEntry
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun RightDigitScreen(
    gameName: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // Raw text of the two inputs; both are reset after a bid is queued or a submission succeeds.
    var digit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }

    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance is fetched once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Runs again whenever the collected state changes. On success it resets the form, empties the
    // queue and refreshes the balance shown in the app bar; on error it passes the message to
    // showAlert.
    LaunchedEffect(biddingState) {
        if (biddingState is BiddingState.Success) {
            showSuccessDialog = true
            digit = ""
            points = ""
            viewModel.clearBids()
            walletViewModel.fetchWalletBalance(phoneNumber)
        } else if (biddingState is BiddingState.Error) {
            showAlert((biddingState as BiddingState.Error).message)
        }
    }

    Scaffold(
        topBar = { BidAppBar(gameName, "RIGHT DIGIT", walletBalance, onBack) },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Shown only while bids are queued. Points are summed as doubles, with unparsable
                // entries counted as 0, and truncated for display.
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    currentLang = currentLang,
                    onSubmit = { 
                        val balance = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBid = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        
                        if (totalBid > balance) {
                            // An unparsable balance counts as 0, so any positive total fails here.
                            // For example, queued bids of 50 and 25 give 75.0 against a balance of
                            // 60.0, so this alert fires and nothing is submitted.
                            showAlert("Insufficient wallet balance. Required: ₹$totalBid, Available: ₹$balance")
                        } else {
                            viewModel.submitBids(phoneNumber, gameName, true)
                        }
                    }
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
            item {
                DigitInputItem(
                    value = digit,
                    onValueChange = { digit = it }
                )
            }

            item {
                PointsInputItem(
                    value = points,
                    onValueChange = { points = it }
                )
            }

            // A bid is queued only if the digit is non-empty and the points parse as an Int above
            // 0; otherwise the first failing rule is reported and the inputs are kept. Because the
            // points field has no digit filter, text such as 1.5 can reach this check and is
            // reported as invalid points.
            item {
                BidActionsItem(
                    onAddBid = {
                        if (digit.length < 1) showAlert("Please enter right digit")
                        else if (points.isEmpty() || points.toIntOrNull() == null || points.toInt() <= 0) showAlert("Enter valid points")
                        else {
                            viewModel.addBid("", digit, points, "Right Digit")
                            digit = ""
                            points = ""
                        }
                    }
                )
            }

            item {
                Spacer(modifier = Modifier.height(16.dp))
            }

            if (pendingBids.isEmpty()) {
                item { EmptyBidsItem(currentLang) }
            } else {
                // Rows are keyed by bid id, so removing one keeps the other rows' state in place;
                // ids must be unique, because LazyColumn rejects duplicate keys.
                items(pendingBids, key = { it.id }) { bid ->
                    RightDigitBidItem(bid, viewModel)
                }
            }
        }
    }

    // Drawn outside the Scaffold so it overlays the whole screen. Dismissing it only hides it,
    // because the queue was already cleared when success arrived.
    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}

/**
 * One character with digits only, so the field holds either a single digit 0-9 or nothing.
 */
@Composable
private fun DigitInputItem(value: String, onValueChange: (String) -> Unit) =
    DisawarNumberField(value, onValueChange, "Right Digit", maxLength = 1, placeholder = "0-9")

/**
 * Up to six characters with no digit filter. The number keyboard is only a hint, so validity is
 * checked when the bid is added.
 */
@Composable
private fun PointsInputItem(value: String, onValueChange: (String) -> Unit) =
    DisawarNumberField(value, onValueChange, "Points", maxLength = 6, digitsOnly = false)

/** The Disawar screens' number field: at most [maxLength] characters, digits only unless told otherwise. */
@Composable
internal fun DisawarNumberField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    maxLength: Int,
    placeholder: String? = null,
    digitsOnly: Boolean = true
) {
    // Edits that break the length or digit rule are dropped rather than trimmed, so the field
    // keeps its last accepted value. With maxLength 1, typing a second digit after 5 leaves 5 in
    // place.
    OutlinedTextField(
        value = value,
        onValueChange = { if (it.length <= maxLength && (!digitsOnly || it.all { c -> c.isDigit() })) onValueChange(it) },
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth()
    )
    // The spacer belongs to the field, so every caller gets the same 12 dp gap below it.
    Spacer(modifier = Modifier.height(12.dp))
}

@Composable
private fun BidActionsItem(onAddBid: () -> Unit) {
    Button(
        onClick = onAddBid,
        modifier = Modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PrimaryBlue)
    ) {
        Text("ADD BID", fontWeight = FontWeight.Bold, color = Color.White)
    }
}

@Composable
private fun RightDigitBidItem(bid: BidEntry, viewModel: BiddingViewModel) {
    // The row's remove action drops this bid from the view model's queue.
    BidRow(bid, TranslationService.LocalLanguage.current) { viewModel.removeBid(bid) }
}

/**
 * Shown in place of the bid rows while nothing is queued; also used by LeftDigitScreen and
 * DisawarJodiScreen.
 */
@Composable
internal fun EmptyBidsItem(currentLang: String) {
    // A white bordered card the width of the list, with its text looked up in TranslationService
    // for the given language.
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))) {
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Outlined.Inbox, null, modifier = Modifier.size(40.dp), tint = Color.Gray.copy(alpha = 0.4f))
            Text(TranslationService.translate("no_bids_added", currentLang), color = Color.Gray, fontSize = 14.sp)
        }
    }
}
