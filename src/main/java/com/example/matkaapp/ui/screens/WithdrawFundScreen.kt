/*
 * Shows a withdrawal screen. It reads the balance, wallet limits and loading flag from the view
 * model as Compose state, and refreshes the balance once when the screen opens. It checks the
 * typed amount against the configured minimum and maximum before asking the view model to send a
 * withdrawal request. The outcome comes back through the view model's wallet state, which a keyed
 * effect turns into an alert and, on success, into clearing the field and calling onSuccess. The
 * top bar and the amount field are private composables driven by the screen's state and callbacks.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoveToInbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BalanceCard
import com.example.matkaapp.ui.components.PrimaryActionButton
import com.example.matkaapp.ui.components.SectionHeader
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.WalletState
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * The caller provides alert display and navigation through showAlert, onBack and onSuccess, so
 * this screen never navigates or shows dialogs itself.
 */
@Composable
fun WithdrawFundScreen(
    phoneNumber: String,
    viewModel: WalletViewModel,
    onBack: () -> Unit,
    onSuccess: () -> Unit,
    showAlert: (String) -> Unit
) {
    // Each collectAsState subscription causes a recomposition when its flow emits, so the balance
    // card, limits and button spinner track the view model live.
    val balance by viewModel.balance.collectAsState()
    val config by viewModel.walletConfig.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // All translate calls below use this composition-local language, so a language change
    // recomposes every label.
    val currentLang = TranslationService.LocalLanguage.current
    // The amount is kept as raw text and parsed only when the button is pressed; remember keeps it
    // across recompositions but not across configuration changes.
    var amount by remember { mutableStateOf("") }
    val context = LocalContext.current

    // Keyed on Unit, this runs once when the screen enters composition and again only if it leaves
    // and re-enters.
    LaunchedEffect(Unit) { 
        viewModel.fetchWalletBalance(phoneNumber) 
    }

    val walletState by viewModel.walletState.collectAsState()

    // The effect restarts only when walletState changes to an unequal value, so an alert fires
    // once per distinct result rather than on every recomposition.
    LaunchedEffect(walletState) {
        when (val state = walletState) {
            is WalletState.ActionSuccess -> {
                showAlert(state.message)
                // The field is cleared before onSuccess runs, so it is already empty if the caller
                // keeps this screen on display.
                amount = ""
                onSuccess()
            }
            is WalletState.Error -> {
                showAlert(state.message)
            }
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            Surface(
                shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp),
                color = PrimaryBlue,
                shadowElevation = 8.dp
            ) {
                WithdrawFundTopBar(onBack = onBack, currentLang = currentLang)
            }
        },
        containerColor = BgGrey
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(BgGrey)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BalanceCard(balance, label = TranslationService.translate("available_balance", currentLang))

            SectionHeader(TranslationService.translate("withdraw_fund", currentLang))

            // Amount input
            Surface(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 6.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                // The field edits the screen-level amount through this lambda, which keeps the
                // value used for validation in one place.
                WithdrawFundAmountField(amount, { amount = it }, currentLang)
            }

            PrimaryActionButton(
                text = TranslationService.translate("send_request", currentLang),
                onClick = {
                    val withdrawAmt = amount.toIntOrNull() ?: 0
                    when {
                        // The checks run in order and only the first match shows an alert, so an
                        // empty field never reaches the limit checks.
                        amount.isEmpty() -> showAlert(TranslationService.translate("please_enter_amount", currentLang))
                        // Non-numeric text parses to 0, so with minWithdraw 100 an entry like
                        // "abc" shows the minimum message followed by "100". The limit is appended
                        // directly after the translated text.
                        withdrawAmt < config.minWithdraw -> showAlert(TranslationService.translate("min_withdrawal_msg", currentLang) + config.minWithdraw)
                        // With limits 100 and 10000, "500" passes both checks and the raw string
                        // "500", not the parsed Int, is passed to withdraw.
                        withdrawAmt > config.maxWithdraw -> showAlert(TranslationService.translate("max_withdrawal_msg", currentLang) + config.maxWithdraw)
                        else -> viewModel.withdraw(phoneNumber, amount, "Withdrawal Request")
                    }
                },
                modifier = Modifier.padding(16.dp),
                isLoading = isLoading,
                icon = Icons.Filled.MoveToInbox
            )

            // Information Card Content
            Surface(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 30.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                // The collected State object is passed instead of its value, and the returned
                // value is invoked immediately to draw the card's content.
                WithdrawInfoCardContent(currentLang, viewModel.walletConfig.collectAsState(), context)()
            }
        }
    }
}

@Composable
private fun WithdrawFundTopBar(onBack: () -> Unit, currentLang: String) {
    // The back button, a small gap and the title are laid out in one centred row inside the blue
    // top surface.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
        }
        Spacer(Modifier.width(4.dp))
        Text(
            TranslationService.translate("withdraw_fund", currentLang),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun WithdrawFundAmountField(amount: String, onAmountChange: (String) -> Unit, currentLang: String) {
    // The keyboard type only hints at a numeric keyboard and does not filter the input, so pasted
    // or typed text of any kind can still reach amount. Both borders are transparent because the
    // surrounding Surface draws the visible outline.
    OutlinedTextField(
        value = amount,
        onValueChange = onAmountChange,
        modifier = Modifier.fillMaxWidth(),
        textStyle = TextStyle(color = Color(0xFF1A1D2E), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold),
        placeholder = { Text(TranslationService.translate("enter_amount", currentLang), color = Color.Gray) },
        prefix = { Text("₹", modifier = Modifier.padding(horizontal = 4.dp), color = PrimaryBlue, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent
        )
    )
}
