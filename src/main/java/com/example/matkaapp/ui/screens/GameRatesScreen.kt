/*
 * Shows the rates list for regular or Disawar games. A fetch starts when the screen is entered and
 * again if isDisawar changes. The rates, loading flag and error message come from three separate
 * flows and are fed into the shared CardList. Each row shows the game name and its bet and win
 * amounts. The rows are not clickable.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.ScreenScaffold
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.GameRatesViewModel

// Rates list (regular or Disawar); youWillGet is shown as given in the top bar.
@Composable
fun GameRatesScreen(
    gameRatesViewModel: GameRatesViewModel,
    isDisawar: Boolean,
    youWillGet: String,
    onBack: () -> Unit
) {
    // Three independent flows, so each can change alone. For example, isLoading can turn false in
    // one recomposition before rates arrive in the next.
    val rates by gameRatesViewModel.rates.collectAsState()
    val isLoading by gameRatesViewModel.isLoading.collectAsState()
    val errorMessage by gameRatesViewModel.errorMessage.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // Keyed on isDisawar, so switching between regular and Disawar rates triggers a new fetch.
    LaunchedEffect(isDisawar) { gameRatesViewModel.fetchRates(isDisawar) }

    // The error message only shows when the rate list is empty and not loading. If an error
    // arrives while earlier rates are still held, the rates stay on screen and the error is not
    // shown.
    ScreenScaffold(
        TranslationService.translate("game_rates", currentLang),
        onBack,
        trailing = {
            Text(
                youWillGet,
                modifier = Modifier.padding(end = 12.dp),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
    ) { modifier ->
        CardList(
            modifier,
            isLoading = isLoading,
            items = rates,
            emptyText = errorMessage ?: TranslationService.translate("no_rates_found", currentLang)
        ) { rate ->
            Text(
                rate.gameName,
                modifier = Modifier.weight(1f),
                color = Color(0xFF1A1D2E),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // Both amounts are printed as given with a dash between them. For example, betAmount
            // 10 and winAmount 95 show as "10 - 95".
            Text(
                "${rate.betAmount} - ${rate.winAmount}",
                color = PrimaryBlue,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }
}
