/*
 * Checks market charts end to end. Results are declared through the admin backend, and each chart
 * is then read either through the app's menus or straight from ChartViewModel. Regular charts show
 * weekly rows of open pana, jodi and close pana; Disawar charts show the two digits as a jodi.
 * load turns each week into seven cells of the form "date openPana|jodi|closePana leftright", with
 * null for a day without a result.
 */
package com.example.matkaapp

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.viewmodel.ChartUiState
import com.example.matkaapp.viewmodel.ChartViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChartsTest {
    @get:Rule val rule = createAppRule()

    /**
     * check throws unless the admin call succeeds, so a rejected declaration fails the test at
     * once.
     */
    private fun declare(game: String, date: String, vararg numbers: Pair<String, String>) =
        check(Backend.admin("declare_result", "game_name" to game, "date" to date, *numbers)["success"] == "1")

    /**
     * Top edge in root coordinates; a smaller value means higher on screen.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    private fun load(game: String, disawar: Boolean): List<List<String?>> {
        val vm = ChartViewModel(RetrofitClient.apiService)
        vm.loadChart("9000000000", game, disawar)
        // idleMain is called on each poll before the state is read.
        rule.waitUntil(15_000) { idleMain(); vm.uiState.value !is ChartUiState.Loading }
        // The cast throws if loading ended in any state other than Success.
        return (vm.uiState.value as ChartUiState.Success).weeks.map { week ->
            week.map { e -> e?.let { "${it.formattedDate} ${it.openPana}|${it.jodiDisplay}|${it.closePana} ${it.leftDigit}${it.rightDigit}" } }
        }
    }

    // Job 30: menu -> charts -> market gives the weekly table, latest week first; Disawar charts show the jodi.
    @Test fun chartsShowWeeklyResultsLatestWeekFirst() {
        declare("MORNING STAR", "2024-03-05", "open_pana" to "236", "close_pana" to "459")
        declare("MORNING STAR", "2024-03-12", "open_pana" to "370", "close_pana" to "149")
        declare("NOON KING", "2024-03-06", "left_digit" to "3", "right_digit" to "8")
        launchLoggedIn(Backend.newUser())
        rule.waitForText("MORNING STAR")
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Charts").performClick()
        rule.waitForIdle()
        rule.waitForText("MORNING STAR").performClick()
        rule.waitForText("12/03")
        // The expected jodis match the last digit of each pana's digit sum: 2+3+6=11 and 4+5+9=18
        // give 18, 3+7+0=10 and 1+4+9=14 give 04.
        assertTrue(rule.hasText("236") && rule.hasText("18") && rule.hasText("459") && rule.hasText("04"))
        assertTrue("latest week first", top("12/03") < top("05/03"))

        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForIdle()
        // Backs out twice before opening the Disawar market's charts.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("Disawar Market").performClick()
        rule.waitForIdle()
        rule.waitForText("Charts").performClick()
        rule.waitForIdle()
        rule.waitForText("NOON KING").performClick()
        rule.waitForText("06/03")
        // The Disawar digits 3 and 8 show as one jodi, 38.
        assertTrue(rule.hasText("38"))
    }

    // Monday-to-Sunday rows across a year end, latest first; "pana-digit" split into pana and jodi halves.
    @Test fun regularChartGroupsResultsIntoWeeks() {
        declare("HOLIDAY MARKET", "2024-12-29", "open_pana" to "236", "close_pana" to "459")
        declare("HOLIDAY MARKET", "2024-12-30", "open_pana" to "370")
        declare("HOLIDAY MARKET", "2025-01-05", "open_pana" to "128", "close_pana" to "149")
        declare("HOLIDAY MARKET", "2025-01-08", "open_pana" to "145", "close_pana" to "600")
        // Weeks are latest first, so the last three are this market's three oldest weeks, the
        // newest of them first.
        val weeks = load("HOLIDAY MARKET", false).takeLast(3)
        // Seven cells per week starting Monday; a Wednesday result sits at index 2.
        assertEquals(listOf(null, null, "08/01 145|06|600 ", null, null, null, null), weeks[0])
        // A day with only an open pana shows jodi "0*" and an empty close pana; the Sunday cell is
        // index 6 of the same row.
        assertEquals(listOf("30/12 370|0*| ", null, null, null, null, null, "05/01 128|14|149 "), weeks[1])
        assertEquals(listOf(null, null, null, null, null, null, "29/12 236|18|459 "), weeks[2])
    }

    // Disawar charts keep only the asked market's results (name case ignored).
    @Test fun disawarChartKeepsOnlyTheChosenMarket() {
        declare("NOON KING", "2024-03-06", "left_digit" to "3", "right_digit" to "8")
        declare("GALI", "2024-03-07", "left_digit" to "5", "right_digit" to "0")
        // The mixed-case name still matches the upper-case market.
        val weeks = load("Noon King", true)
        val week = weeks.single { w -> w.any { it?.startsWith("06/03") == true } }
        // Disawar cells leave both panas empty and show the jodi, then the two digits.
        assertEquals(listOf(null, null, "06/03 |38| 38", null, null, null, null), week)
        // The other market's result is absent from every week.
        assertTrue(weeks.flatten().none { it?.startsWith("07/03") == true })
    }
}
