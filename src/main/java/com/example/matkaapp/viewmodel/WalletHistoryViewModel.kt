/*
 * Fetches one phone's wallet history for a type and date range and exposes it through three state
 * flows: the transaction list, a loading flag and an error message. loadHistory raises isLoading,
 * calls the API and lowers the flag in finally, so it drops on success, refusal or exception
 * alike. A reply counts only when HTTP succeeded, a body exists and its success value prints as
 * "1"; each element of data is then turned into a Gson tree and read back as a WalletHistoryModel.
 */
package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.ApiService
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WalletHistoryViewModel(
    private val apiService: ApiService
) : ViewModel() {

    private val gson = Gson()

    private val _transactions = MutableStateFlow<List<WalletHistoryModel>>(emptyList())
    val transactions: StateFlow<List<WalletHistoryModel>> = _transactions

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    /** type is "passbook" (every transaction), "deposit" or "withdraw"; dates are yyyy-MM-dd, both inclusive. */
    fun loadHistory(phoneNumber: String, type: String, fromDate: String, toDate: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = apiService.getWalletHistory(phoneNumber, type, fromDate, toDate)
                val body = response.body()
                if (response.isSuccessful && body != null && body["success"]?.toString() == "1") {
                    // A missing data entry, or one that is not a list, yields an empty list
                    // instead of an error.
                    _transactions.value = (body["data"] as? List<*> ?: emptyList<Any>())
                        .map { gson.fromJson(gson.toJsonTree(it), WalletHistoryModel::class.java) }
                    _errorMessage.value = null
                } else {
                    // A refusal clears the list, so the screen never shows the previous query's
                    // rows beside this error.
                    _transactions.value = emptyList()
                    _errorMessage.value = body?.get("msg")?.toString() ?: "Failed to load history"
                }
            } catch (e: Exception) {
                // An exception leaves the previous transactions in place and only sets the
                // message.
                _errorMessage.value = e.message ?: "Network error"
            } finally {
                _isLoading.value = false
            }
        }
    }
}
