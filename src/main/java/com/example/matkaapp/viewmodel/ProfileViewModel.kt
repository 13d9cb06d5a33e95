/*
 * Holds the logged-in user's profile map and the outcome of a password change. Construction starts
 * a profile load for the phone number saved in SessionManager, and loadUserData can be called
 * again to refresh it. userData changes only on a response whose success is "1". changePassword
 * reports through profileState, moving from Loading to Success or Error with the server's msg or a
 * fallback text.
 */
package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.ApiService
import com.example.matkaapp.data.api.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val apiService: ApiService,
    sessionManager: SessionManager
) : ViewModel() {

    /** The user's profile: name, mobile, wallet and saved bank details (bank_name, bank_account, bank_ifsc, bank_holder). */
    private val _userData = MutableStateFlow<Map<String, Any>?>(null)
    val userData: StateFlow<Map<String, Any>?> = _userData

    /**
     * Only changePassword writes this state; loading the profile never touches it.
     */
    private val _profileState = MutableStateFlow<ProfileState>(ProfileState.Idle)
    val profileState: StateFlow<ProfileState> = _profileState

    init {
        // Screens that only read userData (withdraw method and bank) get the logged-in user's data.
        sessionManager.getPhoneNumber()?.let { loadUserData(it) }
    }

    fun loadUserData(phoneNumber: String) {
        viewModelScope.launch {
            try {
                val response = apiService.getProfile(phoneNumber)
                val body = response.body()
                if (response.isSuccessful && body != null && body["success"]?.toString() == "1") {
                    @Suppress("UNCHECKED_CAST")
                    _userData.value = body["data"] as? Map<String, Any>
                }
            } catch (_: Exception) {
                // userData keeps its last value.
            }
        }
    }

    fun changePassword(phoneNumber: String, newPassword: String) {
        viewModelScope.launch {
            _profileState.value = ProfileState.Loading
            _profileState.value = try {
                val response = apiService.changePassword(phoneNumber, newPassword)
                val body = response.body()
                when {
                    // A non-2xx response or an empty body becomes an error carrying the HTTP
                    // status code, for example "Server error: 500".
                    !response.isSuccessful || body == null -> ProfileState.Error("Server error: ${response.code()}")
                    body["success"]?.toString() == "1" -> ProfileState.Success(body["msg"]?.toString() ?: "Password changed")
                    else -> ProfileState.Error(body["msg"]?.toString() ?: "Failed to change password")
                }
            } catch (e: Exception) {
                ProfileState.Error(e.message ?: "Network error")
            }
        }
    }
}
