/*
 * Shows the markets a user can open a chart for, reading either the regular list or the Disawar
 * list depending on isDisawar. On first composition it asks the matching view model to load. The
 * collected state is then reduced to a nullable game list and an optional error text. CardList
 * turns these into a spinner, a centred message, or a column of cards whose row content comes from
 * the caller. Tapping a market passes its name to onGameSelected. CardList is generic over the
 * item type, so the game rates screen reuses it with rows of a different type.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.data.models.GameModel
import com.example.matkaapp.ui.components.ScreenScaffold
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.DisawarUiState
import com.example.matkaapp.viewmodel.DisawarViewModel
import com.example.matkaapp.viewmodel.HomeState
import com.example.matkaapp.viewmodel.HomeViewModel

/**
 * Market names to pick a chart from. The regular list comes from homeViewModel, the Disawar list
 * from disawarViewModel; each route passes only the one that matches isDisawar.
 */
@Composable
fun ChartsListScreen(
    phoneNumber: String,
    isDisawar: Boolean,
    homeViewModel: HomeViewModel? = null,
    disawarViewModel: DisawarViewModel? = null,
    onBack: () -> Unit,
    onGameSelected: (String) -> Unit
) {
    // Read from the composition local, so a language change recomposes the screen and retranslates
    // every label below.
    val currentLang = TranslationService.LocalLanguage.current

    // Keyed on Unit, so the load runs once while the screen stays composed and does not run again
    // if phoneNumber or isDisawar change later. The safe call does nothing when the matching view
    // model was not passed.
    LaunchedEffect(Unit) {
        if (isDisawar) disawarViewModel?.loadGames(phoneNumber) else homeViewModel?.fetchGames(phoneNumber)
    }

    // Typed Any? because the two flows carry unrelated state types. When no view model was passed
    // this is null, which the when below treats as still loading.
    val state: Any? =
        if (isDisawar) disawarViewModel?.uiState?.collectAsState()?.value
        else homeViewModel?.homeState?.collectAsState()?.value
    // null while loading; an error gives no games and its message.
    val games: List<GameModel>? = when (state) {
        is DisawarUiState.Success -> state.games
        is HomeState.Success -> state.games
        is DisawarUiState.Error, is HomeState.Error -> emptyList()
        else -> null
    }
    // Only Error states give a message. It replaces the translated "no markets" text, so an empty
    // list caused by a failure shows the failure instead.
    val error: String? = when (state) {
        is DisawarUiState.Error -> state.message
        is HomeState.Error -> state.message
        else -> null
    }

    // The scaffold hands its content modifier to CardList. games == null means loading. For
    // example, HomeState.Error gives emptyList() and not null, so the spinner stops and emptyText
    // shows the error message.
    ScreenScaffold(TranslationService.translate("charts", currentLang), onBack) { modifier ->
        CardList(
            modifier,
            isLoading = games == null,
            items = games.orEmpty(),
            emptyText = error ?: TranslationService.translate("no_markets_found", currentLang),
            onClick = { game -> onGameSelected(game.name) }
        ) { game ->
            Icon(Icons.Filled.BarChart, contentDescription = null, modifier = Modifier.size(22.dp), tint = PrimaryBlue)
            Spacer(Modifier.width(12.dp))
            // weight(1f) takes all the width the icons leave, pushing the arrow to the card's far
            // end and letting long names wrap before it.
            Text(
                game.name,
                modifier = Modifier.weight(1f),
                color = Color(0xFF1A1D2E),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.Gray)
        }
    }
}

/**
 * Spinner while loading, [emptyText] when there is nothing, else one white card per item with
 * [row] laid out in it; [onClick], when given, makes each card clickable. Used by the charts and
 * game rates lists.
 */
@Composable
internal fun <T> CardList(
    modifier: Modifier,
    isLoading: Boolean,
    items: List<T>,
    emptyText: String,
    onClick: ((T) -> Unit)? = null,
    row: @Composable RowScope.(T) -> Unit
) {
    // A Box lets the spinner and the empty text be centred with align.
    Box(modifier = modifier) {
        // The branch order matters: isLoading is checked first, so an empty list while loading
        // shows the spinner, not emptyText.
        when {
            isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = PrimaryBlue)
            items.isEmpty() -> Text(
                emptyText,
                modifier = Modifier.align(Alignment.Center).padding(24.dp),
                color = Color.Gray,
                fontSize = 14.sp
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Items carry no key, so each card is identified by its position. fillMaxWidth
                // comes before the optional clickable, which makes the whole card width respond to
                // taps.
                items(items) { item ->
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(if (onClick != null) Modifier.clickable { onClick(item) } else Modifier),
                        shape = RoundedCornerShape(12.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Called with the Row as RowScope receiver, so callers can use
                            // Modifier.weight inside their row content.
                            row(item)
                        }
                    }
                }
            }
        }
    }
}
