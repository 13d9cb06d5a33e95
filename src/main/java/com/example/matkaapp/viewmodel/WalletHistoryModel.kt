/*
 * One wallet history record, every field kept as a string under an explicit Gson key, with amount
 * defaulting to "0" and the rest to empty.
 */
package com.example.matkaapp.viewmodel

import com.google.gson.annotations.SerializedName

/**
 * One wallet transaction. type is "deposit", "withdraw", "bid" or "win".
 */
data class WalletHistoryModel(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("amount") val amount: String = "0",
    @SerializedName("status") val status: String = "",
    @SerializedName("remark") val remark: String = "",
    @SerializedName("date") val date: String = "",
    @SerializedName("time") val time: String = ""
) {
    /**
     * Only deposit and win count as credit; bid, withdraw, an empty type or any other value reads
     * as not credit.
     */
    val isCredit: Boolean get() = type == "deposit" || type == "win"
}
