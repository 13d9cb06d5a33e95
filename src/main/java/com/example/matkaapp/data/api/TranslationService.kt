package com.example.matkaapp.data.api

import androidx.compose.runtime.compositionLocalOf

object TranslationService {
    val LocalLanguage = compositionLocalOf { "en" }

    private val en = mapOf(
        "charts" to "Charts",
        "transaction_history" to "Transaction History",
        "privacy_policy" to "Privacy Policy",
        "my_profile" to "My Profile",
        "game_rates" to "Game Rates",
        "help_support" to "Help & Support",
        "wallet" to "Wallet",
        "nav_history" to "Passbook",
        "nav_all_bids" to "My Bids",
        "nav_home" to "Home",
        "nav_wallet" to "Wallet",
    )

    private val hi = mapOf(
        "charts" to "चार्ट",
        "transaction_history" to "लेन-देन इतिहास",
        "privacy_policy" to "गोपनीयता नीति",
        "my_profile" to "मेरी प्रोफ़ाइल",
        "game_rates" to "गेम दरें",
        "help_support" to "सहायता और समर्थन",
        "wallet" to "वॉलेट",
        "nav_history" to "पासबुक",
        "nav_all_bids" to "मेरी बोलियाँ",
        "nav_home" to "होम",
        "nav_wallet" to "वॉलेट",
    )

    fun translate(key: String, lang: String): String {
        val map = if (lang == "hi") hi else en
        return map[key] ?: en[key] ?: key
    }
}
