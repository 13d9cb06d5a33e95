/*
 * Shows a fixed menu of three bet types for one Disawar market under a back bar titled with
 * gameType. Each card shows its label translated into the current language but reports the
 * untranslated English text to onMenuItemClick. The screen reads no view model and holds no state
 * of its own.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.matkaapp.ui.components.BackTopAppBar
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryBlue

/**
 * gameType is only used as the top bar title. The caller decides from the returned text where to
 * go.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisawarGameMenuScreen(gameType: String, onBackClick: () -> Unit, onMenuItemClick: (String) -> Unit) {
    // Recomposes on a language change, so the card labels follow the current language while the
    // values sent to onMenuItemClick stay the same.
    val currentLang = TranslationService.LocalLanguage.current
    // The English text is what onMenuItemClick receives; the key only picks the shown label.
    val menuItems = listOf("Left Digit" to "left_digit", "Right Digit" to "right_digit", "Jodi" to "jodi")

    // Scaffold padding is applied before the extra 16dp, so the cards start below the back bar and
    // keep a margin from its edge.
    Scaffold(
        topBar = {
            BackTopAppBar(gameType, onBackClick)
        },
        containerColor = BgGrey
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The list order sets the card order. Each Pair is split into the reported text and
            // the translation key.
            menuItems.forEach { (text, key) ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { onMenuItemClick(text) },
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    Row(Modifier.padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) fills the space before the arrow, keeping the arrow at the
                        // right edge for labels of any length.
                        Text(
                            TranslationService.translate(key, currentLang),
                            modifier = Modifier.weight(1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Color(0xFF1A1D2E)
                        )
                        Spacer(Modifier.width(8.dp))
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, modifier = Modifier.size(22.dp), tint = PrimaryBlue)
                    }
                }
            }
        }
    }
}
