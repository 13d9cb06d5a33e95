/*
 * Picks a Material 3 color scheme and wraps the given content in MaterialTheme with it and the
 * shared Typography. The fixed dark or light brand scheme, built from the palette constants, is
 * chosen by the dark-theme flag. The wallpaper-based dynamic scheme replaces it only when
 * requested.
 */
package com.example.matkaapp.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

private val DarkColorScheme = darkColorScheme(
    primary = PrimaryBlue,
    secondary = PrimaryDark,
    tertiary = PrimaryBlue
)

private val LightColorScheme = lightColorScheme(
    primary = PrimaryBlue,
    onPrimary = Color.White,
    secondary = PrimaryDark,
    tertiary = PrimaryBlue,
    background = BgGrey,
    onBackground = Color.Black,
    surface = Color.White,
    onSurface = Color.Black
)

@Composable
fun Tara567Theme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = false, // Default to false to show our brand colors
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // The SDK check goes with the flag because the dynamic scheme functions need Android 12.
        // On older devices with dynamicColor true, control falls through to the dark/light
        // branches.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
