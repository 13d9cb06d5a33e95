/*
 * One history list's load state: Idle, Loading, then the parsed bids or an error message.
 */
package com.example.matkaapp.viewmodel

sealed class HistoryUiState {
    object Idle : HistoryUiState()
    object Loading : HistoryUiState()
    data class Success(val data: List<BidHistoryModel>) : HistoryUiState()
    data class Error(val message: String) : HistoryUiState()
}
