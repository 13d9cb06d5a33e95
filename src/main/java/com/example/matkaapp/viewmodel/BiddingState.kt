/*
 * States of a bid submission: idle, sending, or finished with a success or error message.
 */
package com.example.matkaapp.viewmodel

sealed class BiddingState {
    object Idle : BiddingState()
    object Loading : BiddingState()
    data class Success(val message: String) : BiddingState()
    data class Error(val message: String) : BiddingState()
}
