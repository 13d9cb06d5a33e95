/*
 * Builds the Odd Even betting screen from three flows: pending bids and bidding state come from
 * BiddingViewModel, and the wallet balance comes from WalletViewModel. The session choice, the
 * selected tab and the entered points are remembered locally and passed as MutableState objects
 * into the list items, which can change them. When a bid succeeds, the screen resets the tab and
 * points, clears the pending bids, reloads the balance and shows a success dialog. Bidding errors
 * go to showAlert. The session picker is shared through SessionDropdownBox, which takes a
 * caller-supplied label.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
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
fun OddEvenScreen(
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

    // Only the status "Open Session" offers both OPEN and CLOSE; any other status offers just
    // CLOSE. The list is keyed on sessionStatus, so it is rebuilt only when that status changes.
    val availableSessions = remember(sessionStatus) {
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE")
    }
    // This is keyed on the list, so a new session list resets the choice to its first entry. The
    // "CLOSE" fallback applies only to an empty list, which the code above never produces.
    val selectedSession = remember(availableSessions) { mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") }
    val selectedTab = remember { mutableStateOf(0) }
    val points = remember { mutableStateOf("") }
    val dropdownExpanded = remember { mutableStateOf(false) }

    // The ten digits are split by parity: 1, 3, 5, 7, 9 are odd and 2, 4, 6, 8, 0 are even. These
    // lists are not remembered and are rebuilt on each recomposition.
    val oddNumbers = listOf("1", "3", "5", "7", "9")
    val evenNumbers = listOf("2", "4", "6", "8", "0")

    var showSuccessDialog by remember { mutableStateOf(false) }

    // Because the key is Unit, this runs once when the screen enters composition, not on later
    // recompositions.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // This relaunches each time biddingState changes. On Success it restores the screen to its
    // starting input (tab 0, empty points, no pending bids) before reloading the balance.
    LaunchedEffect(biddingState) {
        when (biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                selectedTab.value = 0
                points.value = ""
                viewModel.clearBids()
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> showAlert((biddingState as BiddingState.Error).message)
            else -> {}
        }
    }

    // The bottom bar receives rememberUpdatedState wrappers so it reads the latest balance, bids
    // and state. The trailing () invokes the composable lambda that OddEvenBottomBarContent
    // returns.
    Scaffold(
        topBar = {
            BidAppBar(
                gameName,
                "ODD EVEN",
                walletBalance,
                onBack
            )
        },
        bottomBar = {
            OddEvenBottomBarContent(currentLang, rememberUpdatedState(walletBalance), rememberUpdatedState(pendingBids), showAlert, viewModel, phoneNumber, gameName, rememberUpdatedState(biddingState))()
        }
    ) { padding ->

        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(BgGrey),
            contentPadding = PaddingValues(16.dp)
        ) {

            // The session picker, the tabs and the bidding input always come first; the bid table
            // follows only when bids exist.
            item { OddEvenSessionDropdown(dropdownExpanded, selectedSession, availableSessions) }
            item { OddEvenTabsItem(selectedTab) }
            item { OddEvenBiddingItem(showAlert, viewModel, selectedSession, points, oddNumbers, evenNumbers, selectedTab) }

            // With no pending bids, neither the header nor any rows are emitted.
            if (pendingBids.isNotEmpty()) {
                item {
                    BidsTableHeader(currentLang)
                }

                // The index is ignored. Each row's remove action passes that row's own bid to
                // removeBid.
                itemsIndexed(pendingBids) { _, bid ->
                    BidRow(bid, currentLang) { viewModel.removeBid(bid) }
                }
            }
        }
    }

    // The dialog stays up until it is dismissed; dismissing it only clears the flag.
    if (showSuccessDialog) {
        BidSuccessDialog(
            onDismiss = { showSuccessDialog = false }
        )
    }
}

/**
 * Two-line toggle button; when selected, the blue fill, border, shadow and white text mark it.
 */
@Composable
fun TabDetailButton(
    title: String,
    subtitle: String,
    isSelected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier is applied first, then the 60dp height, then clickable, so the whole
    // fixed-height area responds to taps.
    Surface(
        modifier = modifier.height(60.dp).clickable { onClick() },
        shape = RoundedCornerShape(10.dp),
        color = if (isSelected) PrimaryBlue else Color.White,
        border = BorderStroke(1.dp, if (isSelected) PrimaryBlue else Color(0xFFE2E4EC)),
        shadowElevation = if (isSelected) 4.dp else 0.dp
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(title, color = if (isSelected) Color.White else Color.Gray, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(2.dp))
            // When selected, the subtitle uses white at 70% alpha so it reads as secondary to the
            // title.
            Text(subtitle, color = if (isSelected) Color.White.copy(alpha = 0.7f) else Color.Gray, fontSize = 11.sp)
        }
    }
}

/**
 * The label calls OddEvenSessionLabel(selectedSession) and invokes the composable it returns, so
 * the text follows the current selection.
 */
@Composable
private fun OddEvenSessionDropdown(
    dropdownExpanded: MutableState<Boolean>,
    selectedSession: MutableState<String>,
    availableSessions: List<String>
) = SessionDropdownBox(dropdownExpanded, selectedSession, availableSessions) { OddEvenSessionLabel(selectedSession)() }

/** The session picker of the Odd Even and Red Bracket screens: [label] shows the choice. */
@Composable
internal fun SessionDropdownBox(
    dropdownExpanded: MutableState<Boolean>,
    selectedSession: MutableState<String>,
    availableSessions: List<String>,
    label: @Composable () -> Unit
) {
    // Wrapping both in a Box anchors the DropdownMenu to the Surface it opens from.
    Box {
        Surface(
            modifier = Modifier.fillMaxWidth().clickable { dropdownExpanded.value = true },
            shape = RoundedCornerShape(12.dp),
            color = Color.White,
            border = BorderStroke(1.dp, Color(0xFFE2E4EC))
        ) {
            label()
        }
        // Dismissing outside the menu closes it and keeps the old selection. Picking an item
        // stores that session and then closes the menu.
        DropdownMenu(expanded = dropdownExpanded.value, onDismissRequest = { dropdownExpanded.value = false }) {
            availableSessions.forEach { session ->
                DropdownMenuItem(text = { Text(session) }, onClick = {
                    selectedSession.value = session
                    dropdownExpanded.value = false
                })
            }
        }
    }
    // The spacer sits outside the Box, so it adds 16dp below the whole picker within the caller's
    // layout.
    Spacer(modifier = Modifier.height(16.dp))
}
