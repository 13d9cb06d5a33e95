/*
 * Builds the deposit screen on WalletViewModel: it collects the balance, walletConfig, loading and
 * action state, keeps the entered amount in two local states, and sends a deposit request only
 * after checks on the device pass. Entering the screen triggers one balance fetch. The result of
 * addFunds comes back through walletState, which an effect turns into an alert and, on success, a
 * cleared form. The config decides both which payment details are shown and which method string is
 * sent with the request.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCard
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.components.BalanceCard
import com.example.matkaapp.ui.components.PrimaryActionButton
import com.example.matkaapp.ui.components.ScreenScaffold
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.ui.theme.TextGrey
import com.example.matkaapp.viewmodel.WalletState
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * The amounts are kept as strings so a chip can be written straight into the amount states and
 * compared with them.
 */
private val quickAmounts = listOf("500", "1000", "2000", "5000")

/**
 * Deposit request form: the amount is typed or picked from the chips, checked against the
 * walletConfig deposit limits, then sent with the payment details the config carries.
 */
@Composable
fun AddFundsScreen(
    phoneNumber: String,
    viewModel: WalletViewModel,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    val balance by viewModel.balance.collectAsState()
    val config by viewModel.walletConfig.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // walletState drives the alerts below; isLoading only feeds the submit button's spinner.
    val walletState by viewModel.walletState.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current
    // amountToAdd holds the field text and selectedAmount is what submit reads. Both are held with
    // remember, so they reset when the screen leaves composition.
    val amountToAdd = remember { mutableStateOf("") }
    val selectedAmount = remember { mutableStateOf("") }

    // Keyed on Unit, this fetches the balance once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.fetchWalletBalance(phoneNumber) }

    // The effect restarts only when walletState changes to an unequal value, so one result shows
    // one alert; an equal state emitted again does not show it a second time.
    LaunchedEffect(walletState) {
        when (val state = walletState) {
            is WalletState.ActionSuccess -> {
                showAlert(state.message)
                // Clearing both states empties the field and deselects every chip after a
                // successful request.
                amountToAdd.value = ""
                selectedAmount.value = ""
            }
            is WalletState.Error -> showAlert(state.message)
            else -> {}
        }
    }

    // The modifier passed in already carries the scaffold padding; adding verticalScroll lets the
    // form scroll when it is taller than the screen.
    ScreenScaffold(TranslationService.translate("add_fund", currentLang), onBack) { modifier ->
        Column(modifier = modifier.verticalScroll(rememberScrollState())) {
            BalanceCard(balance, label = TranslationService.translate("available_balance", currentLang))

            SectionCard(TranslationService.translate("add_fund", currentLang), cornerRadius = 14.dp) {
                AddFundsAmountField(Color(0xFF1A1D2E), amountToAdd, selectedAmount, currentLang, TextGrey, PrimaryBlue)
            }

            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A chip looks selected only while selectedAmount equals its text exactly. Tapping
                // a chip fills both states, so the field text and the submitted value match.
                quickAmounts.forEach { chip ->
                    val isSelected = selectedAmount.value == chip
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                amountToAdd.value = chip
                                selectedAmount.value = chip
                            },
                        shape = RoundedCornerShape(10.dp),
                        color = if (isSelected) PrimaryBlue else Color.White,
                        border = BorderStroke(1.dp, if (isSelected) PrimaryBlue else Color(0xFFE2E4EC))
                    ) {
                        Text(
                            "₹$chip",
                            modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
                            color = if (isSelected) Color.White else Color(0xFF1A1D2E),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }

            // toInt truncates the limits for display: a minDeposit of 100.0 and a maxDeposit of
            // 50000.0 render as "100 – ₹50000" after the translated prefix.
            Text(
                TranslationService.translate("deposit_limit", currentLang) +
                    "${config.minDeposit.toInt()} – ₹${config.maxDeposit.toInt()}",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                color = TextGrey,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )

            SectionCard(TranslationService.translate("payment_details", currentLang), cornerRadius = 14.dp) {
                // SelectionContainer lets the user select and copy the ids shown.
                SelectionContainer {
                    Column(modifier = Modifier.padding(16.dp)) {
                        // Barcode mode replaces all the UPI rows; the instruction line appears
                        // only when the config carries one.
                        if (config.isBarcodeMode) {
                            PayDetailRow(TranslationService.translate("scan_barcode", currentLang), config.barcodeImage)
                            if (config.scanInstruction.isNotEmpty()) {
                                Text(config.scanInstruction, color = TextGrey, fontSize = 12.sp)
                            }
                        } else {
                            // PayDetailRow skips each row whose id is empty, so only the
                            // configured channels show.
                            PayDetailRow(TranslationService.translate("upi_name", currentLang), config.upiName)
                            PayDetailRow("UPI", config.upiId)
                            PayDetailRow("PhonePe", config.phonepeUpiId)
                            PayDetailRow("Google Pay", config.gpayUpiId)
                            PayDetailRow("Paytm", config.paytmUpiId)
                        }
                    }
                }
            }

            // The checks run in order: empty, below the minimum, above the maximum. With
            // minDeposit 100, maxDeposit 50000 and "500" selected, all three pass, and addFunds
            // gets the string "500" plus "UPI" or "Barcode" to match the details shown.
            PrimaryActionButton(
                text = TranslationService.translate("submit_request", currentLang),
                onClick = {
                    val amount = selectedAmount.value.toDoubleOrNull() ?: 0.0
                    when {
                        // A value that does not parse becomes 0.0, so it fails the minimum check
                        // whenever minDeposit is above zero.
                        selectedAmount.value.isEmpty() -> showAlert(TranslationService.translate("please_enter_amount", currentLang))
                        // The limit in the message is truncated like the one in the label, so a
                        // minimum of 99.5 reads as 99.
                        amount < config.minDeposit -> showAlert(TranslationService.translate("min_deposit_msg", currentLang) + config.minDeposit.toInt())
                        amount > config.maxDeposit -> showAlert(TranslationService.translate("max_deposit_msg", currentLang) + config.maxDeposit.toInt())
                        else -> viewModel.addFunds(phoneNumber, selectedAmount.value, if (config.isBarcodeMode) "Barcode" else "UPI")
                    }
                },
                modifier = Modifier.padding(16.dp),
                isLoading = isLoading,
                icon = Icons.Filled.AddCard
            )

            Spacer(Modifier.height(24.dp))
        }
    }
}

// An empty value (an id the config does not carry) draws no row.
@Composable
private fun PayDetailRow(label: String, value: String) {
    if (value.isEmpty()) return
    Column(modifier = Modifier.padding(vertical = 4.dp)) {
        Text(label, color = Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Medium)
        Text(value, color = Color(0xFF1A1D2E), fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
