/*
 * Home screen game list state: loading, the loaded games, or an error message.
 */
package com.example.matkaapp.viewmodel

import com.example.matkaapp.data.models.GameModel

sealed class HomeState {
    object Loading : HomeState()
    data class Success(val games: List<GameModel>) : HomeState()
    data class Error(val message: String) : HomeState()
}
