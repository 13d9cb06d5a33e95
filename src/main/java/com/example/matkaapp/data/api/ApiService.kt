/*
 * Declares the backend calls as a Retrofit interface. Most are POSTs that send form fields,
 * usually keyed by the user's mobile number, and each returns the JSON object as a raw Map. Only
 * sliders and offers are plain GETs with no parameters. Response does not throw on HTTP error
 * codes, so AuthRepository and GameRepository check isSuccessful and the body themselves.
 */
package com.example.matkaapp.data.api

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    @FormUrlEncoded
    @POST("login")
    suspend fun login(
        @Field("mobile") phoneNumber: String,
        @Field("password") password: String,
        @Field("fcm_token") fcmToken: String
    ): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("register")
    suspend fun register(
        @Field("name") name: String,
        @Field("mobile") phoneNumber: String,
        @Field("password") password: String,
        @Field("fcm_token") fcmToken: String
    ): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("games")
    suspend fun getGames(@Field("mobile") phoneNumber: String): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("disawar_games")
    suspend fun getDisawarGames(@Field("mobile") phoneNumber: String): Response<Map<String, Any>>

    /**
     * Sends no user data, unlike the POST calls.
     */
    @GET("sliders")
    suspend fun getSliders(): Response<Map<String, Any>>

    /**
     * bids is a JSON array already serialized by GameRepository.placeBids, and disawar is the "1"
     * or "0" string that method chooses.
     */
    @FormUrlEncoded
    @POST("place_bids")
    suspend fun placeBids(
        @Field("mobile") phoneNumber: String,
        @Field("game_name") gameName: String,
        @Field("disawar") disawar: String,
        @Field("bids") bidsJson: String
    ): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("wallet")
    suspend fun getWallet(@Field("mobile") phoneNumber: String): Response<Map<String, Any>>

    /**
     * amount travels as text, so any number formatting is left to the caller.
     */
    @FormUrlEncoded
    @POST("add_funds")
    suspend fun addFunds(
        @Field("mobile") phoneNumber: String,
        @Field("amount") amount: String,
        @Field("method") method: String
    ): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("withdraw")
    suspend fun withdraw(
        @Field("mobile") phoneNumber: String,
        @Field("amount") amount: String,
        @Field("remark") remark: String
    ): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("update_bank")
    suspend fun updateBankDetails(
        @Field("mobile") phoneNumber: String,
        @Field("bank_name") bankName: String,
        @Field("bank_account") bankAccount: String,
        @Field("bank_ifsc") bankIfsc: String,
        @Field("bank_holder") bankHolder: String
    ): Response<Map<String, Any>>

    /**
     * Dates are plain strings; their format is whatever the caller passes.
     */
    @FormUrlEncoded
    @POST("wallet_history")
    suspend fun getWalletHistory(
        @Field("mobile") phoneNumber: String,
        @Field("type") type: String,
        @Field("from_date") fromDate: String,
        @Field("to_date") toDate: String
    ): Response<Map<String, Any>>

    /**
     * Both flags are sent as form strings, as in the other disawar fields.
     */
    @FormUrlEncoded
    @POST("bid_history")
    suspend fun getBidHistory(
        @Field("mobile") phoneNumber: String,
        @Field("from_date") fromDate: String,
        @Field("to_date") toDate: String,
        @Field("winning") winning: String,
        @Field("disawar") disawar: String
    ): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("profile")
    suspend fun getProfile(@Field("mobile") phoneNumber: String): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("change_password")
    suspend fun changePassword(
        @Field("mobile") phoneNumber: String,
        @Field("new_password") newPassword: String
    ): Response<Map<String, Any>>

    /**
     * Takes only the disawar flag; no mobile number is sent.
     */
    @FormUrlEncoded
    @POST("game_rates")
    suspend fun getGameRates(@Field("disawar") disawar: String): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("game_chart")
    suspend fun getGameChart(
        @Field("mobile") phoneNumber: String,
        @Field("game_name") gameName: String
    ): Response<Map<String, Any>>

    /**
     * Unlike getGameChart, there is no game_name field, only the mobile number.
     */
    @FormUrlEncoded
    @POST("disawar_chart")
    suspend fun getDisawarChart(@Field("mobile") phoneNumber: String): Response<Map<String, Any>>

    @GET("offers")
    suspend fun getOffers(): Response<Map<String, Any>>
}
