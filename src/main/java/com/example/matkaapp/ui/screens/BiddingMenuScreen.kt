/*
 * Shows the game-type picker for one game: a two-column grid of cards under a bid app bar that
 * displays the wallet balance. The balance comes from WalletViewModel and is fetched again when
 * the phone number changes. A full-width header line translates the session status through
 * sessionStatusKey. Tapping a card passes that game type's English name to onGameSelect, and what
 * happens next is up to the caller.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BidAppBar
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.WalletViewModel

// The English name is what onGameSelect receives; the key only picks the shown label.
private val gameTypes = listOf(
    "Single Digit" to "single_digit",
    "Jodi" to "jodi",
    "Single Pana" to "single_pana",
    "Double Pana" to "double_pana",
    "Triple Pana" to "triple_pana",
    "Half Sangam A" to "half_sangam_a",
    "Half Sangam B" to "half_sangam_b",
    "Full Sangam" to "full_sangam",
    "SP DP TP" to "sp_dp_tp",
    "Red Bracket" to "red_bracket",
    "Odd Even" to "odd_even"
)

/**
 * gameName is shown as the bar title; phoneNumber is used only to fetch the balance.
 */
@Composable
fun BiddingMenuScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    walletViewModel: WalletViewModel,
    onBackClick: () -> Unit,
    onGameSelect: (String) -> Unit
) {
    // The balance is collected here and passed down, so the bar's balance updates whenever the
    // view model emits a new value.
    val walletBalance by walletViewModel.balance.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // Keyed on phoneNumber, so the fetch runs again if a different number is passed while the
    // screen stays composed.
    LaunchedEffect(phoneNumber) { walletViewModel.fetchWalletBalance(phoneNumber) }

    // The Scaffold padding reserves the app bar's height; the grid applies it before fillMaxSize
    // so its first row is not hidden under the bar.
    Scaffold(
        topBar = { BidAppBar(gameName, TranslationService.translate("select_game_type", currentLang), walletBalance, onBackClick) },
        containerColor = BgGrey
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // maxLineSpan makes the status header cover both columns instead of sitting in one
            // cell.
            item(span = { GridItemSpan(maxLineSpan) }) {
                // For example, "Close Session" maps to "close_session", while an empty status
                // falls through to "market_closed".
                Text(
                    TranslationService.translate(sessionStatusKey(sessionStatus), currentLang),
                    color = PrimaryBlue,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // Destructuring the pair gives each card both of its values; the whole 90dp card is
            // the tap target.
            items(gameTypes) { (type, key) ->
                Card(
                    modifier = Modifier.fillMaxWidth().height(90.dp).clickable { onGameSelect(type) },
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    // The Box centers labels that wrap onto two lines inside the fixed 90dp
                    // height, and its 8dp padding keeps them off the card edge.
                    Box(Modifier.fillMaxSize().padding(8.dp), contentAlignment = Alignment.Center) {
                        Text(
                            TranslationService.translate(key, currentLang),
                            color = Color(0xFF1A1D2E),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * Maps a GameModel session status to its translation key; an unknown status is shown through the
 * "market_closed" key.
 */
internal fun sessionStatusKey(status: String): String = when (status) {
    "Open Session" -> "open_session"
    "Close Session" -> "close_session"
    else -> "market_closed"
}
