/*
 * Builds one shared HTTP stack: a single OkHttp client backs a Retrofit service that decodes JSON
 * with Gson, and both repositories wrap that same service. The service and repositories are
 * created lazily on first access.
 */
package com.example.matkaapp.data.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {
    private val logging = HttpLoggingInterceptor().apply {
        // Nothing is logged: bodies and headers carry passwords, tokens and bank details.
        level = HttpLoggingInterceptor.Level.NONE
    }

    /**
     * Interceptors run in the order added, so JsonSanitizerInterceptor handles traffic before the
     * logging interceptor; every timeout is 15 seconds.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(JsonSanitizerInterceptor())
        .addInterceptor(logging)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("matka.baseUrl", "https://backend.example/api/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(ApiService::class.java)
    }

    val authRepository: AuthRepository by lazy {
        AuthRepository(apiService)
    }

    val gameRepository: GameRepository by lazy {
        GameRepository(apiService)
    }
}
