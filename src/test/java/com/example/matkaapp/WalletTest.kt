/*
 * Tests the wallet screens and view models against Backend. UI tests register a user, optionally
 * with an approved deposit, launch logged in, and open the Wallet tab with clickTab. They then
 * check alerts, lists and, through Backend.api, what the server recorded. View-model tests call
 * methods directly and use awaitValue to run the main looper until a result state appears.
 * awaitValue, missingApi, today and clickTab are defined here and are also used by ProfileTest.
 */
package com.example.matkaapp

import android.app.DatePickerDialog
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.example.matkaapp.data.api.ApiService
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.models.WalletConfig
import com.example.matkaapp.ui.screens.fetchData
import com.example.matkaapp.viewmodel.WalletHistoryViewModel
import com.example.matkaapp.viewmodel.WalletState
import com.example.matkaapp.viewmodel.WalletViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.time.LocalDate

/** Runs the main looper until [read] gives a value (view-model results arrive through it). */
internal fun <T : Any> awaitValue(timeoutMs: Long = 15_000, read: () -> T?): T {
    // The deadline is fixed once. Each pass idles the main looper so results posted to it run,
    // then returns the first non-null read. After the timeout, check throws IllegalStateException.
    // The 10 ms sleep gives network threads time, so 15 000 ms allows at most about 1 500 passes.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        read()?.let { return it }
        check(System.currentTimeMillis() < end) { "no value in time" }
        Thread.sleep(10)
    }
}

/** An ApiService whose every call gets HTTP 404 from the stand-in. */
internal fun missingApi(): ApiService = Retrofit.Builder()
    .baseUrl(System.getProperty("matka.baseUrl", "http://127.0.0.1:18765/api/").removeSuffix("api/") + "missing/")
    .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)

/**
 * ISO form, for example 2024-01-05 style; used as both ends of a range it covers only today.
 */
internal fun today(): String = LocalDate.now().toString()

/** Clicks the lowest node with this text: the bottom-bar tab, not a drawer entry of the same name. */
internal fun ComposeTestRule.clickTab(label: String) {
    // This guarantees at least one node, so maxBy below never sees an empty list.
    waitForText(label)
    val nodes = onAllNodesWithText(label)
    // The node with the largest top bound is the lowest on screen. For example, a drawer entry at
    // top 300 and a tab at 1800 gives the tab.
    nodes[nodes.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }.index].performClick()
}

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @get:Rule val rule = createAppRule()

    /**
     * Each call launches a new activity, waits for home, opens the Wallet tab and clicks the
     * entry. It returns the scenario so callers can press Back.
     */
    private fun openWalletEntry(phone: String, entry: String): ActivityScenario<MainActivity> {
        val scenario = launchLoggedIn(phone)
        rule.waitForText("KALYAN", substring = true)
        rule.clickTab("Wallet")
        rule.waitForText(entry).performClick()
        return scenario
    }

    // Job 25: the wallet tab's menu opens each of its five screens.
    @Test fun walletMenuOpensEachEntry() {
        // The approved 700 deposit gives Deposit History a row to show, while Withdraw History has
        // nothing and shows its empty text.
        val phone = Backend.newUser(700)
        val scenario = launchLoggedIn(phone)
        rule.waitForText("KALYAN", substring = true)
        // Each pair holds a menu entry and a text that proves its screen opened.
        listOf(
            "Add Fund" to "Submit Request", "Withdraw Fund" to "Send Request",
            "Deposit History" to "Deposit request (UPI)", "Withdraw History" to "No transactions found",
            "Withdraw Method" to "Select Withdraw Method"
        ).forEach { (entry, mark) ->
            rule.clickTab("Wallet")
            rule.waitForText(entry).performClick()
            rule.waitForText(mark)
            scenario.pressBack()
            // Waiting for the mark to disappear confirms the wallet screen is back before the next
            // tab click.
            rule.waitUntil(10_000) { !rule.hasText(mark) }
        }
    }

    // Job 26: typed amounts outside the config limits are alerted; a picked amount is requested.
    @Test fun addFundsChecksLimitsAndRecordsDeposit() {
        val phone = Backend.newUser()
        openWalletEntry(phone, "Add Fund")
        rule.waitForText("admin@upi")
        // Both the UPI id and the limits shown come from the backend's config.
        rule.waitForText("Deposit Limit: ₹300 – ₹100000")
        val submit = { rule.onNodeWithText("Submit Request").performClick() }
        submit()
        rule.expectAlert("Please enter amount")
        // hasSetTextAction finds the single editable field; onNode fails if there is more than
        // one.
        rule.onNode(hasSetTextAction()).performTextReplacement("100")
        submit()
        // 100 is below the 300 minimum.
        rule.expectAlert("Minimum deposit amount is ₹300")
        rule.onNode(hasSetTextAction()).performTextReplacement("200000")
        submit()
        // 200000 is above the 100000 maximum.
        rule.expectAlert("Maximum deposit amount is ₹100000")
        // The preset chip fills the amount with 1000, which lies inside the limits.
        rule.onNodeWithText("₹1000").performClick()
        submit()
        rule.expectAlert("Deposit request submitted")
        @Suppress("UNCHECKED_CAST")
        val rows = Backend.api("wallet_history", "mobile" to phone, "type" to "deposit", "from_date" to today(), "to_date" to today())["data"] as List<Map<String, Any>>
        // Only amount and status are compared. The request stays pending because no admin approval
        // follows, and the amount arrives as the string "1000".
        assertEquals(listOf(mapOf("amount" to "1000", "status" to "pending")), rows.map { mapOf("amount" to it["amount"], "status" to it["status"]) })
    }

    // Job 27: bad amounts are alerted; a good one is recorded, the balance drops, withdraw history opens.
    @Test fun withdrawChecksLimitsThenOpensHistory() {
        // Starting from 1000, the 600 withdrawal should leave 400.
        val phone = Backend.newUser(1000)
        openWalletEntry(phone, "Withdraw Fund")
        rule.waitForText("Withdrawal Limit: ₹500 – ₹50000")
        // Each send overwrites the field before clicking; an empty string clears it.
        val send = { amount: String ->
            rule.onNode(hasSetTextAction()).performTextReplacement(amount)
            rule.onNodeWithText("Send Request").performClick()
        }
        send("")
        rule.expectAlert("Please enter amount")
        send("100")
        rule.expectAlert("Minimum withdrawal amount is ₹500")
        send("60000")
        rule.expectAlert("Maximum withdrawal amount is ₹50000")
        send("600")
        rule.expectAlert("Withdrawal request submitted")
        // After success the withdraw history is expected to show the new row.
        rule.waitForText("Withdrawal Request")
        rule.waitForText("-₹600")
        // A delta of 0.0 demands exactly 400, so the balance drops as soon as the request is made.
        assertEquals(400.0, Backend.wallet(phone), 0.0)
    }

    // Job 28: the saved bank details are shown; the bank form saves new ones on the backend.
    @Test fun withdrawMethodShowsAndUpdatesBankDetails() {
        val phone = Backend.newUser()
        // The details are stored before launch so the screen loads them.
        Backend.api("update_bank", "mobile" to phone, "bank_name" to "Old Bank", "bank_account" to "111222333",
            "bank_ifsc" to "OLDB0001", "bank_holder" to "Old Holder")
        openWalletEntry(phone, "Withdraw Method")
        rule.waitForText("111222333")
        rule.waitForText("OLDB0001")
        rule.onNodeWithText("Bank").performClick()
        rule.waitForText("UPDATE")
        val saved = listOf("Old Bank", "111222333", "OLDB0001", "Old Holder")
        val fields = { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().map { it.config[SemanticsProperties.EditableText].text } }
        // Waiting until the fields hold the saved values in order ensures the form has loaded
        // before they are overwritten.
        rule.waitUntil(10_000) { fields() == saved }
        val values = listOf("New Bank", "444555666", "NEWB0002", "New Holder")
        // Field index i lines up with name, account, IFSC and holder, as in saved.
        values.forEachIndexed { i, v -> rule.onAllNodes(hasSetTextAction())[i].performTextReplacement(v) }
        rule.onNodeWithText("UPDATE").performClick()
        rule.expectAlert("Bank details updated")
        rule.waitForText("444555666")
        val data = Backend.api("profile", "mobile" to phone)["data"] as Map<*, *>
        // The backend profile must hold the new values under these keys.
        assertEquals(values, listOf("bank_name", "bank_account", "bank_ifsc", "bank_holder").map { data[it] })
    }

    // Job 29: passbook shows every type; deposit / withdraw history only theirs, within the chosen dates.
    @Test fun walletHistoryByTypeAndDateRange() {
        val phone = Backend.newUser(1000)
        // The withdrawal is made directly on the backend; its remark is what the lists display.
        Backend.api("withdraw", "mobile" to phone, "amount" to "600", "remark" to "cash out")
        val scenario = launchLoggedIn(phone)
        rule.waitForText("KALYAN", substring = true)
        rule.clickTab("Passbook")
        // Passbook lists both the withdrawal remark and the deposit.
        rule.waitForText("cash out")
        rule.waitForText("+₹1000")

        rule.clickTab("Wallet")
        rule.waitForText("Withdraw History").performClick()
        rule.waitForText("-₹600")
        // Withdraw history must leave the deposit out.
        assertFalse(rule.hasText("+₹1000"))
        scenario.pressBack()

        rule.clickTab("Wallet")
        rule.waitForText("Deposit History").performClick()
        rule.waitForText("+₹1000")
        // Deposit history must leave the withdrawal out.
        assertFalse(rule.hasText("cash out"))
        // A range ending yesterday leaves out today's deposit.
        rule.onNodeWithText("To Date", substring = true).performClick()
        // The click opened a date picker, which Robolectric reports as the latest dialog.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val yesterday = LocalDate.now().minusDays(1)
        // DatePickerDialog months start at zero, so March is passed as 2; calling the listener
        // stands in for a user pick.
        shadowOf(picker).onDateSetListenerCallback.onDateSet(picker.datePicker, yesterday.year, yesterday.monthValue - 1, yesterday.dayOfMonth)
        picker.dismiss()
        // Searching with a range ending yesterday excludes today's deposit.
        rule.onNodeWithContentDescription("Search").performClick()
        rule.waitForText("No transactions found")
    }

    @Test fun walletViewModelBalanceConfigAndRefusals() {
        val phone = Backend.newUser(1000)
        val vm = WalletViewModel(RetrofitClient.apiService)
        vm.fetchWalletBalance(phone)
        awaitValue { vm.walletData.value }
        // balance is a string and reflects the approved 1000.
        assertEquals("1000", vm.balance.value)
        with(vm.walletConfig.value) {
            // The list is typed Any because deposit limits come back as Double and withdraw limits
            // as Int; 300 would not equal 300.0.
            assertEquals(listOf<Any>(300.0, 100000.0, 500, 50000), listOf(minDeposit, maxDeposit, minWithdraw, maxWithdraw))
            assertEquals(listOf("admin@upi", "admin@ybl", "+915550100000"), listOf(upiId, phonepeUpiId, adminWhatsapp))
            assertFalse(isBarcodeMode)
        }
        // An empty general UPI id falls back to the next one; "1" turns barcode mode on.
        val other = WalletConfig.fromMap(mapOf("payment_upi_id" to "", "upi_phonepe" to "", "upi_google" to "g@okaxis", "barcode_payment_mode" to "1"))
        // With the general id empty, the next non-empty id is used.
        assertEquals("g@okaxis", other.upiId)
        assertTrue(other.isBarcodeMode)

        // The wait lasts until the state has left Idle and isLoading is false, so each result is
        // read after its call finishes.
        val result = { awaitValue { vm.walletState.value.takeIf { it !is WalletState.Idle && !vm.isLoading.value } } }
        vm.withdraw(phone, "2000", "r")
        // 2000 exceeds the 1000 balance.
        assertEquals(WalletState.Error("Insufficient wallet balance"), result())
        vm.addFunds(phone, "50", "UPI")
        // 50 is under the 300 minimum, and the message gives the whole range.
        assertEquals(WalletState.Error("Amount must be between 300 and 100000"), result())
        // Neither refusal changes the balance.
        assertEquals("1000", vm.balance.value)
        vm.withdraw(phone, "600", "r")
        assertEquals(WalletState.ActionSuccess("Withdrawal request submitted"), result())
        // The new balance may arrive after the success state, so it is awaited separately.
        awaitValue { vm.balance.value.takeIf { it == "400" } }

        val broken = WalletViewModel(missingApi())
        broken.updateBankDetails(phone, "B", "1", "I", "H")
        // The cast returns null until an Error appears.
        assertEquals(WalletState.Error("Server error: 404"), awaitValue { broken.walletState.value as? WalletState.Error })
    }

    @Test fun walletHistoryViewModelSendsTypeAndDates() {
        val phone = Backend.newUser(1000)
        Backend.api("withdraw", "mobile" to phone, "amount" to "600", "remark" to "cash out")
        val vm = WalletHistoryViewModel(RetrofitClient.apiService)
        // Each load sends ISO dates, waits for loading to end, and reduces rows to type and amount
        // pairs.
        val load = { type: String, from: LocalDate, to: LocalDate ->
            vm.loadHistory(phone, type, from.toString(), to.toString())
            awaitValue { vm.transactions.value.takeIf { !vm.isLoading.value } }.map { it.type to it.amount }
        }
        val now = LocalDate.now()
        // A 30-day window ending today holds only the deposit.
        assertEquals(listOf("deposit" to "1000"), load("deposit", now.minusDays(30), now))
        assertEquals(listOf("withdraw" to "600"), load("withdraw", now, now))
        // Passbook returns both rows; a set is compared because the order is not checked.
        assertEquals(setOf("deposit" to "1000", "withdraw" to "600"), load("passbook", now, now).toSet())
        // A window ending yesterday holds neither of today's rows.
        assertEquals(emptyList<Pair<String, String>>(), load("passbook", now.minusDays(30), now.minusDays(1)))

        // The screen's fetch sends nothing for a reversed range; a valid one starts loading at once.
        load("withdraw", now, now)
        // from is today and to is yesterday, a reversed range. Because the previous load has
        // finished, an unchanged false isLoading shows that no request was sent.
        fetchData(vm, phone, java.time.format.DateTimeFormatter.ISO_LOCAL_DATE, "withdraw", mutableStateOf(now), mutableStateOf(now.minusDays(1)))
        assertFalse(vm.isLoading.value)
        fetchData(vm, phone, java.time.format.DateTimeFormatter.ISO_LOCAL_DATE, "deposit", mutableStateOf(now), mutableStateOf(now))
        // A valid range sets isLoading before fetchData returns.
        assertTrue(vm.isLoading.value)
        // This load is drained so it cannot mix with the next call's result.
        awaitValue { vm.transactions.value.takeIf { !vm.isLoading.value } }

        vm.loadHistory("0000000000", "passbook", now.toString(), now.toString())
        assertEquals("User not found", awaitValue { vm.errorMessage.value })
        // A failed load leaves the transaction list empty.
        assertTrue(vm.transactions.value.isEmpty())
    }
}
