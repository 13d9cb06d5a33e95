package com.example.matkaapp

import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 7: a market opens its bidding menu; every game type opens its screen with game, session and phone. */
@RunWith(RobolectricTestRunner::class)
class BidMenuTest {
    @get:Rule val rule = createAppRule()

    @Test fun everyGameTypeOpensItsScreen() {
        rule.openBidScreen(null)
        rule.waitForText("Open Session")
        // Tile, a text only its screen shows, and whether that screen shows the OPEN session.
        val games = listOf(
            Triple("Single Digit", "Enter Single Digit", true), Triple("Jodi", "JODI", true),
            Triple("Single Pana", "SINGLE PANA", true), Triple("Double Pana", "DOUBLE PANA", true),
            Triple("Triple Pana", "TRIPLE PANA", true), Triple("Half Sangam A", "HALF SANGAM A", false),
            Triple("Half Sangam B", "HALF SANGAM B", false), Triple("Full Sangam", "FULL SANGAM", false),
            Triple("SP DP TP", "SP DP TP", true), Triple("Red Bracket", "RED BRACKET", true),
            Triple("Odd Even", "ODD EVEN", true)
        )
        for ((tile, title, showsSession) in games) {
            rule.waitForText(tile).performClick()
            rule.waitUntil(15_000) { !rule.hasText("Select Game") && rule.hasText(title) && rule.hasText("₹1000") }
            assertTrue(tile, rule.hasText("KALYAN"))
            if (showsSession) assertTrue("$tile session", rule.hasText("OPEN"))
            Espresso.pressBack()
            rule.waitForText("Select Game")
        }
    }
}
