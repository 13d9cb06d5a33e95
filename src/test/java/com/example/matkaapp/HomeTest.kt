/*
 * Exercises the home screen. It checks market cards as the backend serves them, their ordering and
 * taps, the bottom navigation with Back handling, and HomeViewModel's sorting in isolation. The UI
 * tests log in a seeded user and move between screens. After each Back they wait for "Disawar
 * Market" or a home card to confirm the return. The view-model test feeds fixed rows through
 * fakeApi and reads the state right after fetchGames, with no idling. It checks three things: the
 * sort order, each row's session status, and the joined result string.
 */
package com.example.matkaapp

import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.matkaapp.data.api.GameRepository
import com.example.matkaapp.viewmodel.HomeState
import com.example.matkaapp.viewmodel.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 4 and 6: the home market list and its taps, the bottom tabs and Back. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val rule = createAppRule()

    @Test fun homeListsMarketsAndOpensTheirScreens() {
        val phone = Backend.newUser(500)
        // Opens KALYAN on the backend so its card counts as open in the ordering check below.
        Backend.openMarket("KALYAN")
        val scenario = launchLoggedIn(phone)
        rule.waitForText("KALYAN")
        rule.waitForText("₹500")
        rule.waitForText("Welcome! Results are declared on time every day.")
        // A market without results shows stars; a closed one sorts after an open one closing later.
        rule.onNode(hasText("HOLIDAY MARKET") and hasText("***-**-***") and hasText("Market Closed")).assertExists()
        // Reads each card's top edge in root coordinates; a smaller value means higher on screen.
        val top = { name: String -> rule.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("KALYAN") < top("HOLIDAY MARKET"))
        rule.onNodeWithText("HOLIDAY MARKET").performClick()
        rule.waitForText("Market is closed for today")
        rule.onNodeWithText("OK").performClick()

        // Picks the Charts icon inside the KALYAN card, since other cards have the same
        // description.
        rule.onNode(hasContentDescription("Charts") and hasAnyAncestor(hasText("KALYAN"))).performClick()
        // The chart screen counts as open once day labels appear and the home content is gone.
        rule.waitUntil(15_000) { rule.hasText("Mon") && !rule.hasText("Disawar Market") }
        assertTrue(rule.hasText("KALYAN"))
        scenario.pressBack()
        rule.waitForText("Disawar Market").performClick()
        rule.waitForText("GALI")
        scenario.pressBack()
        rule.waitForText("KALYAN").performClick()
        rule.waitForText("Select Game")
        assertTrue(rule.hasText("KALYAN") && rule.hasText("Open Session") && rule.hasText("Single Digit"))
    }

    @Test fun bottomTabsOpenTheirScreensAndBackGoesHomeThenLauncher() {
        val scenario = launchLoggedIn(Backend.newUser(500))
        // Waits for home, then taps the label outside any scrollable ancestor. That is the bottom
        // bar entry, not the same label in a scrolling list or drawer.
        val tab = { label: String ->
            rule.waitForText("Disawar Market")
            rule.onNode(hasText(label) and !hasAnyAncestor(hasScrollAction())).performClick()
        }
        tab("Passbook")
        rule.waitForText("From Date")
        scenario.pressBack()
        tab("My Bids")
        rule.waitForText("Bid History").performClick()
        rule.waitForText("Your bid records")
        scenario.pressBack()
        tab("My Bids")
        rule.waitForText("Winning History").performClick()
        rule.waitForText("Your winning records")
        scenario.pressBack()
        tab("Wallet")
        rule.waitForText("Available Balance")
        scenario.pressBack()
        rule.waitForText("Disawar Market")
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        // Drains activity starts recorded earlier so the next read returns only what Back
        // triggers.
        while (app.nextStartedActivity != null) Unit
        // Back on home is expected to start the launcher intent, not just close the screen.
        scenario.pressBack()
        val home = app.nextStartedActivity
        assertTrue(home.action == Intent.ACTION_MAIN && home.hasCategory(Intent.CATEGORY_HOME))
    }

    /** Open and close sessions come first, each group by close time; the backend's numbers are kept. */
    @Test fun homeViewModelSortsSessionsFirstThenByCloseTime() {
        // Builds one backend-shaped row. The open digit is "6" only when an open pana is given;
        // the close fields stay starred.
        fun market(name: String, open: String, close: String, status: String = "1", openPana: String = "***") =
            mapOf("games_name" to name, "open_time" to open, "close_time" to close, "game_status" to status,
                "open_pana" to openPana, "open_digit" to if (openPana == "***") "*" else "6", "close_digit" to "*", "close_pana" to "***")
        // Against the current clock: OPEN SESSION opens at 11:59 PM, so it is still before its
        // open. CLOSE SESSION is between its open and close. PAST CLOSE closed at 12:00 AM. SHUT
        // EARLY is inactive.
        val rows = listOf(
            market("SHUT EARLY", "12:00 AM", "1:00 AM", status = "0"),
            market("CLOSE SESSION", "12:00 AM", "11:59 PM", openPana = "123"),
            market("PAST CLOSE", "12:00 AM", "12:00 AM"),
            market("OPEN SESSION", "11:59 PM", "11:58 PM"),
        )
        val vm = HomeViewModel(GameRepository(fakeApi { mapOf("success" to "1", "alert_message" to "Hi", "data" to rows) }))
        vm.fetchGames("9000000001")
        val games = (vm.homeState.value as HomeState.Success).games
        // Session markets come first, sorted by close minutes (1438 before 1439). Closed ones
        // follow, also by close time (0 before 60).
        assertEquals(listOf("OPEN SESSION", "CLOSE SESSION", "PAST CLOSE", "SHUT EARLY"), games.map { it.name })
        assertEquals(listOf("Open Session", "Close Session", "Market Closed", "Market Closed"), games.map { it.getSessionStatus() })
        // The numbers join open pana and open+close digits and close pana with dashes: "123",
        // "6*", "***".
        assertEquals("123-6*-***", games[1].numbers)
        assertEquals("Hi", vm.alertMessage.value)
    }
}
