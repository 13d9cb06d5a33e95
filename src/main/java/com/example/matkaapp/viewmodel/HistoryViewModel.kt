/*
 * Fetches bid or winning history for a phone number and date range, and publishes it in one of
 * four states chosen by two flags. loadHistory picks the target state first, then in a coroutine
 * sets it to Loading and calls getBidHistory with "1" or "0" for each flag. It then replaces
 * Loading with Success holding the parsed bids, or with Error holding the server's msg or the
 * exception text. The four states are separate, so a Disawar load leaves the regular lists
 * untouched.
 */
package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.ApiService
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Bid and winning history, regular and Disawar, each in its own state.
 */
class HistoryViewModel(
    private val apiService: ApiService
) : ViewModel() {

    private val gson = Gson()

    private val _bidState = MutableStateFlow<HistoryUiState>(HistoryUiState.Idle)
    val bidState: StateFlow<HistoryUiState> = _bidState

    private val _winState = MutableStateFlow<HistoryUiState>(HistoryUiState.Idle)
    val winState: StateFlow<HistoryUiState> = _winState

    private val _disawarBidState = MutableStateFlow<HistoryUiState>(HistoryUiState.Idle)
    val disawarBidState: StateFlow<HistoryUiState> = _disawarBidState

    private val _disawarWinState = MutableStateFlow<HistoryUiState>(HistoryUiState.Idle)
    val disawarWinState: StateFlow<HistoryUiState> = _disawarWinState

    /** from and to are yyyy-MM-dd, both inclusive. */
    fun loadHistory(phoneNumber: String, from: String, to: String, isWinning: Boolean, isDisawar: Boolean) {
        // The Disawar check comes first, so both flags true select disawarWinState. For example,
        // isDisawar true with isWinning false selects disawarBidState, and both false select
        // bidState.
        val target = when {
            isDisawar && isWinning -> _disawarWinState
            isDisawar -> _disawarBidState
            isWinning -> _winState
            else -> _bidState
        }
        viewModelScope.launch {
            target.value = HistoryUiState.Loading
            target.value = try {
                val response = apiService.getBidHistory(
                    phoneNumber, from, to,
                    if (isWinning) "1" else "0",
                    if (isDisawar) "1" else "0"
                )
                val body = response.body()
                if (response.isSuccessful && body != null && body["success"]?.toString() == "1") {
                    HistoryUiState.Success(
                        (body["data"] as? List<*> ?: emptyList<Any>())
                            .map { gson.fromJson(gson.toJsonTree(it), BidHistoryModel::class.java) }
                    )
                } else {
                    HistoryUiState.Error(body?.get("msg")?.toString() ?: "Failed to load history")
                }
            } catch (e: Exception) {
                HistoryUiState.Error(e.message ?: "Network error")
            }
        }
    }
}
