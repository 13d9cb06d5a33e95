package com.example.matkaapp

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.matkaapp.data.api.SessionManager
import com.google.gson.Gson
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.random.Random
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * The backend stand-in (stubs/backend.py) on the loopback address that the app's matka.baseUrl
 * setting names; started once per test JVM unless something already answers there.
 */
object Backend {
    private val api = System.getProperty("matka.baseUrl", "http://127.0.0.1:18765/api/")
    private val root = api.removeSuffix("api/")

    init {
        if (!answers()) {
            val port = URL(api).port.toString()
            val process = ProcessBuilder("python3", "stubs/backend.py", "--port", port)
                .directory(File(System.getProperty("user.dir"))).redirectErrorStream(true).start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            process.inputStream.bufferedReader().readLine()
            check(answers()) { "backend stand-in did not start" }
        }
    }

    private fun answers() = try {
        post("api/game_rates", "disawar" to "0"); true
    } catch (e: Exception) {
        false
    }

    fun post(path: String, vararg fields: Pair<String, String>): Map<String, Any?> {
        val conn = URL(root + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 2000
        conn.outputStream.use { out ->
            out.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
        }
        @Suppress("UNCHECKED_CAST")
        return Gson().fromJson(conn.inputStream.reader(), Map::class.java) as Map<String, Any?>
    }

    fun api(endpoint: String, vararg fields: Pair<String, String>) = post("api/$endpoint", *fields)

    fun admin(endpoint: String, vararg fields: Pair<String, String>) = post("admin/$endpoint", *fields)

    /** Registers a fresh user and, for a positive amount, has a deposit of it approved. */
    fun newUser(balance: Int = 0, password: String = "secret1"): String {
        val phone = "9" + (1..9).joinToString("") { Random.nextInt(10).toString() }
        check(api("register", "name" to "Tester", "mobile" to phone, "password" to password, "fcm_token" to "")["success"] == "1")
        if (balance > 0) {
            api("add_funds", "mobile" to phone, "amount" to balance.toString(), "method" to "UPI")
            admin("approve_deposit", "mobile" to phone)
        }
        return phone
    }

    fun wallet(phone: String): Double = api("wallet", "mobile" to phone)["wallet"].toString().toDouble()

    /** Puts a market into its open session (open time still ahead) whatever the time of day. */
    fun openMarket(name: String) {
        val fmt = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)
        val now = LocalTime.now()
        val open = if (now.isBefore(LocalTime.of(23, 0))) LocalTime.of(23, 30) else LocalTime.of(23, 59)
        admin("set_market", "name" to name, "open_time" to open.format(fmt), "close_time" to "11:59 PM", "game_status" to "1")
    }
}

private val launched = mutableListOf<ActivityScenario<*>>()

/** Saves a logged-in session (as a finished login does) and starts the app. */
fun launchLoggedIn(phone: String?): ActivityScenario<MainActivity> {
    val context = ApplicationProvider.getApplicationContext<Context>()
    if (phone != null) SessionManager(context).saveLoginSession(phone, "Tester")
    return ActivityScenario.launch(MainActivity::class.java).also { launched += it }
}

/**
 * A compose rule that also closes the activities a test launched, so that no earlier test's
 * screens stay registered and keep later tests from getting idle.
 */
fun createAppRule(): ComposeTestRule = AppRule(createEmptyComposeRule())

private class AppRule(private val inner: ComposeTestRule) : ComposeTestRule by inner {
    override fun apply(base: Statement, description: Description): Statement = inner.apply(object : Statement() {
        override fun evaluate() {
            try {
                base.evaluate()
            } finally {
                launched.forEach { runCatching { it.close() } }
                launched.clear()
            }
        }
    }, description)
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeout: Long = 15_000): SemanticsNodeInteraction {
    waitUntil(timeout) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodesWithText(text, substring)[0]
}

fun ComposeTestRule.hasText(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

/** Waits for the centre alert with exactly [message] and dismisses it. */
fun ComposeTestRule.expectAlert(message: String) {
    waitForText(message)
    onAllNodesWithText("OK")[0].performClick()
    waitUntil(5_000) { !hasText(message) }
}
