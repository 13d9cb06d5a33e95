/*
 * Tests the side drawer's entries through the real app: route targets, switching language to
 * Hindi, the privacy policy, the share and WhatsApp support intents, and log out. start() logs in
 * a new user and waits for the balance. menu() opens the drawer and taps an entry, picking the
 * copy inside the scrollable drawer list. Intent checks read Robolectric's recorded activity
 * starts after draining older ones.
 */
package com.example.matkaapp

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.matkaapp.data.api.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 5, 34, 35 and 36: the home side menu, language, privacy, share/support and log out. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @get:Rule val rule = createAppRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun start(): ActivityScenario<MainActivity> {
        val scenario = launchLoggedIn(Backend.newUser(500))
        // The balance showing proves home finished loading before the drawer is used.
        rule.waitForText("₹500")
        return scenario
    }

    /** Opens the drawer from home and taps the entry with [label]. */
    private fun menu(label: String, hindi: Boolean = false) {
        rule.waitForText(if (hindi) "दिसावर मार्केट" else "Disawar Market")
        rule.onNodeWithContentDescription(if (hindi) "मेन्यू" else "Menu").performClick()
        // Restricting to a scrollable ancestor selects the drawer entry rather than a bottom-bar
        // label with the same text.
        rule.onNode(hasText(label) and hasAnyAncestor(hasScrollAction())).performClick()
    }

    @Test fun sideMenuRoutesAndLanguageRelabelsAndIsSaved() {
        val scenario = start()
        for ((label, marker) in listOf(
            "My Profile" to "User Details", "Wallet" to "Available Balance", "Transaction History" to "From Date",
            "Charts" to "CITY NIGHT", "Game Rates" to "10 - 95"
        )) {
            menu(label)
            // Each target counts as reached only when its marker text appears and home's label is
            // gone.
            rule.waitUntil(15_000) { rule.hasText(marker) && !rule.hasText("Disawar Market") }
            scenario.pressBack()
        }
        // Tapping the Hindi entry relabels the UI at once and saves "hi" as the language.
        menu("हिंदी")
        rule.waitForText("दिसावर मार्केट")
        assertTrue(rule.hasText("होम") && rule.hasText("पासबुक") && !rule.hasText("Home"))
        assertEquals("hi", SessionManager(app).getLanguage())
        menu("गोपनीयता नीति", hindi = true)
        rule.waitForText("गोपनीयता नीति")
        rule.waitForText("यह नीति बताती है", substring = true)
    }

    @Test fun privacyPolicyOpensAndBackReturns() {
        start()
        menu("Privacy Policy")
        rule.waitForText("This policy explains", substring = true)
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("Disawar Market")
        assertFalse(rule.hasText("This policy explains", substring = true))
    }

    @Test fun shareAndSupportSendTheirIntents() {
        start()
        val shadowApp = shadowOf(app)
        // Empties the recorded starts so the next read is the share chooser.
        while (shadowApp.nextStartedActivity != null) Unit
        menu("Share App")
        val chooser = shadowApp.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Download the app now"))

        menu("Help & Support")
        val view = shadowApp.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("wa.me", view.data!!.host)
        assertEquals("/915550100000", view.data!!.path)

        // From here Robolectric starts only intents that resolve. With no handler for the wa.me
        // link, the start fails, and the app is expected to show its not-installed alert.
        shadowApp.checkActivities(true)
        menu("Help & Support")
        rule.waitForText("WhatsApp is not installed")
    }

    @Test fun logoutClearsSessionAndBackLeavesTheApp() {
        val scenario = start()
        menu("Logout")
        rule.waitForText("Welcome Back")
        val session = SessionManager(app)
        assertFalse(session.isLoggedIn())
        assertNull(session.getPhoneNumber())
        // After logout the login screen is the root, so Back finishes the activity.
        scenario.onActivity {
            it.onBackPressedDispatcher.onBackPressed()
            assertTrue(it.isFinishing)
        }
    }
}
