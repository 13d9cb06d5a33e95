/*
 * Loads game rates from the API into a flow of GameRate rows, with separate flows for a loading
 * flag and the last error. fetchRates starts a coroutine that raises isLoading and calls
 * getGameRates with "1" for Disawar or "0" otherwise. On a success body it converts each item of
 * data into a GameRate through Gson. A failed load keeps the previous rates and sets only the
 * error message, and isLoading is cleared in every case.
 */
package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.ApiService
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** A bet of betAmount on gameName pays winAmount, e.g. Single Digit 10 -> 95. */
data class GameRate(
    @SerializedName("game_name") val gameName: String = "",
    @SerializedName("bet_amount") val betAmount: String = "",
    @SerializedName("win_amount") val winAmount: String = ""
)

class GameRatesViewModel(
    private val apiService: ApiService
) : ViewModel() {

    /**
     * Used only to turn the untyped items of data into GameRate objects.
     */
    private val gson = Gson()

    private val _rates = MutableStateFlow<List<GameRate>>(emptyList())
    val rates: StateFlow<List<GameRate>> = _rates

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    fun fetchRates(isDisawar: Boolean) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = apiService.getGameRates(if (isDisawar) "1" else "0")
                val body = response.body()
                if (response.isSuccessful && body != null && body["success"]?.toString() == "1") {
                    // A missing data value, or one that is not a list, gives an empty rate list
                    // rather than an error.
                    _rates.value = (body["data"] as? List<*> ?: emptyList<Any>())
                        .map { gson.fromJson(gson.toJsonTree(it), GameRate::class.java) }
                    _errorMessage.value = null
                } else {
                    _errorMessage.value = body?.get("msg")?.toString() ?: "Failed to load rates"
                }
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "Network error"
            } finally {
                // finally clears the flag even after an exception, so the loading indicator does
                // not stay on.
                _isLoading.value = false
            }
        }
    }
}
