/*
 * Drives the Disawar flow end to end against the test backend. A new user with a 2000 balance
 * opens the Disawar dashboard, then the GALI market, then one of its three games. Each bid test
 * first triggers that screen's validation alerts, then adds rows and deletes one before
 * submitting. The helpers run in order: openDashboard makes and logs in the user, and open() then
 * waits for the game title and the balance. assertRecorded checks that the bids reached the
 * Disawar book and not the regular one, and the wallet assertions confirm that only the kept rows
 * were charged.
 */
package com.example.matkaapp

import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 19-22: home → Disawar Market → a market → its game menu → the bid screens. */
@RunWith(RobolectricTestRunner::class)
class DisawarTest {
    @get:Rule val rule = createAppRule()
    private val ui = BidDriver(rule)

    private fun openDashboard(): String {
        // A balance of 2000 is what open() later waits for as "₹2000", which proves the wallet
        // loaded before bidding starts.
        val phone = Backend.newUser(2000)
        launchLoggedIn(phone)
        ui.click("Disawar Market")
        return phone
    }

    private fun open(game: String, title: String): String {
        val phone = openDashboard()
        ui.click("GALI")
        ui.click(game)
        rule.waitForText(title)
        rule.waitForText("₹2000")
        return phone
    }

    /** The bids went to the Disawar book: none of them shows among the user's regular bids. */
    private fun assertRecorded(phone: String, expected: List<String>, vararg keys: String) {
        // The true flag asks for Disawar rows, described by the given digit keys. The false call
        // expects no regular rows at all.
        assertEquals(expected, ui.rows(phone, true, *keys))
        assertEquals(emptyList<String>(), ui.rows(phone, false))
    }

    @Test fun dashboardListsBackendMarketsAndOpensTheirMenu() {
        val phone = openDashboard()
        @Suppress("UNCHECKED_CAST")
        val markets = Backend.api("disawar_games", "mobile" to phone)["data"] as List<Map<String, String>>
        assertTrue(markets.size >= 3)
        // Each market card shows its times with exactly three spaces between the Open and Close
        // parts, and the match is exact.
        markets.forEach { rule.waitForText("Open: ${it["open_time"]}   Close: ${it["close_time"]}") }
        markets.forEach { rule.waitForText(it["games_name"]!!) }
        ui.click("NOON KING")
        listOf("Left Digit", "Right Digit", "Jodi").forEach { rule.waitForText(it) }
        // The GALI card disappearing shows that the game menu replaced the dashboard rather than
        // opening over it.
        rule.waitUntil(5_000) { !rule.hasText("GALI") }
        assertTrue(rule.hasText("NOON KING"))
    }

    @Test fun leftDigit() {
        val phone = open("Left Digit", "LEFT DIGIT")
        ui.click("ADD BID")
        ui.alert("Please enter left digit")
        // Points of 0 are rejected, while the digit 4 typed here stays in its field for the next
        // attempt.
        ui.type("Left Digit", "4"); ui.type("Points", "0"); ui.click("ADD BID")
        ui.alert("Enter valid points")
        // Only Points is retyped, so this row is digit 4 at 50 points.
        ui.type("Points", "50"); ui.click("ADD BID")
        ui.type("Left Digit", "7"); ui.type("Points", "25"); ui.click("ADD BID")
        // The 7/₹25 row is removed before submitting, so only 50 is charged: 2000 − 50 = 1950.
        ui.deleteRow("7", "₹25")
        ui.submit()
        assertRecorded(phone, listOf("Left Digit  4 50"), "left_digit")
        assertEquals(1950.0, Backend.wallet(phone), 0.0)
    }

    @Test fun rightDigit() {
        val phone = open("Right Digit", "RIGHT DIGIT")
        ui.type("Points", "30"); ui.click("ADD BID")
        ui.alert("Please enter right digit")
        ui.type("Right Digit", "3"); ui.type("Points", "x"); ui.click("ADD BID")
        ui.alert("Enter valid points")
        ui.type("Points", "30"); ui.click("ADD BID")
        ui.type("Right Digit", "8"); ui.type("Points", "45"); ui.click("ADD BID")
        ui.type("Right Digit", "0"); ui.type("Points", "5"); ui.click("ADD BID")
        ui.deleteRow("8", "₹45")
        ui.submit()
        // Rows 3 at 30 and 0 at 5 remain after deleting 8/₹45, so 35 is charged and the balance is
        // 1965.
        assertRecorded(phone, listOf("Right Digit  0 5", "Right Digit  3 30"), "right_digit")
        assertEquals(1965.0, Backend.wallet(phone), 0.0)
    }

    @Test fun jodi() {
        val phone = open("Jodi", "JODI (DISAWAR)")
        ui.type("Jodi Digit", "5"); ui.type("Points", "30"); ui.click("ADD BID")
        ui.alert("Please enter a two digit jodi")
        // Points still holds 30 after the alert, so jodi 49 is added at 30 points.
        ui.type("Jodi Digit", "49"); ui.click("ADD BID")
        ui.type("Jodi Digit", "07"); ui.type("Points", "20"); ui.click("ADD BID")
        ui.type("Jodi Digit", "90"); ui.type("Points", "10"); ui.click("ADD BID")
        ui.deleteRow("07", "₹20")
        ui.submit()
        // A jodi is stored as a left and a right digit. Kept rows 49 at 30 and 90 at 10 cost 40,
        // so the balance is 1960.
        assertRecorded(phone, listOf("Jodi  4 9 30", "Jodi  9 0 10"), "left_digit", "right_digit")
        assertEquals(1960.0, Backend.wallet(phone), 0.0)
    }
}
