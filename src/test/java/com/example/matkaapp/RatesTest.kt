/*
 * Checks that the rates screens list what the backend serves. From the home menu the regular table
 * appears; from the Disawar Market dashboard a separate table appears that lacks the regular-only
 * games.
 */
package com.example.matkaapp

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatesTest {
    @get:Rule val rule = createAppRule()

    // Job 31: menu -> game rates shows the backend's regular rates; the Disawar dashboard its Disawar rates.
    @Test fun gameRatesComeFromTheBackend() {
        launchLoggedIn(Backend.newUser())
        rule.waitForText("KALYAN")
        rule.onNodeWithContentDescription("Menu").performClick()
        // onNodeWithText does not wait, so the drawer is allowed to settle before its entry is
        // clicked.
        rule.waitForIdle()
        rule.onNodeWithText("Game Rates").performClick()
        rule.waitForText("Full Sangam")
        // rule.hasText matches whole text by default, so "10 - 95" must be a node's entire text.
        assertTrue(rule.hasText("Single Digit") && rule.hasText("10 - 95") && rule.hasText("10 - 100000"))

        rule.onNodeWithContentDescription("Back").performClick()
        // Back returns to home, where the Disawar Market card opens its own dashboard.
        rule.waitForText("Disawar Market").performClick()
        rule.waitForIdle()
        rule.waitForText("Game Rates").performClick()
        rule.waitForText("Left Digit")
        assertTrue(rule.hasText("Right Digit") && rule.hasText("10 - 950"))
        // The absence of Full Sangam shows this is a different table, not the regular one with
        // extra rows.
        assertFalse(rule.hasText("Full Sangam"))
    }
}
