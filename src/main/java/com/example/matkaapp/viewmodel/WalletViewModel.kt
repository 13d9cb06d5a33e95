/*
 * Holds the wallet's balance, the raw wallet reply and the WalletConfig parsed from it, and runs
 * the wallet actions whose outcome lands in walletState. Withdraw, add funds and bank details all
 * go through runAction. runAction resets the state to Idle, raises isLoading, maps the reply to
 * ActionSuccess or Error and, on success, calls fetchWalletBalance so that the balance reflects
 * the action. fetchWalletBalance updates its three flows together, and only on a success reply. It
 * never touches isLoading or walletState.
 */
package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.ApiService
import com.example.matkaapp.data.models.WalletConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

class WalletViewModel(
    private val apiService: ApiService
) : ViewModel() {

    /**
     * The backend's text, shown as is; "0" until the first successful fetch.
     */
    private val _balance = MutableStateFlow("0")
    val balance: StateFlow<String> = _balance

    /** The wallet response as the backend sent it: balance, limits, payment and admin details. */
    private val _walletData = MutableStateFlow<Map<String, Any>?>(null)
    val walletData: StateFlow<Map<String, Any>?> = _walletData

    private val _walletConfig = MutableStateFlow(WalletConfig())
    val walletConfig: StateFlow<WalletConfig> = _walletConfig

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _walletState = MutableStateFlow<WalletState>(WalletState.Idle)
    val walletState: StateFlow<WalletState> = _walletState

    fun fetchWalletBalance(phoneNumber: String) {
        viewModelScope.launch {
            try {
                val response = apiService.getWallet(phoneNumber)
                val body = response.body()
                // A refusal or an empty body changes nothing, just as an exception does, so the
                // old balance and config stay consistent with each other.
                if (response.isSuccessful && body != null && body["success"]?.toString() == "1") {
                    _walletData.value = body
                    _walletConfig.value = WalletConfig.fromMap(body)
                    // A success reply without a wallet entry sets the balance to "0".
                    _balance.value = body["wallet"]?.toString() ?: "0"
                }
            } catch (_: Exception) {
                // The last known balance stays on screen.
            }
        }
    }

    fun withdraw(phoneNumber: String, amount: String, remark: String) {
        runAction(phoneNumber) { apiService.withdraw(phoneNumber, amount, remark) }
    }

    fun addFunds(phoneNumber: String, amount: String, method: String) {
        runAction(phoneNumber) { apiService.addFunds(phoneNumber, amount, method) }
    }

    /** The four values are bank name, account number, IFSC and holder, in that order. */
    fun updateBankDetails(phoneNumber: String, bankName: String, bankAccount: String, bankIfsc: String, bankHolder: String) {
        runAction(phoneNumber) { apiService.updateBankDetails(phoneNumber, bankName, bankAccount, bankIfsc, bankHolder) }
    }

    /**
     * call is a suspend lambda, so each action only supplies its API request, and all three share
     * the same state handling.
     */
    private fun runAction(phoneNumber: String, call: suspend () -> Response<Map<String, Any>>) {
        viewModelScope.launch {
            // Resetting to Idle clears the previous outcome while the new request runs.
            _walletState.value = WalletState.Idle
            _isLoading.value = true
            try {
                val response = call()
                val body = response.body()
                _walletState.value = when {
                    // HTTP failure or a missing body is checked before success, giving for example
                    // "Server error: 500" with no message from the body.
                    !response.isSuccessful || body == null -> WalletState.Error("Server error: ${response.code()}")
                    body["success"]?.toString() == "1" -> WalletState.ActionSuccess(body["msg"]?.toString() ?: "Request submitted")
                    else -> WalletState.Error(body["msg"]?.toString() ?: "Request failed")
                }
                // The refresh runs in its own coroutine, so isLoading drops and ActionSuccess is
                // visible before the new balance arrives.
                if (_walletState.value is WalletState.ActionSuccess) fetchWalletBalance(phoneNumber)
            } catch (e: Exception) {
                // An exception skips the balance refresh.
                _walletState.value = WalletState.Error(e.message ?: "Network error")
            } finally {
                _isLoading.value = false
            }
        }
    }
}
