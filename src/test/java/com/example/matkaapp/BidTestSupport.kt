package com.example.matkaapp

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.time.LocalDate
import androidx.compose.ui.test.hasText as textIs

/**
 * A fresh user with [balance] opens KALYAN (put into its open session), then the game tile [tile]
 * once the menu shows; with [tile] null it stays on the menu. Waits until the menu is gone and the
 * screen shows the fetched balance. Returns the user's phone.
 */
fun ComposeTestRule.openBidScreen(tile: String?, balance: Int = 1000): String {
    val phone = Backend.newUser(balance)
    Backend.openMarket("KALYAN")
    launchLoggedIn(phone)
    waitForText("KALYAN").performClick()
    waitForText("Select Game")
    if (tile != null) {
        waitForText(tile).performClick()
        waitUntil(15_000) { !hasText("Select Game") && hasText("₹$balance") }
    } else waitForText("₹$balance")
    return phone
}

/** Types the number and points into the screen's first two text fields and taps [addLabel]. */
fun ComposeTestRule.enterBid(number: String, points: String, addLabel: String = "ADD BID") {
    val fields = onAllNodes(hasSetTextAction())
    fields[0].performTextReplacement(number)
    fields[1].performTextReplacement(points)
    onAllNodesWithText(addLabel)[0].performClick()
    waitForIdle()
}

/** Taps the delete button of the queued-bid row (BidRow) showing [rowText], e.g. "₹25". */
fun ComposeTestRule.deleteRow(rowText: String) {
    onNode(hasClickAction() and hasAnySibling(textIs(rowText))).performClick()
    waitUntil(5_000) { !hasText(rowText) }
}

/** Taps FINAL SUBMIT and waits for the success dialog. */
fun ComposeTestRule.submitBids() {
    onAllNodesWithText("FINAL SUBMIT")[0].performClick()
    waitForText("Bids placed successfully")
}

/** Today's regular bids on the backend as "type/session/numbers/amount", e.g. "Jodi/OPEN/57/10". */
fun bidsToday(phone: String): List<String> {
    val today = LocalDate.now().toString()
    @Suppress("UNCHECKED_CAST")
    val rows = Backend.api("bid_history", "mobile" to phone, "from_date" to today, "to_date" to today)["data"] as List<Map<String, Any?>>
    val keys = listOf("open_digit", "close_digit", "open_pana", "close_pana")
    return rows.map { r ->
        "${r["game_type"]}/${r["session"]}/" + keys.map { r[it].toString() }.filter { it != "NA" }.joinToString("") + "/${r["amount"]}"
    }
}
