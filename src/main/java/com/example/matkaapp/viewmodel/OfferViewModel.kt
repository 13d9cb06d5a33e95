/*
 * Loads offers into one StateFlow of Loading, Success or Error. Each fetchOffers call resets to
 * Loading, then turns an HTTP failure, a success flag other than "1" or a thrown exception into
 * Error.
 */
package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.ApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OfferViewModel(private val apiService: ApiService) : ViewModel() {
    private val _offerState = MutableStateFlow<OfferState>(OfferState.Loading)
    val offerState: StateFlow<OfferState> = _offerState

    fun fetchOffers() {
        viewModelScope.launch {
            _offerState.value = OfferState.Loading
            try {
                val response = apiService.getOffers()
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    // With toString, both the number 1 and the string "1" match, but a Double 1.0
                    // prints as "1.0" and fails.
                    val success = apiResponse["success"]?.toString()
                    if (success == "1") {
                        @Suppress("UNCHECKED_CAST")
                        val offers = apiResponse["data"] as? List<Map<String, Any>> ?: emptyList()
                        _offerState.value = OfferState.Success(offers)
                    } else {
                        _offerState.value = OfferState.Error(apiResponse["msg"]?.toString() ?: "No offers found")
                    }
                } else {
                    _offerState.value = OfferState.Error("Failed to fetch offers")
                }
            } catch (e: Exception) {
                _offerState.value = OfferState.Error(e.message ?: "Network error")
            }
        }
    }
}
