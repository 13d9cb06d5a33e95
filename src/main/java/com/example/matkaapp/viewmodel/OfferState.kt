/*
 * Offer list state: loading, offers as raw key-value maps, or an error.
 */
package com.example.matkaapp.viewmodel

sealed class OfferState {
    object Loading : OfferState()
    data class Success(val offers: List<Map<String, Any>>) : OfferState()
    data class Error(val message: String) : OfferState()
}
