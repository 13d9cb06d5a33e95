/*
 * Covers bid and winning history for regular and Disawar markets. The top-level helpers are shared
 * by other test files. placeBid writes a bid directly on the backend, idleMain drains the main
 * looper, and pickDate drives the real date picker dialog that opens from the history screens. The
 * UI tests seed bids and declared results, open the history screens and check filtering by book,
 * by win status and by date range. The last test calls HistoryViewModel directly for all four flag
 * pairs and inspects the separate state flow each pair fills.
 */
package com.example.matkaapp

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.viewmodel.HistoryUiState
import com.example.matkaapp.viewmodel.HistoryViewModel
import com.google.gson.Gson
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Places one bid for the user straight on the backend stand-in, as the bid screens would. */
internal fun placeBid(phone: String, game: String, disawar: Boolean, type: String, session: String, digit: String, points: Int = 10) {
    // The backend takes bids as a JSON array, so one bid is wrapped in a single-element list.
    // Points default to 10, which is why the history shows ₹10.
    val bids = Gson().toJson(listOf(mapOf("game_type" to type, "session" to session, "digit" to digit, "points" to points)))
    // Any answer other than success "1" throws IllegalStateException and stops the test at setup.
    check(Backend.api("place_bids", "mobile" to phone, "game_name" to game, "disawar" to if (disawar) "1" else "0", "bids" to bids)["success"] == "1")
}

/** Runs what the main looper holds (view-model coroutines resume there when no UI is shown). */
internal fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Taps the "From Date" or "To Date" box and confirms that date in the picker it opens. */
private fun ComposeTestRule.pickDate(label: String, date: LocalDate) {
    onNodeWithText(label).performClick()
    // The most recently shown dialog is the picker that the tapped field just opened.
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    // DatePickerDialog counts months from 0, hence the − 1.
    dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    waitForIdle()
    // The field shows the date as a two-digit day, short month name and four-digit year; waiting
    // for that text proves the choice was applied.
    waitForText(date.format(DateTimeFormatter.ofPattern("dd MMM yyyy")))
}

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @get:Rule val rule = createAppRule()

    // Job 23: my bids -> bid history lists the user's regular bids of the range; a reversed range sends nothing.
    @Test fun bidHistoryShowsBidsOfTheRangeAndRejectsReversedRange() {
        val phone = Backend.newUser(500)
        placeBid(phone, "KALYAN", false, "Single Digit", "OPEN", "7")
        // A Disawar bid with an empty session; the regular bid history must leave it out.
        placeBid(phone, "GALI", true, "Left Digit", "", "4")
        launchLoggedIn(phone)
        rule.waitForText("My Bids").performClick()
        rule.waitForText("Bid History").performClick()
        rule.waitForText("PENDING")
        assertTrue(rule.hasText("KALYAN") && rule.hasText("Open Digit") && rule.hasText("₹10"))
        assertFalse(rule.hasText("GALI"))

        val tomorrow = LocalDate.now().plusDays(1)
        // From becomes tomorrow while To is still at its starting value, which the test treats as
        // a reversed range.
        rule.pickDate("From Date", tomorrow)
        rule.onNodeWithContentDescription("Search").performClick()
        rule.waitForIdle()
        // The earlier PENDING row staying on screen shows that no new load replaced the list.
        assertTrue("a reversed range must not reload the list", rule.hasText("PENDING"))

        // Moving To past From makes the range valid. It holds no bids, so the empty message
        // appears.
        rule.pickDate("To Date", tomorrow.plusDays(1))
        rule.onNodeWithContentDescription("Search").performClick()
        rule.waitForText("No bids found")
    }

    // Job 24: Disawar dashboard -> winning history lists only the won bids with their win amount.
    @Test fun disawarWinningHistoryShowsWonBidWithAmount() {
        val phone = Backend.newUser(500)
        placeBid(phone, "NOON KING", true, "Left Digit", "", "3")
        placeBid(phone, "NOON KING", true, "Right Digit", "", "1")
        // The left bid on 3 matches and wins. The right bid on 1 does not match 8, so winning
        // history must not list it.
        Backend.admin("declare_result", "game_name" to "NOON KING", "left_digit" to "3", "right_digit" to "8")
        launchLoggedIn(phone)
        rule.waitForText("Disawar Market").performClick()
        rule.waitForText("Winning History").performClick()
        rule.waitForText("₹95")
        assertTrue(rule.hasText("Left Digit") && rule.hasText("WON") && rule.hasText("Gali Disawar"))
        assertFalse(rule.hasText("Right Digit"))
        // A range starting tomorrow leaves out today's win.
        rule.pickDate("To Date", LocalDate.now().plusDays(2))
        rule.pickDate("From Date", LocalDate.now().plusDays(1))
        rule.onNodeWithContentDescription("Search").performClick()
        rule.waitForText("No winnings found")
    }

    // Each flag pair lands in its own state with the rows the backend gives for it; errors carry its message.
    @Test fun historyViewModelFillsTheStateOfEachFlagPair() {
        val phone = Backend.newUser(500)
        placeBid(phone, "CITY NIGHT", false, "Single Digit", "OPEN", "4")
        placeBid(phone, "CITY NIGHT", false, "Single Digit", "CLOSE", "9")
        placeBid(phone, "NOON KING", true, "Left Digit", "", "3")
        placeBid(phone, "NOON KING", true, "Right Digit", "", "1")
        // Only an open result is declared. The test expects the OPEN bid to win and the CLOSE bid
        // to stay pending.
        Backend.admin("declare_result", "game_name" to "CITY NIGHT", "open_pana" to "130")
        Backend.admin("declare_result", "game_name" to "NOON KING", "left_digit" to "3", "right_digit" to "8")

        val vm = HistoryViewModel(RetrofitClient.apiService)
        val today = LocalDate.now().toString()
        // Four loads cover every (winning, disawar) pair; each pair writes only its own state
        // flow.
        for (winning in listOf(false, true)) for (disawar in listOf(false, true)) {
            vm.loadHistory(phone, today, today, winning, disawar)
        }
        val states = listOf(vm.bidState, vm.winState, vm.disawarBidState, vm.disawarWinState)
        // Each wait step drains the main looper so view-model coroutines can finish before the
        // check.
        rule.waitUntil(15_000) { idleMain(); states.all { it.value is HistoryUiState.Success } }

        // Rows are sorted so the assertions do not depend on the order the backend returns.
        fun rows(i: Int) = (states[i].value as HistoryUiState.Success).data.map { "${it.gameType} ${it.status} ${it.winAmount}" }.sorted()
        assertEquals(listOf("Single Digit pending 0", "Single Digit win 95"), rows(0))
        // The winning state holds only the won row, while the plain bid state above also lists the
        // pending one.
        assertEquals(listOf("Single Digit win 95"), rows(1))
        assertEquals(listOf("Left Digit win 95", "Right Digit loss 0"), rows(2))
        assertEquals(listOf("Left Digit win 95"), rows(3))
        assertEquals("4", (states[1].value as HistoryUiState.Success).data[0].openDigit)

        // An unknown number makes the backend fail, and its message is carried into the Error
        // state.
        vm.loadHistory("0000000000", today, today, false, false)
        rule.waitUntil(15_000) { idleMain(); vm.bidState.value is HistoryUiState.Error }
        assertEquals("User not found", (vm.bidState.value as HistoryUiState.Error).message)
    }
}
