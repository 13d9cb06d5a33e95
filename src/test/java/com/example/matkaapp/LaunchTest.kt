package com.example.matkaapp

import android.Manifest
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.printToLog
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun newUserLandsOnRegisterAfterSplash() {
        Backend
        val scenario = launchLoggedIn(null)
        rule.waitForText("Create Account")
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            assertTrue(request.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        }
        Thread.sleep(3000)
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        println("PREFS: " + prefs.all)
    }

    @Test fun savedSessionOpensHome() {
        val phone = Backend.newUser(500)
        launchLoggedIn(phone)
        try { rule.waitForText("KALYAN", substring = true) } finally { rule.onRoot().printToLog("TREE") }
    }
}
