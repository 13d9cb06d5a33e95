/*
 * Disawar game list state: loading, the loaded GameModel list, or an error message.
 */
package com.example.matkaapp.viewmodel

import com.example.matkaapp.data.models.GameModel

sealed class DisawarUiState {
    object Loading : DisawarUiState()
    data class Success(val games: List<GameModel>) : DisawarUiState()
    data class Error(val message: String) : DisawarUiState()
}
