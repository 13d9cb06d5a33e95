/*
 * States of an auth request: idle, in progress, a response map, or an error message.
 */
package com.example.matkaapp.viewmodel

sealed class AuthState {
    object Idle : AuthState()
    object Loading : AuthState()
    data class Success(val response: Map<String, Any>) : AuthState()
    data class Error(val message: String) : AuthState()
}
