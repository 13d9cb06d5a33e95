package com.example.matkaapp.viewmodel

import com.google.gson.annotations.SerializedName

/**
 * One bid as the history lists show it. Digits and panas the bid does not use are "NA".
 */
data class BidHistoryModel(
    @SerializedName("id") val id: String = "",
    @SerializedName("game_name") val gameName: String = "",
    @SerializedName("game_type") val gameType: String = "",
    @SerializedName("session") val session: String = "",
    @SerializedName("amount") val amount: String = "0",
    @SerializedName("win_amount") val winAmount: String = "0",
    @SerializedName("status") val status: String = "pending",
    @SerializedName("open_digit") val openDigit: String = "NA",
    @SerializedName("close_digit") val closeDigit: String = "NA",
    @SerializedName("open_pana") val openPana: String = "NA",
    @SerializedName("close_pana") val closePana: String = "NA",
    @SerializedName("left_digit") val leftDigit: String = "NA",
    @SerializedName("right_digit") val rightDigit: String = "NA",
    @SerializedName("date") val date: String = ""
)
