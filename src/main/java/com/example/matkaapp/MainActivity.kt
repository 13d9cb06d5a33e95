/*
 * Hosts the app's Compose UI. On creation it makes one SessionManager, asks for notification
 * permission and subscribes the device to the "all_users" messaging topic. It then sets
 * MainContent, passing itself so composables can reach the application object and shareApp. The
 * permission launcher is created as a field because registerForActivityResult must be called
 * before the activity reaches the started state.
 */
package com.example.matkaapp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.example.matkaapp.data.api.SessionManager
import com.google.firebase.messaging.FirebaseMessaging

class MainActivity : ComponentActivity() {
    /**
     * The callback does nothing with the result, so the app carries on the same way whether
     * permission is granted or denied.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This single instance is handed to MainContent for the composable tree to use.
        val sessionManager = SessionManager(this)

        askNotificationPermission()

        // Subscribe to the 'all_users' topic
        FirebaseMessaging.getInstance().subscribeToTopic("all_users")

        setContent {
            MainContent(sessionManager = sessionManager, activity = this)
        }
    }

    private fun askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Prompts only while the permission is still missing, so users who already granted it
            // see nothing.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // This is true after an earlier denial, so the toast explains the reason just
                // before the system dialog appears again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    Toast.makeText(this, "Please allow notifications to get game results", Toast.LENGTH_LONG).show()
                }
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Sends a plain-text invitation through the system share sheet, using a subject and a body
     * extra.
     */
    fun shareApp() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            val shareBody = "Hey! Join Bharat Matka and enjoy the best gaming experience. Download the app now: https://downloads.example/app/download.apk"
            putExtra(Intent.EXTRA_SUBJECT, "Bharat Matka App")
            putExtra(Intent.EXTRA_TEXT, shareBody)
        }

        // The chooser makes the user pick a target app each time, instead of a default app
        // handling the send.
        val shareIntent = Intent.createChooser(sendIntent, "Share Bharat Matka via")
        startActivity(shareIntent)
    }
}
