/*
 * Compose tests under Robolectric open each regular bid screen for a fresh user, who has a balance
 * of 1000 unless stated otherwise. Each test provokes one validation alert, queues three bids,
 * deletes one, submits and reads back what the backend stored and debited. placeAndCheck carries
 * the shared steps. The jodi test inlines them because it deletes by button index and uses an
 * "Add" label. The last test stops before any request.
 */
package com.example.matkaapp

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 8-12: each bid screen rejects a bad entry, queues, deletes, submits and is debited. */
@RunWith(RobolectricTestRunner::class)
class BidScreensATest {
    @get:Rule val rule = createAppRule()

    /** Queues [good] bids (number to points), deletes the one of 25 points, submits, and checks the backend. */
    private fun placeAndCheck(phone: String, good: List<Pair<String, String>>, expected: List<String>, total: Int) {
        good.forEach { (n, p) -> rule.enterBid(n, p) }
        // Every caller queues exactly one 25-point bid, so this removes it; total is the sum
        // without it, e.g. 10 + 40 = 50.
        rule.deleteRow("₹25")
        rule.submitBids()
        // bidsToday is not sorted, so expected follows the backend's order: the 40-point bid
        // before the 10-point one, the reverse of queueing.
        assertEquals(expected, bidsToday(phone))
        assertEquals(1000.0 - total, Backend.wallet(phone), 0.001)
    }

    @Test fun singleDigit() {
        val phone = rule.openBidScreen("Single Digit")
        rule.enterBid("12", "10")
        // Single Digit accepts one digit, so "12" is refused before queueing.
        rule.expectAlert("⚠️ Invalid Digit\n\nEnter a single digit between 0-9.")
        placeAndCheck(phone, listOf("5" to "10", "7" to "25", "0" to "40"), listOf("Single Digit/OPEN/0/40", "Single Digit/OPEN/5/10"), 50)
    }

    @Test fun jodi() {
        val phone = rule.openBidScreen("Jodi")
        // Empty, one-digit and three-digit entries each raise the same alert.
        listOf("", "5", "123").forEach { n ->
            rule.enterBid(n, "10", "Add")
            rule.expectAlert("Please enter jodi digit and points")
        }
        listOf("57" to "10", "09" to "25", "90" to "40").forEach { (n, p) -> rule.enterBid(n, p, "Add") }
        // The second Delete button is expected to belong to "09" (25 points); the wait confirms
        // two rows remain.
        rule.onAllNodesWithText("Delete")[1].performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Delete").fetchSemanticsNodes().size == 2 }
        rule.submitBids()
        assertEquals(listOf("Jodi/OPEN/90/40", "Jodi/OPEN/57/10"), bidsToday(phone))
        // 1000 - (10 + 40) = 950.
        assertEquals(950.0, Backend.wallet(phone), 0.001)
    }

    @Test fun singlePana() {
        val phone = rule.openBidScreen("Single Pana")
        rule.enterBid("112", "10")
        rule.expectAlert("⚠️ Invalid Pana\n\n112 is not a valid Single Pana number.")
        placeAndCheck(phone, listOf("127" to "10", "390" to "25", "580" to "40"), listOf("Single Pana/OPEN/580/40", "Single Pana/OPEN/127/10"), 50)
    }

    @Test fun doublePana() {
        val phone = rule.openBidScreen("Double Pana")
        rule.enterBid("123", "10")
        rule.expectAlert("⚠️ Invalid Pana\n\n123 is not a valid Double Pana number.")
        placeAndCheck(phone, listOf("112" to "10", "550" to "25", "300" to "40"), listOf("Double Pana/OPEN/300/40", "Double Pana/OPEN/112/10"), 50)
    }

    @Test fun triplePana() {
        val phone = rule.openBidScreen("Triple Pana")
        rule.enterBid("777", "0")
        rule.expectAlert("⚠️ Invalid Points\n\nPlease enter a valid positive number.")
        placeAndCheck(phone, listOf("777" to "10", "000" to "25", "333" to "40"), listOf("Triple Pana/OPEN/333/40", "Triple Pana/OPEN/777/10"), 50)
    }

    /** Over the balance: the screen's own alert, nothing sent, nothing debited. */
    @Test fun totalAboveBalanceIsRefusedOnScreen() {
        val phone = rule.openBidScreen("Single Digit", balance = 300)
        rule.enterBid("5", "200")
        // 200 + 101 = 301, one more than the 300 balance.
        rule.enterBid("6", "101")
        rule.onAllNodesWithText("FINAL SUBMIT")[0].performClick()
        rule.expectAlert("Insufficient wallet balance. Required: ₹301.0, Available: ₹300.0")
        // The screen refuses before any request, so no bid is recorded and the wallet is
        // unchanged.
        assertEquals(emptyList<String>(), bidsToday(phone))
        assertEquals(300.0, Backend.wallet(phone), 0.001)
    }
}
