package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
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
import com.example.matkaapp.ui.theme.PrimaryRed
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
    val currentLang = TranslationService.LocalLanguage.current

    LaunchedEffect(Unit) {
        if (isDisawar) disawarViewModel?.loadGames(phoneNumber) else homeViewModel?.fetchGames(phoneNumber)
    }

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
    val error: String? = when (state) {
        is DisawarUiState.Error -> state.message
        is HomeState.Error -> state.message
        else -> null
    }

    Scaffold(
        topBar = {
            Surface(
                shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp),
                color = PrimaryRed,
                shadowElevation = 8.dp
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                    Text(
                        TranslationService.translate("charts", currentLang),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        },
        containerColor = Color(0xFFF5F6FA)
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFF5F6FA))
        ) {
            when {
                games == null -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = PrimaryRed)
                games.isEmpty() -> Text(
                    error ?: TranslationService.translate("no_markets_found", currentLang),
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    color = Color.Gray,
                    fontSize = 14.sp
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    items(games) { game ->
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onGameSelected(game.name) },
                            shape = RoundedCornerShape(12.dp),
                            color = Color.White,
                            border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(Icons.Filled.BarChart, contentDescription = null, modifier = Modifier.size(22.dp), tint = PrimaryRed)
                                Spacer(Modifier.width(12.dp))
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
                }
            }
        }
    }
}
