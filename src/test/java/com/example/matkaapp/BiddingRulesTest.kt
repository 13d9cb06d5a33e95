/*
 * Robolectric unit tests of the shared pana lists and BiddingViewModel's queue, with no screen.
 * One test checks the list sizes and sample members against the order rule. One checks the game
 * type inferred from a number's shape and the queue's remove and clear operations. One submits a
 * queue whose total the user cannot cover and expects the backend's refusal to become an Error
 * state with nothing debited.
 */
package com.example.matkaapp

import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.ui.screens.validDoublePanaNumbers
import com.example.matkaapp.ui.screens.validSinglePanaNumbers
import com.example.matkaapp.ui.screens.validTriplePanaNumbers
import com.example.matkaapp.viewmodel.BiddingState
import com.example.matkaapp.viewmodel.BiddingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pana lists and BiddingViewModel's queue rules that jobs 8-12 rest on. */
@RunWith(RobolectricTestRunner::class)
class BiddingRulesTest {

    /** Panas read their digits 1-9 then 0 (as 10) in non-falling order. */
    @Test fun panaListsFollowTheOrderRule() {
        // Expected counts: 120 single, 90 double and 10 triple panas.
        assertEquals(listOf(120, 90, 10), listOf(validSinglePanaNumbers.size, validDoublePanaNumbers.size, validTriplePanaNumbers.size))
        assertTrue(validSinglePanaNumbers.containsAll(listOf("127", "280", "890", "123")))
        // "012" puts 0 first though it counts as 10, "321" falls, and "112" and "777" repeat
        // digits.
        assertTrue(listOf("012", "027", "321", "112", "777").none { it in validSinglePanaNumbers })
        assertTrue(validDoublePanaNumbers.containsAll(listOf("100", "112", "550", "990")))
        // "001" and "211" break the order, "123" has no repeat, and "000" is a triple.
        assertTrue(listOf("001", "211", "123", "000").none { it in validDoublePanaNumbers })
        assertTrue(validTriplePanaNumbers.containsAll(listOf("000", "555", "999")))
        assertFalse("112" in validTriplePanaNumbers)
    }

    @Test fun addBidInfersTheTypeAndTheQueueEdits() {
        val vm = BiddingViewModel(RetrofitClient.gameRepository)
        // Expected types by shape: one digit, two digits, three distinct, a repeated pair, all the
        // same. "1234" fits none and gets an empty type.
        listOf("5", "57", "123", "112", "777", "1234").forEach { vm.addBid("OPEN", it, "10") }
        // An explicit type overrides inference, and the CLOSE session and 5 points are queued as
        // given.
        vm.addBid("CLOSE", "28", "5", "Red Bracket")
        assertEquals(listOf("Single Digit", "Jodi", "Single Pana", "Double Pana", "Triple Pana", "", "Red Bracket"),
            vm.pendingBids.value.map { it.gameType })
        // Index 1 removes "57", index 99 is out of range and expected to change nothing, and the
        // entry overload then drops "5".
        vm.removeBid(1)
        vm.removeBid(99)
        vm.removeBid(vm.pendingBids.value[0])
        assertEquals(listOf("123", "112", "777", "1234", "28"), vm.pendingBids.value.map { it.digit })
        vm.clearBids()
        assertTrue(vm.pendingBids.value.isEmpty())
        // Submitting an empty queue is expected to leave biddingState Idle.
        vm.submitBids("9000000000", "KALYAN")
        assertEquals(BiddingState.Idle, vm.biddingState.value)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test fun backendRefusalBecomesError() {
        val phone = Backend.newUser(300)
        // An unconfined Main dispatcher runs viewModelScope work eagerly. It is reset in finally
        // so other tests get the normal one back.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        try {
            val vm = BiddingViewModel(RetrofitClient.gameRepository)
            vm.addBid("OPEN", "5", "200")
            // 200 + 150 = 350 exceeds the 300 balance, so the backend has to refuse.
            vm.addBid("OPEN", "6", "150")
            vm.submitBids(phone, "KALYAN")
            val state = runBlocking { withTimeout(15_000) { vm.biddingState.first { it is BiddingState.Error } } }
            assertEquals("Insufficient wallet balance", (state as BiddingState.Error).message)
            // The refused submission debited nothing.
            assertEquals(300.0, Backend.wallet(phone), 0.001)
        } finally {
            Dispatchers.resetMain()
        }
    }
}
