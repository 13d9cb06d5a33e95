/*
 * Turns backend responses into typed results for the game screens, with runCatching turning any
 * exception into a failure. List calls go through successBody, which rejects HTTP errors, empty
 * bodies and any success field other than "1". parseList then converts the data array element by
 * element with Gson. placeBids skips the success check and returns the raw map.
 */
package com.example.matkaapp.data.api

import com.example.matkaapp.data.models.GameModel
import com.example.matkaapp.viewmodel.BidEntry
import com.example.matkaapp.viewmodel.SliderItem
import com.google.gson.Gson
import retrofit2.Response

class GameRepository(private val apiService: ApiService) {

    private val gson = Gson()

    /** The last alert text the games list came with ("" when it had none). */
    var alertMessage: String = ""
        private set

    suspend fun getGames(phoneNumber: String): Result<List<GameModel>> = runCatching {
        val body = successBody(apiService.getGames(phoneNumber).also {
            // Read in also, before the success check, so alertMessage changes even when getGames
            // then fails. A missing body or key resets it to the empty string.
            alertMessage = it.body()?.get("alert_message")?.toString() ?: ""
        })
        parseList(body["data"], GameModel::class.java)
    }

    suspend fun getDisawarGames(phoneNumber: String): Result<List<GameModel>> = runCatching {
        parseList(successBody(apiService.getDisawarGames(phoneNumber))["data"], GameModel::class.java)
    }

    suspend fun getSliders(): Result<List<SliderItem>> = runCatching {
        parseList(successBody(apiService.getSliders())["data"], SliderItem::class.java)
    }

    /** The backend checks the wallet, records the bids and debits their total. */
    suspend fun placeBids(
        phoneNumber: String,
        gameName: String,
        bids: List<BidEntry>,
        isDisawar: Boolean
    ): Result<Map<String, Any>> = runCatching {
        val bidsJson = gson.toJson(bids.map {
            mapOf("digit" to it.digit, "points" to it.points, "session" to it.session, "game_type" to it.gameType)
        })
        val response = apiService.placeBids(phoneNumber, gameName, if (isDisawar) "1" else "0", bidsJson)
        response.body() ?: throw Exception("Server error: ${response.code()}")
    }

    private fun successBody(response: Response<Map<String, Any>>): Map<String, Any> {
        val body = response.body()
        if (!response.isSuccessful || body == null) throw Exception("Server error: ${response.code()}")
        // The backend's msg becomes the exception text and reaches the caller through
        // Result.failure.
        if (body["success"]?.toString() != "1") throw Exception(body["msg"]?.toString() ?: "Request failed")
        return body
    }

    /**
     * A missing or non-list data value gives an empty list, not an error.
     */
    private fun <T> parseList(raw: Any?, type: Class<T>): List<T> =
        (raw as? List<*> ?: emptyList<Any>()).map { gson.fromJson(gson.toJsonTree(it), type) }
}
