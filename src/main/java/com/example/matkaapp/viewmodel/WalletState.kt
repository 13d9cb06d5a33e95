/*
 * Outcome of a wallet action: idle, or success or failure with a message.
 */
package com.example.matkaapp.viewmodel

sealed class WalletState {
    object Idle : WalletState()
    data class ActionSuccess(val message: String) : WalletState()
    data class Error(val message: String) : WalletState()
}
