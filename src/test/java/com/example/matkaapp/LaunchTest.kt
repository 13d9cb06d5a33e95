/*
 * Checks app start: the splash leads to registration with no session and to home with a saved one.
 * A first launch asks for the notification permission and queues the all_users topic subscription.
 * Firebase state is reset before launch so the subscription is recorded in this test's
 * preferences.
 */
package com.example.matkaapp

import android.Manifest
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 1: splash then register or home; notification permission asked; topic all_users subscribed. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule val rule = createAppRule()

    @Test fun newUserLandsOnRegisterAfterSplash() {
        // Referencing the object runs its initialization before launch.
        Backend
        // Firebase keeps the first test's context in statics; rebind it so the topic queue is this app's.
        val app = ApplicationProvider.getApplicationContext<Context>()
        FirebaseApp.clearInstancesForTest()
        // Clears TopicsStore's static cache by reflection so its queue is read again under the new
        // context.
        Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredMethod("clearCaches")
            .apply { isAccessible = true }.invoke(null)
        FirebaseApp.initializeApp(app)
        val scenario = launchLoggedIn(null)
        rule.waitForText("Create Account")
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            // The last permission request of the launched activity must include
            // POST_NOTIFICATIONS.
            assertTrue(request.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        }
        val prefs = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        // The subscription shows up in the Firebase messaging preference queue once the app queues
        // it, so the test polls for it.
        rule.waitUntil(15_000) { prefs.getString("topic_operation_queue", "")!!.contains("S!all_users") }
    }

    @Test fun savedSessionOpensHome() {
        val phone = Backend.newUser(500)
        launchLoggedIn(phone)
        // A substring match, so any text containing KALYAN counts.
        rule.waitForText("KALYAN", substring = true)
        assertTrue(rule.hasText(phone))
    }
}
