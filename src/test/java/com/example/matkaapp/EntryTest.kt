/*
 * Tests the entry screens, registration and login, through the full app, plus the auth view model
 * in isolation. The UI tests start with no saved session and check three things: the alert text
 * shown for local and backend rejections, which screen follows, and what SessionManager persists.
 * The login test also captures OkHttp's java.util.logging output to check that secrets are absent
 * from it. The view-model test swaps the network for a reflective fake that answers every call
 * with one map, then polls the state flow while idling the main looper.
 */
package com.example.matkaapp

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.matkaapp.data.api.AuthRepository
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.viewmodel.AuthState
import com.example.matkaapp.viewmodel.AuthViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlin.random.Random

/** Jobs 2 and 3: register and log in from the first screen, and the auth view model's flag rules. */
@RunWith(RobolectricTestRunner::class)
class EntryTest {
    @get:Rule val rule = createAppRule()
    /**
     * A getter that builds a new SessionManager on each access, so every read sees what the app
     * has stored by then.
     */
    private val session get() = SessionManager(ApplicationProvider.getApplicationContext<Context>())

    @Test fun registerCreatesAccountAndOpensHome() {
        // Referencing the object runs its initialization before the app launches.
        Backend
        // The number is "8" plus nine random digits, ten digits in all, so repeated runs are
        // unlikely to hit an already registered number.
        val phone = "8" + (1..9).joinToString("") { Random.nextInt(10).toString() }
        launchLoggedIn(null)
        rule.waitForText("Create Account")
        rule.onNodeWithText("Full Name").performTextInput("Asha")
        rule.onNodeWithText("Mobile Number").performTextInput(phone)
        rule.onNodeWithText("Password").performTextInput("pw1")
        rule.onNodeWithText("Register").performClick()
        rule.waitForText("Disawar Market")
        assertTrue(rule.hasText(phone))
        assertEquals(phone, session.getPhoneNumber())
        // The backend itself confirms that the new account accepts its password.
        assertEquals("1", Backend.api("login", "mobile" to phone, "password" to "pw1")["success"])
    }

    @Test fun registerInHindiRejectsBadAndDuplicatePhone() {
        val taken = Backend.newUser()
        launchLoggedIn(null)
        rule.waitForText("Create Account")
        rule.onNodeWithText("हिंदी").performClick()
        rule.waitForText("खाता बनाएं")
        // The language choice is saved as soon as it is tapped, before any registration.
        assertEquals("hi", session.getLanguage())
        rule.onNodeWithText("पूरा नाम").performTextInput("Asha")
        // Five digits fail the local ten-digit check, so the alert is in Hindi and no request is
        // made.
        rule.onNodeWithText("मोबाइल नंबर").performTextInput("12345")
        rule.onNodeWithText("पासवर्ड").performTextInput("pw1")
        rule.onNodeWithText("रजिस्टर करें").performClick()
        rule.waitForText("कृपया मान्य 10 अंकों का मोबाइल नंबर दर्ज करें")
        rule.onNodeWithText("OK").performClick()
        // A valid but already used number passes the local check, and the backend's English
        // message is shown unchanged.
        rule.onNodeWithText("मोबाइल नंबर").performTextReplacement(taken)
        rule.onNodeWithText("रजिस्टर करें").performClick()
        rule.waitForText("Mobile number already registered")
        assertTrue(rule.hasText("खाता बनाएं"))
    }

    @Test fun loginShowsBackendMessageThenOpensHome() {
        val phone = Backend.newUser()
        val logged = mutableListOf<String>()
        // Captures records from the logger with this name at every level, so anything OkHttp's
        // logging writes there is seen by the assertion below.
        val httpLog = Logger.getLogger("okhttp3.OkHttpClient")
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        httpLog.level = Level.ALL
        httpLog.addHandler(handler)
        launchLoggedIn(null)
        rule.waitForText("Create Account")
        rule.onNodeWithText("Login").performClick()
        rule.waitForText("Welcome Back")
        rule.onNodeWithText("Mobile Number").performTextInput(phone)
        rule.onNodeWithText("Password").performTextInput("wrong")
        rule.onNodeWithText("Login").performClick()
        rule.waitForText("Invalid password")
        assertFalse(session.isLoggedIn())
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Password").performTextReplacement("secret1")
        rule.onNodeWithText("Login").performClick()
        rule.waitForText("Disawar Market")
        assertEquals(phone, session.getPhoneNumber())
        // The handler is detached before asserting so later tests do not feed this list.
        httpLog.removeHandler(handler)
        // The password and the session's phone number stay out of the device log.
        assertFalse(logged.any { "secret1" in it || phone in it })
    }

    /** The flag is "1" as text for success; anything else shows the backend's msg or a fallback. */
    @Test fun authViewModelActsOnSuccessFlagOnly() {
        // Builds a view model over the fake API and polls until the state leaves Idle and Loading
        // or ten seconds pass. Each pass idles the main looper so coroutines resumed there get to
        // run.
        fun run(body: Map<String, Any>?, register: Boolean = false): AuthState {
            // With a null body, every API call throws, which stands for a network failure.
            val vm = AuthViewModel(AuthRepository(fakeApi { body ?: throw RuntimeException("offline") }), session)
            if (register) vm.register("Asha", "9000000001", "pw") else vm.login("9000000001", "pw")
            val end = System.currentTimeMillis() + 10_000
            while ((vm.authState.value is AuthState.Loading || vm.authState.value is AuthState.Idle) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            return vm.authState.value
        }
        assertEquals(AuthState.Error("Invalid password"), run(mapOf("success" to "0", "msg" to "Invalid password")))
        assertFalse(session.isLoggedIn())
        // With success "0" and no msg, the register path falls back to its own text.
        assertEquals(AuthState.Error("Registration failed"), run(mapOf("success" to "0"), register = true))
        // A thrown exception surfaces as an error carrying the exception's message.
        assertEquals(AuthState.Error("offline"), run(null))
        assertTrue(run(mapOf("success" to "1", "name" to "Asha")) is AuthState.Success)
        assertTrue(session.isLoggedIn())
        assertEquals("Asha", session.getUserName())
    }
}
