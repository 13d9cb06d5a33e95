package com.example.matkaapp.ui.theme

import androidx.compose.ui.graphics.Color

// Flat Primary Theme
val PrimaryBlue = Color(0xFF007BFF)
val PrimaryDark = Color(0xFF1A237E)
val BgGrey = Color(0xFFF5F6FA)
val TextGrey = Color(0xFF6B6B8D)
/**
 * ErrorRed and SuccessGreen are distinct colours, so failure and success states stay
 * distinguishable.
 */
val ErrorRed = Color(0xFFE74C3C)
val SuccessGreen = Color(0xFF00C853)
val NoticeBg = Color(0xFFF0F4F8) // Light background for notice
val NoticeBorder = Color(0xFF90CAF9) // Border for notice
val MatkaLightBackground = Color(0xFFF5F6FA)
