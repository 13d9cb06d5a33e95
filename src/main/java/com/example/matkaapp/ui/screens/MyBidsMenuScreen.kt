/*
 * Shows a header with the translated title and the wallet balance, and a menu of two cards that
 * lead to bid history or winning history. The balance comes from walletViewModel.balance as
 * Compose state, and a fetch for the given phone number starts when the screen enters composition.
 * Both cards call the same onNavigate callback and differ only in the Boolean they pass, so the
 * caller decides which list to open.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.R
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.WalletViewModel

@Composable
fun MyBidsMenuScreen(phoneNumber: String, walletViewModel: WalletViewModel, onNavigate: (Boolean) -> Unit) {
    val balance by walletViewModel.balance.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current

    // Keyed on phoneNumber, so the fetch runs on first composition and again only if a different
    // number is passed; meanwhile the header shows the flow's current value and updates when
    // balance changes.
    LaunchedEffect(phoneNumber) { walletViewModel.fetchWalletBalance(phoneNumber) }

    Column(Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().background(PrimaryBlue).padding(horizontal = 16.dp, vertical = 18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all leftover width, which keeps the balance text pushed
            // to the right edge of the bar.
            Text(
                TranslationService.translate("my_bids", currentLang),
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text("₹$balance", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // false selects bid history and true selects winning history; swapping this mapping in
            // the caller would open the wrong list.
            MyBidsMenuItem(painterResource(R.drawable.ic_history), TranslationService.translate("bid_history", currentLang)) { onNavigate(false) }
            MyBidsMenuItem(painterResource(R.drawable.ic_trophy), TranslationService.translate("winning_history", currentLang)) { onNavigate(true) }
        }
    }
}

/**
 * One tappable menu row: the whole card is clickable, and the label fills the width between the
 * leading icon and the trailing arrow.
 */
@Composable
private fun MyBidsMenuItem(icon: Painter, label: String, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(Modifier.padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
            // Both icons have a null contentDescription, so accessibility services announce only
            // the label text for the row.
            Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = PrimaryBlue)
            Spacer(Modifier.width(14.dp))
            Text(label, modifier = Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF1A1D2E))
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color(0xFF8A8D9B))
        }
    }
}
