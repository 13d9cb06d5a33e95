/*
 * Keeps home-screen state in three StateFlows for a UI to collect: the game-list load state,
 * slider items and an alert text. fetchGames sets Loading, waits for the repository, copies any
 * alert the repository holds, then publishes games with open or closing sessions first, each group
 * ordered by close time.
 */
package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.GameRepository
import com.example.matkaapp.data.models.GameModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeViewModel(
    private val repository: GameRepository
) : ViewModel() {

    private val _homeState = MutableStateFlow<HomeState>(HomeState.Loading)
    val homeState: StateFlow<HomeState> = _homeState

    private val _sliders = MutableStateFlow<List<SliderItem>>(emptyList())
    val sliders: StateFlow<List<SliderItem>> = _sliders

    private val _alertMessage = MutableStateFlow("")
    val alertMessage: StateFlow<String> = _alertMessage

    fun fetchGames(phoneNumber: String) {
        viewModelScope.launch {
            _homeState.value = HomeState.Loading

            val result = repository.getGames(phoneNumber)

            // Alert check karein (Empty string check).
            if (repository.alertMessage.isNotEmpty()) {
                // Only a non-empty alert is copied, so a later call with no alert leaves the
                // earlier message in place.
                _alertMessage.value = repository.alertMessage
            }

            result.onSuccess { gameList ->
                // Sorting Logic
                // Open Session aur Close Session ko Top par rakhega
                val sortedList = gameList.map { game ->
                    game to game.getSessionStatus()
                }.sortedWith(
                    compareByDescending<Pair<GameModel, String>> {
                        // Under compareByDescending, true sorts before false, so a game in "Close
                        // Session" comes before any other status even if that one closes sooner.
                        it.second == "Open Session" || it.second == "Close Session"
                    }.thenBy {
                        it.first.getCloseTimeMinutes()
                    }
                ).map { it.first }

                _homeState.value = HomeState.Success(sortedList)
            }.onFailure { error ->
                _homeState.value = HomeState.Error(error.message ?: "Failed to load games")
            }
        }
    }

    fun fetchSliders() {
        viewModelScope.launch {
            // Failures are ignored, so the previous slider list stays.
            repository.getSliders()
                .onSuccess { _sliders.value = it }
        }
    }
}
