/*
 * Wraps login and register so each returns a Result: a thrown network error, a non-2xx status or
 * an empty body all become Result.failure instead of reaching the caller as an exception.
 */
package com.example.matkaapp.data.api

class AuthRepository(private val apiService: ApiService) {

    suspend fun login(phoneNumber: String, password: String, fcmToken: String): Result<Map<String, Any>> =
        runCatching { bodyOf(apiService.login(phoneNumber, password, fcmToken)) }

    suspend fun register(
        name: String,
        phoneNumber: String,
        password: String,
        fcmToken: String
    ): Result<Map<String, Any>> =
        runCatching { bodyOf(apiService.register(name, phoneNumber, password, fcmToken)) }

    private fun bodyOf(response: retrofit2.Response<Map<String, Any>>): Map<String, Any> {
        val body = response.body()
        // Unlike GameRepository, the backend's success field is not checked here.
        if (!response.isSuccessful || body == null) throw Exception("Server error: ${response.code()}")
        return body
    }
}
