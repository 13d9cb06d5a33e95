/*
 * Checks BiddingViewModel's three-field addBid for Half Sangam A without any screen. Each bad
 * input must raise exactly the expected alert through the callback and queue nothing. The valid
 * entries are expected to be trimmed, joined as pana-digit and queued as OPEN Half Sangam A.
 */
package com.example.matkaapp

import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.viewmodel.BidEntry
import com.example.matkaapp.viewmodel.BiddingViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

class BidRulesBTest {
    /** Half Sangam A: open pana must be a valid pana, close digit one digit, points positive. */
    @Test fun halfSangamACheckedByViewModel() {
        val vm = BiddingViewModel(RetrofitClient.gameRepository)
        val alerts = mutableListOf<String>()
        fun add(pana: String, digit: String, points: String) = vm.addBid(pana, digit, points) { alerts += it }
        val pana = "Please enter a valid open pana"
        val digit = "Please enter a valid close digit (0-9)"
        val points = "Please enter valid points"
        // Alerts are compared as a list, so the nth alert must come from the nth bad input. Here
        // "321" and "101" break the non-falling order, and "12" and "" are not three digits.
        val bad = listOf(
            Triple("321", "4", "10") to pana, Triple("101", "4", "10") to pana, Triple("12", "4", "10") to pana,
            Triple("", "4", "10") to pana, Triple("123", "", "10") to digit, Triple("123", "45", "10") to digit,
            Triple("123", "a", "10") to digit, Triple("123", "4", "0") to points, Triple("123", "4", "-5") to points,
            Triple("123", "4", "ten") to points
        )
        bad.forEach { (input, _) -> add(input.first, input.second, input.third) }
        assertEquals(bad.map { it.second }, alerts)
        assertEquals(emptyList<BidEntry>(), vm.pendingBids.value)

        // The spaces around " 100 " and " 20 " are expected to be trimmed away.
        add(" 100 ", "0", "15"); add("128", "9", " 20 "); add("000", "5", "10")
        assertEquals(listOf("100-0 15", "128-9 20", "000-5 10"), vm.pendingBids.value.map { "${it.digit} ${it.points}" })
        // addBid receives neither session nor game type, yet every entry is expected as OPEN Half
        // Sangam A.
        assertEquals(setOf("OPEN Half Sangam A"), vm.pendingBids.value.map { "${it.session} ${it.gameType}" }.toSet())
        // The three valid adds raised no further alert.
        assertEquals(bad.size, alerts.size)
    }
}
