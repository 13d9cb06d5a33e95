/*
 * Drives login, registration and logout for the UI through one observable auth state. Each login
 * or register call runs in the view model's coroutine scope. It sets Loading, fetches the device's
 * Firebase messaging token and passes it to the repository. Then, depending on the response's
 * success field, it either saves the session and publishes Success or publishes Error. Logout
 * clears the saved session and resets the state to Idle.
 */
package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.AuthRepository
import com.example.matkaapp.data.api.SessionManager
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class AuthViewModel(
    private val repository: AuthRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Only this class writes the state; collectors see the read-only authState view.
     */
    private val _authState = MutableStateFlow<AuthState>(AuthState.Idle)
    val authState: StateFlow<AuthState> = _authState

    fun login(phoneNumber: String, password: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            
            // Fetch FCM Token
            val fcmToken = try {
                // Any failure to get the token falls back to an empty string, so login still
                // proceeds.
                FirebaseMessaging.getInstance().token.await()
            } catch (e: Exception) {
                ""
            }

            val result = repository.login(phoneNumber, password, fcmToken)
            result.onSuccess { response ->
                val success = response["success"]?.toString()
                // Success needs the success entry to read "1" as a string. A missing entry gives
                // null and counts as failure, so the server message or the default text becomes
                // the error.
                if (success == "1") {
                    // Save user session details
                    val name = response["name"]?.toString() ?: ""
                    // Stores the phone number with the name from the response, or an empty string
                    // if it is absent.
                    sessionManager.saveLoginSession(phoneNumber, name)
                    _authState.value = AuthState.Success(response)
                } else {
                    _authState.value = AuthState.Error(response["msg"]?.toString() ?: "Login failed")
                }
            }.onFailure { error ->
                _authState.value = AuthState.Error(error.message ?: "Network error")
            }
        }
    }

    fun register(name: String, phoneNumber: String, password: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            
            // Fetch FCM Token
            val fcmToken = try {
                FirebaseMessaging.getInstance().token.await()
            } catch (e: Exception) {
                ""
            }

            val result = repository.register(name, phoneNumber, password, fcmToken)
            result.onSuccess { response ->
                val success = response["success"]?.toString()
                if (success == "1") {
                    // Save user session details
                    sessionManager.saveLoginSession(phoneNumber, name)
                    _authState.value = AuthState.Success(response)
                } else {
                    _authState.value = AuthState.Error(response["msg"]?.toString() ?: "Registration failed")
                }
            }.onFailure { error ->
                _authState.value = AuthState.Error(error.message ?: "Network error")
            }
        }
    }
    
    fun logout() {
        sessionManager.clearSession()
        _authState.value = AuthState.Idle
    }
}
