/*
 * Shows the Disawar dashboard: four fixed shortcut buttons followed by the Disawar markets from
 * DisawarViewModel. Entering the screen, or a change of phoneNumber, starts a load. The collected
 * state then decides whether a spinner, an error line or one card per market follows the buttons.
 * Shortcut buttons pass a fixed route string to onNavigateToFixed, and market cards pass the
 * market name to onNavigateToMenu. Market cards reuse the home screen's MarketCardFrame without
 * result numbers.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.matkaapp.ui.components.BackTopAppBar
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.data.models.GameModel
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.ErrorRed
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.DisawarUiState
import com.example.matkaapp.viewmodel.DisawarViewModel

/**
 * The view model is passed in and not created here, so its loaded state is whatever other screens
 * sharing it have left.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisawarScreen(
    disawarViewModel: DisawarViewModel,
    phoneNumber: String,
    onNavigateBack: () -> Unit,
    onNavigateToMenu: (String) -> Unit,
    onNavigateToFixed: (String) -> Unit
) {
    // The by delegate makes every new state emitted by uiState recompose the list.
    val uiState by disawarViewModel.uiState.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // Keyed on phoneNumber, so the games are loaded again only when the number changes, not on
    // every recomposition.
    LaunchedEffect(phoneNumber) { disawarViewModel.loadGames(phoneNumber) }

    Scaffold(
        topBar = {
            BackTopAppBar(TranslationService.translate("disawar_market", currentLang), onNavigateBack)
        },
        containerColor = BgGrey
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The buttons are the first lazy item, so they scroll away with the market list
            // instead of staying fixed.
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // weight(1f) on both buttons of a row splits its width in half. Each
                        // string is used both as the translation key for the label and as the
                        // route sent on click.
                        FixedButton(TranslationService.translate("bid_history", currentLang), Modifier.weight(1f)) { onNavigateToFixed("bid_history") }
                        FixedButton(TranslationService.translate("winning_history", currentLang), Modifier.weight(1f)) { onNavigateToFixed("winning_history") }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FixedButton(TranslationService.translate("charts", currentLang), Modifier.weight(1f)) { onNavigateToFixed("charts") }
                        FixedButton(TranslationService.translate("game_rates", currentLang), Modifier.weight(1f)) { onNavigateToFixed("game_rates") }
                    }
                }
            }
            // Each branch adds its own items after the buttons. Only the three listed state types
            // add anything.
            when (val state = uiState) {
                is DisawarUiState.Loading -> item {
                    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = PrimaryBlue)
                    }
                }
                is DisawarUiState.Error -> item {
                    // Shown as the message arrives, without translation.
                    Text(state.message, modifier = Modifier.fillMaxWidth().padding(16.dp), color = ErrorRed, fontSize = 14.sp)
                }
                is DisawarUiState.Success -> items(state.games) { game ->
                    DisawarGameCard(game, currentLang) { onNavigateToMenu(game.name) }
                }
            }
        }
    }
}

/**
 * Fixed 46dp height with only 6dp side padding, so longer translated labels get most of the width
 * and wrap, centred, inside the button.
 */
@Composable
private fun FixedButton(label: String, modifier: Modifier, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier.height(46.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PrimaryBlue),
        contentPadding = PaddingValues(horizontal = 6.dp)
    ) {
        Text(label, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
    }
}

/**
 * Unlike the home MarketCard, the click ignores the session status and the trailing slot is a
 * plain arrow, not a chart button.
 */
@Composable
private fun DisawarGameCard(game: GameModel, currentLang: String, onClick: () -> Unit) =
    MarketCardFrame(game, currentLang, showNumbers = false, onClick = onClick) {
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = PrimaryBlue)
    }
