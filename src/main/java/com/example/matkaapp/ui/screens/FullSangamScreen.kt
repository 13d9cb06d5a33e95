/*
 * Runs the Full Sangam bidding screen, where the user enters an open pana, a close pana and
 * points, adds them to a pending list and then submits that list. Field text lives in local
 * remembered state. Pending bids, bidding status and wallet balance are collected from the two
 * view models. PlaceBidSection validates the fields and adds a bid to BiddingViewModel. Once the
 * list is non-empty, a bottom bar submits it after a balance check, and a Success state clears
 * everything and shows the success dialog.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.components.BidSuccessDialog
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun FullSangamScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // These values survive recomposition but not leaving the screen, and only a successful
    // submission resets them.
    var openPana by remember { mutableStateOf("") }
    var closePana by remember { mutableStateOf("") }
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

    // Restarts whenever biddingState changes value. On success, the balance is fetched again
    // because the submitted points have left the wallet.
    LaunchedEffect(biddingState) {
        if (biddingState is BiddingState.Success) {
            showSuccessDialog = true
            openPana = ""
            closePana = ""
            points = ""
            viewModel.clearBids()
            walletViewModel.fetchWalletBalance(phoneNumber)
        } else if (biddingState is BiddingState.Error) {
            // The explicit cast is needed because biddingState is a delegated property, which
            // Kotlin will not smart-cast.
            showAlert((biddingState as BiddingState.Error).message)
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(
                gameName = gameName,
                screenTitle = "FULL SANGAM",
                walletBalance = walletBalance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // The displayed total treats unparsable points as 0 and truncates to Int, so bids
                // of "10" and "25" show 35.
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    currentLang = currentLang,
                    onSubmit = {
                        val balanceVal = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        
                        if (totalBidAmount > balanceVal) {
                            // With balance "100" and bids of 60 and 50, 110 > 100, so this alert
                            // shows and nothing is sent. An equal total passes, and an unparsable
                            // balance counts as 0.0.
                            showAlert("Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balanceVal")
                        } else {
                            // The result arrives later through biddingState and is handled by the
                            // effect above.
                            viewModel.submitBids(phoneNumber, gameName)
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
            // 1. Input Section: Open Pana and Close Pana
            item {
                // The parent keeps the text, so these callbacks write straight into the remembered
                // fields.
                OpenClosePanaInputs(
                    openPana = openPana,
                    closePana = closePana,
                    onOpenPanaChange = { openPana = it },
                    onClosePanaChange = { closePana = it }
                )
            }
            
            // 2. Points Input
            item {
                PanaPointsSection(
                    points = points,
                    onPointsChange = { points = it }
                )
            }
            
            // 3. Place Bid Submit
            item {
                // The current field values are passed in, and adding a bid does not clear them, so
                // the same bid can be added repeatedly.
                PlaceBidSection(
                    showAlert = showAlert,
                    viewModel = viewModel,
                    openPana = openPana,
                    closePana = closePana,
                    points = points
                )
            }
            
            // 4. Info Section
            item {
                SangamInfoSection()
            }
            
            // 5. Pending Bids
            if (pendingBids.isEmpty()) {
                // When there are no bids, a single placeholder item takes the place of the list.
                item {
                    NoBidsPlaceholder(currentLang)
                }
            } else {
                // The index is ignored, and each row's remove callback captures its own bid
                // object.
                itemsIndexed(pendingBids) { _, bid ->
                    BidRow(bid, currentLang) { viewModel.removeBid(bid) }
                }
            }
        }
    }
    
    // Drawn outside the Scaffold, the dialog stays until dismissed regardless of later
    // biddingState changes.
    if (showSuccessDialog) {
        BidSuccessDialog(
            onDismiss = { 
                showSuccessDialog = false
            }
        )
    }
}

@Composable
private fun OpenClosePanaInputs(
    openPana: String,
    closePana: String,
    onOpenPanaChange: (String) -> Unit,
    onClosePanaChange: (String) -> Unit
) {
    // Places both pana fields in one shared row, passing each its translation key, current text,
    // the value 3 and its change callback.
    SangamInputRow("open_pana", openPana, 3, onOpenPanaChange, "close_pana", closePana, 3, onClosePanaChange)
}

// Both panas must be valid panas and the points a positive number; the bid is "open-close".
@Composable
private fun PlaceBidSection(
    showAlert: (String) -> Unit,
    viewModel: BiddingViewModel,
    openPana: String,
    closePana: String,
    points: String
) {
    // Read once here so the button label follows the app's current language.
    val currentLang = TranslationService.LocalLanguage.current
    Spacer(Modifier.height(16.dp))
    // For example, open 123 and close 456 become a bid "123-456" under "OPEN" with label "Full
    // Sangam". Points such as "0", "-5" or "abc" are rejected because a failed parse becomes 0.
    Button(
        onClick = {
            when {
                // Membership is an exact string match, so stray spaces fail unless allPanaNumbers
                // holds that exact string. The checks run in order, so only the first failure is
                // reported.
                openPana !in allPanaNumbers -> showAlert("⚠️ Invalid Pana\n\nEnter a valid open pana.")
                closePana !in allPanaNumbers -> showAlert("⚠️ Invalid Pana\n\nEnter a valid close pana.")
                (points.toIntOrNull() ?: 0) <= 0 -> showAlert("⚠️ Invalid Points\n\nPlease enter a valid positive number.")
                else -> viewModel.addBid("OPEN", "$openPana-$closePana", points, "Full Sangam")
            }
        },
        modifier = Modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2F4F4F))
    ) {
        // The label text comes from the translation table and is uppercased for every language.
        Text(TranslationService.translate("add_bid_btn", currentLang).uppercase(), fontWeight = FontWeight.Bold, color = Color.White)
    }
    Spacer(Modifier.height(16.dp))
}

@Composable
private fun SangamInfoSection() {
    // The note text is looked up by key in the current language at each composition.
    NoteCard(TranslationService.translate("full_sangam_note", TranslationService.LocalLanguage.current))
}
