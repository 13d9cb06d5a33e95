package com.example.matkaapp

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (build/start.sh): runs the app under Robolectric against the backend
 * stand-in, prints what the first screen shows and, in NATIVE graphics mode (x86_64), saves it
 * as target/start.png. -Dphone=NUMBER opens it as that logged-in user. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule val rule = createAppRule()

    @Test fun start() {
        Backend
        val scenario = launchLoggedIn(System.getProperty("phone")?.takeIf { it.isNotEmpty() })
        rule.waitForText(if (System.getProperty("phone").isNullOrEmpty()) "Create Account" else "Home")
        println(rule.onRoot().printToString())
        if (GraphicsMode.Mode.NATIVE.name == System.getProperty("robolectric.graphicsMode")) {
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screen saved to target/start.png")
            }
        }
    }
}
