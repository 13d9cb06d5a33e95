/*
 * Loads the Disawar game list from GameRepository and exposes it as a DisawarUiState flow that
 * starts as Loading. Each loadGames call first resets the state to Loading, then sets Success with
 * the returned games or Error with the failure's message, falling back to a default text when that
 * message is null.
 */
package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.GameRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DisawarViewModel(
    private val repository: GameRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<DisawarUiState>(DisawarUiState.Loading)
    val uiState: StateFlow<DisawarUiState> = _uiState

    fun loadGames(phoneNumber: String) {
        viewModelScope.launch {
            _uiState.value = DisawarUiState.Loading
            repository.getDisawarGames(phoneNumber)
                .onSuccess { games ->
                    _uiState.value = DisawarUiState.Success(games)
                }
                .onFailure { err ->
                    _uiState.value = DisawarUiState.Error(err.message ?: "Failed to load Disawar games")
                }
        }
    }
}
