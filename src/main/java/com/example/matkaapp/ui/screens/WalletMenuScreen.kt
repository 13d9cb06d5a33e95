/*
 * Shows the wallet balance with a column of five tappable entries below it, all inside a
 * vertically scrolling column. On entry it asks WalletViewModel to fetch the balance for the phone
 * number, then redraws whenever the balance flow emits. Each entry's label is looked up through
 * TranslationService with the same key that the entry passes to onNavigate, so routing is left
 * entirely to the caller.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AddCard
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.MoveToInbox
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BalanceCard
import com.example.matkaapp.ui.components.ScreenScaffold
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.WalletViewModel

// Balance on top and one entry per wallet action; each entry hands its key to onNavigate.
@Composable
fun WalletMenuScreen(
    phoneNumber: String,
    viewModel: WalletViewModel,
    onNavigate: (String) -> Unit,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // collectAsState makes the card recompose each time viewModel.balance emits, starting from the
    // flow's current value.
    val balance by viewModel.balance.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // Keyed on Unit, the fetch runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.fetchWalletBalance(phoneNumber) }

    ScreenScaffold(TranslationService.translate("wallet", currentLang), onBack) { modifier ->
        Column(modifier = modifier.verticalScroll(rememberScrollState())) {
            // The balance card scrolls with the menu because both sit in the same verticalScroll
            // column.
            BalanceCard(balance, label = TranslationService.translate("available_balance", currentLang))

            Surface(
                modifier = Modifier.padding(16.dp).fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                Column {
                    // Each key string is used twice, as the translation key and as the route
                    // passed to onNavigate, so changing one without the other splits label from
                    // destination.
                    WalletMenuItem(Icons.Filled.AddCard, TranslationService.translate("add_fund", currentLang)) { onNavigate("add_fund") }
                    WalletMenuItem(Icons.Filled.MoveToInbox, TranslationService.translate("withdraw_fund", currentLang)) { onNavigate("withdraw_fund") }
                    WalletMenuItem(Icons.Filled.History, TranslationService.translate("deposit_history", currentLang)) { onNavigate("deposit_history") }
                    WalletMenuItem(Icons.AutoMirrored.Filled.ReceiptLong, TranslationService.translate("withdraw_history", currentLang)) { onNavigate("withdraw_history") }
                    WalletMenuItem(Icons.Filled.AccountBalance, TranslationService.translate("withdraw_method", currentLang)) { onNavigate("withdraw_method") }
                }
            }
        }
    }
}

@Composable
private fun WalletMenuItem(icon: ImageVector, label: String, onClick: () -> Unit) {
    // clickable comes before padding, so the tap area and ripple cover the 16 dp padding as well
    // as the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Surface(
            modifier = Modifier.size(36.dp),
            shape = RoundedCornerShape(10.dp),
            color = PrimaryBlue.copy(alpha = 0.12f)
        ) {
            // The icon is decorative with no content description; the label text carries the
            // meaning.
            Icon(icon, contentDescription = null, modifier = Modifier.padding(8.dp), tint = PrimaryBlue)
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1 lets the label take all free width, which pushes the chevron to the far end.
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = Color(0xFF1A1D2E),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        // The chevron is decorative and has no click handler of its own; taps go to the row.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.Gray)
    }
}
