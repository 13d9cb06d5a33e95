/*
 * Keeps the signed-in user's phone, name, language and notification choice in a private
 * SharedPreferences file that survives restarts. Every write uses apply(), which queues the save
 * asynchronously instead of blocking the caller.
 */
package com.example.matkaapp.data.api

import android.content.Context
import android.content.SharedPreferences

class SessionManager(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("bharatmatka_session", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_PHONE = "user_phone"
        private const val KEY_NAME = "user_name"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_LANG = "user_lang"
        private const val KEY_NOTIFS = "notifications_enabled"
    }

    /**
     * Phone, name and the logged-in flag go into one edit, so they are saved together; the name
     * defaults to empty.
     */
    fun saveLoginSession(phoneNumber: String, name: String = "") {
        prefs.edit().apply {
            putString(KEY_PHONE, phoneNumber)
            putString(KEY_NAME, name)
            putBoolean(KEY_IS_LOGGED_IN, true)
            apply()
        }
    }

    fun getUserName(): String {
        return prefs.getString(KEY_NAME, "") ?: ""
    }

    fun getPhoneNumber(): String? {
        return prefs.getString(KEY_PHONE, null)
    }

    fun isLoggedIn(): Boolean {
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false)
    }

    fun saveLanguage(lang: String) {
        prefs.edit().putString(KEY_LANG, lang).apply()
    }

    /**
     * Falls back to "en" when no language was saved.
     */
    fun getLanguage(): String {
        return prefs.getString(KEY_LANG, "en") ?: "en"
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_NOTIFS, enabled).apply()
    }

    /**
     * Defaults to true, so notifications count as enabled until turned off.
     */
    fun isNotificationsEnabled(): Boolean {
        return prefs.getBoolean(KEY_NOTIFS, true)
    }

    /**
     * Wipes every key in the file, including language and notification choice.
     */
    fun clearSession() {
        prefs.edit().clear().apply()
    }
}
