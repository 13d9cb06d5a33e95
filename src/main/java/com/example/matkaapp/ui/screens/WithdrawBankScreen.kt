/*
 * Renders a screen where the user edits and saves the bank account used for withdrawals, and shows
 * the wallet balance and withdrawal limits. WithdrawBankScreen owns the four text values and reads
 * the balance, wallet data, loading flag and action result from WalletViewModel as Compose state.
 * It hands plain values and setter lambdas down to private composables that only draw. On entry it
 * asks the view model to refresh the balance. Pressing UPDATE checks the fields and calls
 * updateBankDetails, and the WalletState that follows drives an alert and, on success, a return
 * through onBack.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.CurrencyRupee
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.data.models.WalletConfig
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.ui.theme.SuccessGreen
import com.example.matkaapp.viewmodel.WalletState
import com.example.matkaapp.viewmodel.WalletViewModel

// ─────────────────────────────────────────────────────────────────────────────
// WITHDRAW BANK DETAILS SCREEN
//
//   - Shows balance card
//   - Bank form: bank name, account, IFSC, holder (pre-filled from parameters)
//   - UPDATE button → viewModel.updateBankDetails
//   - Withdraw info card
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun WithdrawBankScreen(
    phoneNumber: String,
    viewModel: WalletViewModel,
    initialBankName: String,
    initialAccount: String,
    initialIfsc: String,
    initialHolder: String,
    onBack: () -> Unit,
    showAlert: (String) -> Unit
) {
    // ── Pre-filled field state ────────────────────────────────────────────────
    var bankName   by remember(initialBankName) { mutableStateOf(initialBankName) }
    // Each remember is keyed on its initial value, so the saved details fill the form when they
    // arrive after the first composition.
    var account    by remember(initialAccount) { mutableStateOf(initialAccount) }
    var ifsc       by remember(initialIfsc) { mutableStateOf(initialIfsc) }
    // If an initial value changes after the user has typed, only that field's edits are dropped
    // and replaced by the new value, while the other three fields keep what was typed.
    var holder     by remember(initialHolder) { mutableStateOf(initialHolder) }

    // The balance is kept as a State holder rather than read with .value here, unlike walletData
    // and isLoading. A change in either of those two recomposes the whole screen body.
    val balance    = viewModel.balance.collectAsState()
    val walletData = viewModel.walletData.collectAsState().value
    val isLoading  = viewModel.isLoading.collectAsState().value

    // Refresh balance on entry
    LaunchedEffect(Unit) { viewModel.fetchWalletBalance(phoneNumber) }

    // ── Handle update result ──────────────────────────────────────────────────
    val walletState = viewModel.walletState.collectAsState()
    // Keyed on the state value, so the block runs at first composition and again whenever the view
    // model publishes a different WalletState. States other than the two handled ones, such as
    // idle or loading, fall through to Unit and do nothing.
    LaunchedEffect(walletState.value) {
        // Binding the value to s lets each branch smart-cast it and read message from that same
        // snapshot.
        when (val s = walletState.value) {
            is WalletState.ActionSuccess -> { showAlert(s.message); onBack() }
            is WalletState.Error         -> showAlert(s.message)
            else -> Unit
        }
    }

    // Only the top bar's bottom corners are rounded (0, 0, 24, 24), so the blue header curves into
    // the grey body below it.
    Scaffold(
        containerColor = BgGrey,
        topBar = {
            Surface(
                color   = PrimaryBlue,
                shape   = RoundedCornerShape(0.dp, 0.dp, 24.dp, 24.dp),
                shadowElevation = 4.dp
            ) {
                // The back arrow uses the same onBack callback as the success path in the effect
                // above.
                TopBarContent(onBack = onBack)
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(BgGrey)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 20.dp)
        ) {
            // ── Balance Card ──────────────────────────────────────────────────
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(4.dp, RoundedCornerShape(16.dp)),
                shape  = RoundedCornerShape(16.dp),
                color  = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                // Passes the State object itself, not a value read from it, so the balance is only
                // read where BalanceContent reads it.
                BalanceContent(balance = balance)
            }

            Spacer(Modifier.height(24.dp))

            // ── Section: Bank Details ─────────────────────────────────────────
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 4 by 18 dp blue bar used as a section accent, repeated for the second section
                // below.
                Box(Modifier.width(4.dp).height(18.dp).background(PrimaryBlue, RoundedCornerShape(4.dp)))
                Spacer(Modifier.width(8.dp))
                Text("Bank Details", color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.3.sp)
            }

            Spacer(Modifier.height(12.dp))

            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(4.dp, RoundedCornerShape(16.dp)),
                shape  = RoundedCornerShape(16.dp),
                color  = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                // The form holds no state of its own. Each callback writes back into the screen's
                // variables, so the button's onClick always sees the latest text.
                BankFormContent(
                    bankName   = bankName,
                    account    = account,
                    ifsc       = ifsc,
                    holder     = holder,
                    onBankName = { bankName = it },
                    onAccount  = { account  = it },
                    onIfsc     = { ifsc     = it },
                    onHolder   = { holder   = it },
                )
            }

            Spacer(Modifier.height(20.dp))

            // ── Update Button ─────────────────────────────────────────────────
            Button(
                onClick = {
                    if (bankName.isNotEmpty() && account.isNotEmpty() && ifsc.isNotEmpty() && holder.isNotEmpty()) {
                        // Reached only when all four fields are non-empty. isNotEmpty accepts
                        // whitespace, so a field holding only a space passes this check. The
                        // outcome arrives later through walletState, not as a return value.
                        viewModel.updateBankDetails(
                            phoneNumber = phoneNumber,
                            bankName    = bankName,
                            bankAccount = account,
                            bankIfsc    = ifsc,
                            bankHolder  = holder
                        )
                    } else {
                        // Any single empty field blocks the whole update, and the view model is
                        // not called.
                        showAlert("Please fill all bank details")
                    }
                },
                modifier = Modifier.fillMaxWidth().height(54.dp),
                enabled  = !isLoading,
                shape    = RoundedCornerShape(14.dp),
                colors   = ButtonDefaults.buttonColors(
                    containerColor         = PrimaryBlue
                )
            ) {
                // The same isLoading flag disables the button and swaps the label for a spinner,
                // so a second tap cannot start another update while one is running.
                SaveButtonContent(isLoading = isLoading)
            }

            Spacer(Modifier.height(24.dp))

            // ── Section: Important Info ───────────────────────────────────────
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.width(4.dp).height(18.dp).background(PrimaryBlue, RoundedCornerShape(4.dp)))
                Spacer(Modifier.width(8.dp))
                Text("Important Info", color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.3.sp)
            }

            Spacer(Modifier.height(12.dp))

            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(4.dp, RoundedCornerShape(16.dp)),
                shape  = RoundedCornerShape(16.dp),
                color  = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                // walletData may still be null before the fetch completes, and WalletInfoContent
                // accepts that.
                WalletInfoContent(walletData = walletData)
            }
        }
    }
}

// ─── Rule row ─────────────────────────────────────────────────────────────────
@Composable
fun RuleRow(icon: ImageVector, color: Color, label: String, value: String) {
    // A label and value row with a tinted icon tile, used for each withdrawal rule in
    // WalletInfoContent.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 13.dp)
            .fillMaxWidth(),
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // The tile background is the row's colour at 12% alpha, so one colour argument sets both
        // the pale tile and the solid icon tint.
        Surface(
            modifier = Modifier.size(36.dp),
            shape    = RoundedCornerShape(10.dp),
            color    = color.copy(alpha = .12f)
        ) {
            // contentDescription is null because the label text beside it already carries the
            // meaning.
            Icon(icon, null, modifier = Modifier.padding(9.dp), tint = color)
        }
        Spacer(Modifier.width(12.dp))
        Column {
            Text(label, color = Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(2.dp))
            Text(value, color = Color(0xFF1A1D2E), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}

// ─── Vertical bank input ──────────────────────────────────────────────────────
@Composable
fun BankInputField(
    hint: String,
    icon: ImageVector,
    value: String,
    onValueChange: (String) -> Unit
) {
    // The Surface draws the grey fill and border. The text field's own containers are transparent
    // so that fill shows through on both the focused and unfocused states.
    Surface(
        shape  = RoundedCornerShape(12.dp),
        color  = BgGrey,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        // singleLine keeps the Enter key from inserting newlines into the value, so bank fields
        // stay on one line.
        OutlinedTextField(
            value         = value,
            onValueChange = onValueChange,
            placeholder   = { FieldHint(hint) },
            leadingIcon   = { FieldIcon(icon) },
            singleLine    = true,
            modifier      = Modifier.fillMaxWidth(),
            textStyle     = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
            colors        = TextFieldDefaults.colors(
                focusedTextColor         = Color(0xFF1A1D2E),
                unfocusedTextColor       = Color(0xFF1A1D2E),
                focusedContainerColor    = Color.Transparent,
                unfocusedContainerColor  = Color.Transparent
            )
        )
    }
}

@Composable
private fun TopBarContent(onBack: () -> Unit) {
    // The title is fixed text, and the row has no other actions besides the back button.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
        }
        Spacer(Modifier.width(4.dp))
        Text("Withdraw Bank Details", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

// The slots hold, in order, bank name, account number, IFSC and holder name.
@Composable
private fun BankFormContent(
    bankName: String,
    account: String,
    ifsc: String,
    holder: String,
    onBankName: (String) -> Unit,
    onAccount: (String) -> Unit,
    onIfsc: (String) -> Unit,
    onHolder: (String) -> Unit
) {
    // Fields are spaced 12 dp apart, and each one's hint and icon are chosen here, not by the
    // caller.
    Column(modifier = Modifier.padding(16.dp)) {
        BankInputField("Bank Name", Icons.Default.AccountBalance, bankName, onBankName)
        Spacer(Modifier.height(12.dp))
        BankInputField("Account Number", Icons.Default.CreditCard, account, onAccount)
        Spacer(Modifier.height(12.dp))
        BankInputField("IFSC Code", Icons.Default.Code, ifsc, onIfsc)
        Spacer(Modifier.height(12.dp))
        BankInputField("Account Holder Name", Icons.Default.Person, holder, onHolder)
    }
}

@Composable
private fun SaveButtonContent(isLoading: Boolean) {
    // The 22 dp spinner sits inside the 54 dp button, so the button height stays the same while
    // loading.
    if (isLoading) {
        CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
    } else {
        Text("UPDATE", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun WalletInfoContent(walletData: Map<String, Any>?) {
    // The same keys and defaults as the withdraw screen's wallet config.
    val config = WalletConfig.fromMap(walletData)
    Column {
        // The rupee sign is prefixed to the raw value with no number formatting, so whatever
        // WalletConfig holds is shown as it is.
        RuleRow(Icons.Default.CurrencyRupee, PrimaryBlue, "Minimum Withdrawal", "₹${config.minWithdraw}")
        Divider(color = Color(0xFFE2E4EC))
        RuleRow(Icons.Default.CurrencyRupee, SuccessGreen, "Maximum Withdrawal", "₹${config.maxWithdraw}")
        Divider(color = Color(0xFFE2E4EC))
        // Open and close times are joined with a hyphen exactly as they come from the config, with
        // no parsing or time zone handling.
        RuleRow(Icons.Default.Schedule, Color(0xFFF59E0B), "Withdrawal Timing", "${config.withdrawOpenTime} - ${config.withdrawCloseTime}")
    }
}

@Composable
private fun FieldHint(hint: String) {
    // The placeholder appears only while the field is empty, and it matches the hint passed for
    // each field.
    Text(hint, color = Color.Gray, fontSize = 13.sp)
}

@Composable
private fun FieldIcon(icon: ImageVector) {
    // Decorative icon with no content description. All form icons share the same 20 dp size and
    // primary blue tint.
    Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = PrimaryBlue)
}
