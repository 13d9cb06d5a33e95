/*
 * Compose tests under Robolectric cover the bid screens that take two numbers or generate bids:
 * Half Sangam A and B, Full Sangam, SP DP TP, Red Bracket and Odd Even. Each test opens its screen
 * for a fresh user with a balance of 2000, provokes the screen's alerts, queues bids, deletes one,
 * submits and compares the backend's rows and wallet. One further test drives the Red Bracket
 * preview and reads the view model's queue directly. BidDriver finds fields by label and rows by
 * their sibling texts, and returns the recorded bids as sorted strings, so the comparisons ignore
 * backend order.
 */
package com.example.matkaapp

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.ui.screens.RedBracketPreviewScreen
import com.example.matkaapp.viewmodel.BiddingViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** Jobs 13-18: each bid screen reached from home → KALYAN → game type, with a 2000 balance. */
@RunWith(RobolectricTestRunner::class)
class BidScreensBTest {
    @get:Rule val rule = createAppRule()
    /**
     * Shares the rule, so it acts on whatever the rule's activity currently shows.
     */
    private val ui = BidDriver(rule)

    /**
     * Every expected wallet below is 2000 minus the kept bids.
     */
    private fun open(game: String) = rule.openBidScreen(game, 2000)

    @Test fun halfSangamA() {
        val phone = open("Half Sangam A")
        fun add(pana: String, digit: String, points: String) {
            ui.type("Open Pana", pana); ui.type("Close Digit", digit); ui.type("Points", points)
            ui.click("ADD BID")
        }
        add("321", "4", "50")
        ui.alert("Please enter a valid open pana")
        add("123", "4", "50"); add("550", "9", "30"); add("777", "0", "20")
        // Drops the 550 row; 50 + 20 = 70 is debited, leaving 1930.
        ui.deleteRow("550", "₹30")
        ui.submit()
        assertEquals(listOf("Half Sangam A OPEN 123 4 50", "Half Sangam A OPEN 777 0 20"),
            ui.rows(phone, false, "open_pana", "close_digit"))
        assertEquals(1930.0, Backend.wallet(phone), 0.0)
    }

    @Test fun halfSangamB() {
        val phone = open("Half Sangam B")
        fun add(digit: String, pana: String, points: String) {
            ui.type("Open Digit", digit); ui.type("Close Pana", pana); ui.type("Points", points)
            ui.click("ADD BID")
        }
        // "321" fails as a close pana, and the empty open digit then fails on its own.
        add("5", "321", "40")
        ui.alert("Enter a valid close pana.", substring = true)
        add("", "128", "40")
        ui.alert("Enter a single open digit between 0-9.", substring = true)
        add("5", "128", "40"); add("0", "777", "25"); add("9", "100", "10")
        // Picked by digit 0 and ₹25; 40 + 10 = 50 is kept, so 1950.
        ui.deleteRow("0", "₹25")
        ui.submit()
        assertEquals(listOf("Half Sangam B OPEN 5 128 40", "Half Sangam B OPEN 9 100 10"),
            ui.rows(phone, false, "open_digit", "close_pana"))
        assertEquals(1950.0, Backend.wallet(phone), 0.0)
    }

    @Test fun fullSangam() {
        val phone = open("Full Sangam")
        fun add(openPana: String, closePana: String, points: String) {
            ui.type("Open Pana", openPana); ui.type("Close Pana", closePana); ui.type("Points", points)
            ui.click("ADD BID")
        }
        add("213", "456", "60")
        ui.alert("Enter a valid open pana.", substring = true)
        add("123", "12", "60")
        ui.alert("Enter a valid close pana.", substring = true)
        add("123", "456", "0")
        ui.alert("Please enter a valid positive number.", substring = true)
        add("123", "456", "60"); add("236", "459", "40"); add("999", "000", "15")
        // Full Sangam rows show both panas hyphen-joined; 60 + 15 = 75 is kept, so 1925.
        ui.deleteRow("236-459", "₹40")
        ui.submit()
        assertEquals(listOf("Full Sangam OPEN 123 456 60", "Full Sangam OPEN 999 000 15"),
            ui.rows(phone, false, "open_pana", "close_pana"))
        assertEquals(1925.0, Backend.wallet(phone), 0.0)
    }

    @Test fun spDpTp() {
        val phone = open("SP DP TP")
        ui.type("Filter by last digit (0-9)", "3") // a short grid, so the button below it is on screen
        ui.click("ADD BID")
        ui.alert("Please select at least one number")
        // Three grid numbers share the one points value, so three bids of 20 are queued.
        listOf("111", "300", "120").forEach { ui.click(it) }
        ui.type("Points", "20")
        ui.click("ADD BID")
        ui.click("TP") // the filter is cleared: a short grid again
        // Dropping 300 leaves 20 + 20 = 40 debited, so 1960.
        ui.deleteRow("300", "₹20")
        ui.submit()
        // The number's shape decides its type.
        assertEquals(listOf("Single Pana OPEN 120 20", "Triple Pana OPEN 111 20"), ui.rows(phone, false, "open_pana"))
        assertEquals(1960.0, Backend.wallet(phone), 0.0)
    }

    @Test fun redBracket() {
        val phone = open("Red Bracket")
        // ADD before choosing Half or Full raises the selection alert.
        ui.click("ADD")
        ui.alert("Please select Half or Full")
        ui.click("Half Red Bracket")
        ui.type(null, "5"); ui.click("ADD")
        // Below 10 points is refused.
        ui.alert("Minimum points ₹10")
        ui.type(null, "10"); ui.click("ADD")
        ui.click("Full Red Bracket")
        ui.type(null, "10"); ui.click("ADD")
        // Half gives 10 pairs and Full 10 doubles at 10 each. Only the double shows "55", since
        // the half pairs read "05" and "50". Deleting it leaves 19 bids and 190 debited, so 1810.
        ui.deleteRow("55", "₹10")
        ui.submit()
        // Half brackets pair each digit with the digit 5 away; full brackets are the doubles.
        val half = (0..9).map { "$it ${(it + 5) % 10}" }
        val full = (0..9).map { "$it $it" }
        // The minus removes only the deleted "5 5"; sorted to match rows.
        assertEquals((half + full - "5 5").map { "Red Bracket OPEN $it 10" }.sorted(),
            ui.rows(phone, false, "open_digit", "close_digit"))
        assertEquals(1810.0, Backend.wallet(phone), 0.0)
    }

    /** The preview's tabs bid on the numbers of the Red Bracket screen's tabs. */
    @Test fun redBracketPreviewBidsOnTheShownNumbers() {
        // A fresh view model is passed in, so its queue can be read without submitting anything.
        val vm = BiddingViewModel(RetrofitClient.gameRepository)
        // The preview replaces the activity's content after launching with a null phone, so no
        // user or backend bid is involved.
        launchLoggedIn(null).onActivity { it.setContent { RedBracketPreviewScreen(vm) {} } }
        ui.click("Half Red Bracket"); ui.type(null, "10"); ui.click("ADD")
        ui.click("Full Red Bracket"); ui.type(null, "10"); ui.click("ADD")
        // Digits are joined without a space, e.g. 0 and 5 give "05", matching the BidEntry digit
        // field.
        val expected = (0..9).map { "$it${(it + 5) % 10}" } + (0..9).map { "$it$it" }
        assertEquals(expected.sorted(), vm.pendingBids.value.map { it.digit }.sorted())
    }

    @Test fun oddEven() {
        val phone = open("Odd Even")
        ui.click("ADD")
        ui.alert("Please select Odd or Even")
        ui.click("Odd"); ui.type(null, "5"); ui.click("ADD")
        ui.alert("Minimum points ₹10")
        ui.type(null, "10"); ui.click("ADD")
        ui.click("Even"); ui.type(null, "20"); ui.click("ADD")
        // Odd queues 1,3,5,7,9 at 10 and Even 0,2,4,6,8 at 20. Deleting the 0 row leaves 50 + 80 =
        // 130 debited, so 1870.
        ui.deleteRow("0", "₹20")
        ui.submit()
        // Both choices are stored as Single Digit bids.
        val expected = (1..9 step 2).map { "Single Digit OPEN $it 10" } + (2..8 step 2).map { "Single Digit OPEN $it 20" }
        assertEquals(expected.sorted(), ui.rows(phone, false, "open_digit"))
        assertEquals(1870.0, Backend.wallet(phone), 0.0)
    }
}

/** Drives the bid screens of BidScreensBTest and DisawarTest and reads what the backend recorded. */
internal class BidDriver(private val rule: ComposeTestRule) {
    /**
     * Waits for the text first, so a click can follow a screen change.
     */
    fun click(text: String) = rule.waitForText(text).performClick()

    /** Replaces the text of the field labelled [label], or of the screen's only text field. */
    fun type(label: String?, text: String) =
        rule.onNode(if (label == null) hasSetTextAction() else hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /** Waits for the app's alert with [message] and dismisses it. */
    fun alert(message: String, substring: Boolean = false) {
        rule.waitForText(message, substring)
        click("OK")
        // Waiting for the message to vanish keeps the next step from matching the closed dialog's
        // text.
        rule.waitUntil(5_000) { !rule.hasText(message, substring) }
    }

    /** Taps the delete button of the queued bid row showing [number] and [points]. */
    fun deleteRow(number: String, points: String) {
        // Both sibling texts are required because a number or an amount alone can repeat across
        // rows.
        val row = hasClickAction() and hasAnySibling(hasText(number)) and hasAnySibling(hasText(points))
        rule.onNode(row).performClick()
        // Finishes only when no row has both texts, so two identical rows would make this wait
        // time out.
        rule.waitUntil(5_000) { rule.onAllNodes(row).fetchSemanticsNodes().isEmpty() }
    }

    /** Submits the queued bids, waits for the success dialog and closes it. */
    fun submit() {
        click("FINAL SUBMIT")
        rule.waitForText("Bids placed successfully")
        click("OK")
    }

    /** Today's bids of the user as the backend recorded them: "game_type session <keys...> amount", sorted. */
    fun rows(phone: String, disawar: Boolean, vararg keys: String): List<String> {
        // Both ends of the range are today's local date, so only bids placed during this run are
        // read.
        val today = LocalDate.now().toString()
        // winning is always sent as "0" and disawar as "1" or "0", choosing which bids are listed.
        val r = Backend.api("bid_history", "mobile" to phone, "from_date" to today, "to_date" to today,
            "winning" to "0", "disawar" to if (disawar) "1" else "0")
        // The test fails at once unless the backend reports success.
        assertEquals("1", r["success"])
        // Each row becomes game_type, session, the asked keys and amount, joined by spaces, e.g.
        // "Half Sangam A OPEN 123 4 50".
        return (r["data"] as List<*>).map { it as Map<*, *> }
            .map { b -> (listOf(b["game_type"], b["session"]) + keys.map { b[it] } + b["amount"]).joinToString(" ") }
            .sorted()
    }
}
