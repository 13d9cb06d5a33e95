/*
 * Shows a full-screen brand splash on the primary blue background for two seconds, then hands
 * control to the caller through onSplashFinished. The logo, app name and a translated tagline are
 * stacked and centred. The tagline follows the current language from
 * TranslationService.LocalLanguage.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

import com.example.matkaapp.R
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.ui.theme.PrimaryBlue

@Composable
fun SplashScreen(onSplashFinished: () -> Unit) {
    val currentLang = TranslationService.LocalLanguage.current

    // Keyed on Unit, the effect starts once when the splash enters composition, so recompositions
    // do not restart the 2000 ms timer. If the splash leaves composition first, the coroutine is
    // cancelled and onSplashFinished is not called.
    LaunchedEffect(Unit) {
        delay(2000)
        onSplashFinished()
    }

    Column(
        modifier = Modifier.fillMaxSize().background(PrimaryBlue),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The app name doubles as the logo's accessibility description.
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = stringResource(R.string.app_name),
            modifier = Modifier.size(140.dp)
        )
        Spacer(Modifier.height(20.dp))
        Text(stringResource(R.string.app_name), color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(TranslationService.translate("splash_tagline", currentLang), color = Color.White.copy(alpha = 0.85f), fontSize = 14.sp)
    }
}
