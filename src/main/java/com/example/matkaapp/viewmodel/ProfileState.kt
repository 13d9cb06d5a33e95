/*
 * Outcome of a profile action: idle, running, or finished with a message.
 */
package com.example.matkaapp.viewmodel

sealed class ProfileState {
    object Idle : ProfileState()
    object Loading : ProfileState()
    data class Success(val message: String) : ProfileState()
    data class Error(val message: String) : ProfileState()
}
