package com.example.matkaapp.viewmodel

/**
 * Screen state for the chart. Success weeks are ordered latest week first.
 */
sealed class ChartUiState {
    object Loading : ChartUiState()
    data class Success(
        // Each inner list = one week (Mon to Sun), null = no entry for that day
        val weeks: List<List<ChartEntry?>>
    ) : ChartUiState()
    data class Error(val message: String) : ChartUiState()
}
