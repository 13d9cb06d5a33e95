/*
 * Holds one market as sent by the backend, with Gson mapping snake_case keys onto fields whose
 * defaults apply when a key is missing. Derived properties turn the "0"/"1" status strings into
 * booleans and join the result parts, while getSessionStatus compares the current time with
 * openTime and closeTime and caches its answer per instance.
 */
package com.example.matkaapp.data.models

import com.example.matkaapp.data.util.TimeUtils
import com.google.gson.annotations.SerializedName

data class GameModel(
    @SerializedName("id") val id: String = "",
    @SerializedName("games_name") val name: String = "",
    @SerializedName("open_time") val openTime: String = "",
    @SerializedName("close_time") val closeTime: String = "",
    
    @SerializedName("market_status") val marketStatus: String = "0", // 1: market open
    @SerializedName("live_status") val liveStatus: String = "Closed",
    @SerializedName("game_status") val gameStatus: String = "0", // 1: active, 0: inactive
    
    @SerializedName("open_pana") val openPana: String = "***",
    @SerializedName("close_pana") val closePana: String = "***",
    @SerializedName("open_digit") val openDigit: String = "*",
    @SerializedName("close_digit") val closeDigit: String = "*",
    
    @SerializedName("countdown") val countdown: String = "00:00:00",
    @SerializedName("server_time") val serverTime: String = ""
) {
    val isActive: Boolean get() = gameStatus == "1"
    val isMarketOpen: Boolean get() = marketStatus == "1"
    /**
     * With every field at its default this yields "***-**-***"; the two digits are joined without
     * a separator.
     */
    val numbers: String get() = "$openPana-$openDigit$closeDigit-$closePana"

    /**
     * Caches the session status; the cached value is reused for 30 seconds.
     */
    private var cachedStatus: String? = null
    /**
     * Millisecond timestamp of the last cache write; it is only read when cachedStatus is
     * non-null.
     */
    private var lastCacheTime: Long = 0

    fun getSessionStatus(): String {
        // Inactive games return before the cache is checked or written.
        if (gameStatus == "0") return "Market Closed"
        
        val now = System.currentTimeMillis()
        // Return cached value if less than 30s old
        if (cachedStatus != null && (now - lastCacheTime) < 30_000) return cachedStatus!!

        // Any exception while reading or parsing the times is answered with "Open Session", which
        // is cached like a normal result.
        return try {
            val currentMinutes = TimeUtils.getCurrentMinutes()
            val openMinutes = TimeUtils.parseTimeToMinutes(openTime)
            val closeMinutes = TimeUtils.parseTimeToMinutes(closeTime)
            
            // With open at 600 and close at 720 minutes, 550 gives "Open Session", 650 gives
            // "Close Session" and 720 gives "Market Closed".
            when {
                currentMinutes < openMinutes -> "Open Session"
                currentMinutes < closeMinutes -> "Close Session"
                else -> "Market Closed"
            }.also {
                cachedStatus = it
                lastCacheTime = now
            }
        } catch (_: Exception) {
            "Open Session".also { cachedStatus = it; lastCacheTime = now }
        }
    }

    /**
     * Returns the close time in minutes.
     */
    fun getCloseTimeMinutes(): Int = TimeUtils.parseTimeToMinutes(closeTime)
}
