/*
 * Creates the app's view models for the viewModel() calls in the route composables; each factory
 * holds one untyped dependency plus the session manager and application. The caller must pass what
 * the requested class expects: an AuthRepository for auth, a GameRepository for the home, Disawar
 * and bidding models, and the ApiService for the rest. Passing the wrong one fails at the cast
 * inside create.
 */
package com.example.matkaapp

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.matkaapp.data.api.ApiService
import com.example.matkaapp.data.api.AuthRepository
import com.example.matkaapp.data.api.GameRepository
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.viewmodel.AuthViewModel
import com.example.matkaapp.viewmodel.BiddingViewModel
import com.example.matkaapp.viewmodel.ChartViewModel
import com.example.matkaapp.viewmodel.DisawarViewModel
import com.example.matkaapp.viewmodel.GameRatesViewModel
import com.example.matkaapp.viewmodel.HistoryViewModel
import com.example.matkaapp.viewmodel.HomeViewModel
import com.example.matkaapp.viewmodel.OfferViewModel
import com.example.matkaapp.viewmodel.ProfileViewModel
import com.example.matkaapp.viewmodel.WalletHistoryViewModel
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * Builds each view model from the dependency it is handed: RetrofitClient.apiService,
 * .authRepository or .gameRepository.
 */
class ViewModelFactory(
    private val dependency: Any,
    private val sessionManager: SessionManager,
    private val application: Application
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried in order, and the first listed class the request can be assigned from
        // wins. Asking for any class not listed throws IllegalArgumentException.
        val viewModel: ViewModel = when {
            // Only the auth and profile models also receive the session manager.
            modelClass.isAssignableFrom(AuthViewModel::class.java) -> AuthViewModel(dependency as AuthRepository, sessionManager)
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> HomeViewModel(dependency as GameRepository)
            modelClass.isAssignableFrom(DisawarViewModel::class.java) -> DisawarViewModel(dependency as GameRepository)
            modelClass.isAssignableFrom(BiddingViewModel::class.java) -> BiddingViewModel(dependency as GameRepository)
            modelClass.isAssignableFrom(WalletViewModel::class.java) -> WalletViewModel(dependency as ApiService)
            modelClass.isAssignableFrom(HistoryViewModel::class.java) -> HistoryViewModel(dependency as ApiService)
            modelClass.isAssignableFrom(WalletHistoryViewModel::class.java) -> WalletHistoryViewModel(dependency as ApiService)
            modelClass.isAssignableFrom(ProfileViewModel::class.java) -> ProfileViewModel(dependency as ApiService, sessionManager)
            modelClass.isAssignableFrom(GameRatesViewModel::class.java) -> GameRatesViewModel(dependency as ApiService)
            modelClass.isAssignableFrom(ChartViewModel::class.java) -> ChartViewModel(dependency as ApiService)
            modelClass.isAssignableFrom(OfferViewModel::class.java) -> OfferViewModel(dependency as ApiService)
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
        // The unchecked cast holds because each branch built an instance assignable to the
        // requested class.
        return viewModel as T
    }
}
