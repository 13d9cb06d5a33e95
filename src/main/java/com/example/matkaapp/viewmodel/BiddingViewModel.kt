package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.GameRepository
import com.example.matkaapp.ui.screens.allPanaNumbers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Bids are queued here until submitBids sends them all; the backend checks and debits the wallet.
 */
class BiddingViewModel(
    private val repository: GameRepository
) : ViewModel() {

    private val _pendingBids = MutableStateFlow<List<BidEntry>>(emptyList())
    val pendingBids: StateFlow<List<BidEntry>> = _pendingBids

    private val _biddingState = MutableStateFlow<BiddingState>(BiddingState.Idle)
    val biddingState: StateFlow<BiddingState> = _biddingState

    /**
     * Without a type, the number decides it: "5" Single Digit, "57" Jodi, "123" Single Pana,
     * "112" Double Pana, "777" Triple Pana.
     */
    fun addBid(session: String, number: String, points: String, type: String = gameTypeOf(number)) {
        _pendingBids.value = _pendingBids.value + BidEntry(number, points, session, type)
    }

    /** Half Sangam A: an open pana with a close digit, queued as "pana-digit" on the OPEN session. */
    fun addBid(openPana: String, closeDigit: String, points: String, showAlert: (String) -> Unit) {
        val p = points.trim().toIntOrNull()
        when {
            openPana.trim() !in allPanaNumbers -> showAlert("Please enter a valid open pana")
            closeDigit.trim().length != 1 || !closeDigit.trim()[0].isDigit() -> showAlert("Please enter a valid close digit (0-9)")
            p == null || p <= 0 -> showAlert("Please enter valid points")
            else -> addBid("OPEN", "${openPana.trim()}-${closeDigit.trim()}", p.toString(), "Half Sangam A")
        }
    }

    fun removeBid(index: Int) {
        if (index in _pendingBids.value.indices) {
            _pendingBids.value = _pendingBids.value.filterIndexed { i, _ -> i != index }
        }
    }

    fun removeBid(bid: BidEntry) {
        _pendingBids.value = _pendingBids.value.filter { it.id != bid.id }
    }

    fun clearBids() {
        _pendingBids.value = emptyList()
    }

    /**
     * isDisawar is true from the Disawar screens, whose bids are placed on the Disawar market.
     */
    fun submitBids(phoneNumber: String, gameName: String, isDisawar: Boolean = false) {
        val bids = _pendingBids.value
        if (bids.isEmpty()) return
        viewModelScope.launch {
            _biddingState.value = BiddingState.Loading
            repository.placeBids(phoneNumber, gameName, bids, isDisawar)
                .onSuccess { response ->
                    val msg = response["msg"]?.toString()
                    _biddingState.value = if (response["success"]?.toString() == "1") {
                        BiddingState.Success(msg ?: "Bids placed successfully")
                    } else {
                        BiddingState.Error(msg ?: "Failed to place bids")
                    }
                }
                .onFailure { _biddingState.value = BiddingState.Error(it.message ?: "Network error") }
        }
    }

    private fun gameTypeOf(number: String): String = when {
        number.length == 1 -> "Single Digit"
        number.length == 2 -> "Jodi"
        number.length == 3 -> when (number.toSet().size) {
            3 -> "Single Pana"
            2 -> "Double Pana"
            else -> "Triple Pana"
        }
        else -> ""
    }
}
