/*
 * Fetches chart rows from ApiService, turns each row map into a ChartEntry and publishes the
 * result through uiState, which stays Loading until loadChart runs. The isDisawar flag picks both
 * the endpoint and how rows are read: Disawar rows are filtered by game name and carry digits and
 * jodi, while other rows carry open and close numbers split on a dash. Rows without a date are
 * dropped, and groupIntoWeeks lays out the rest as Monday-to-Sunday weeks with the newest week
 * first.
 */
package com.example.matkaapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.matkaapp.data.api.ApiService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChartViewModel(
    private val apiService: ApiService
) : ViewModel() {

    private val _uiState = MutableStateFlow<ChartUiState>(ChartUiState.Loading)
    val uiState: StateFlow<ChartUiState> = _uiState

    fun loadChart(phoneNumber: String, gameName: String, isDisawar: Boolean) {
        viewModelScope.launch {
            _uiState.value = ChartUiState.Loading
            try {
                val resp = if (isDisawar) {
                    apiService.getDisawarChart(phoneNumber)
                } else {
                    apiService.getGameChart(phoneNumber, gameName)
                }
                // A non-success status or a null body gives the generic Error message rather than
                // an empty chart.
                if (resp.isSuccessful && resp.body() != null) {
                    val body = resp.body()!!
                    // "result" is read first and "data" only when that key is missing or null; if
                    // neither holds a list, the chart becomes a Success with no weeks.
                    val rawList = (body["result"] ?: body["data"]) as? List<*> ?: emptyList<Any>()

                    val entries = if (isDisawar) {
                        // Disawar chart: keep only entries of the requested game
                        val gameNorm = gameName.lowercase()
                        rawList
                            .filter {
                                // A row that is not a map throws here, and the outer catch turns
                                // that into an Error state.
                                val m = it as Map<*, *>
                                (m["game_name"]?.toString() ?: "").lowercase() == gameNorm
                            }
                            .map { item ->
                                val m = item as Map<*, *>
                                ChartEntry(
                                    date = m["result_date"]?.toString() ?: "",
                                    leftDigit = m["left_digit"]?.toString() ?: "*",
                                    jodi = m["jodi"]?.toString() ?: "**",
                                    rightDigit = m["right_digit"]?.toString() ?: "*"
                                )
                            }
                    } else {
                        // Other charts: split open/close numbers like 236-5, 84-9
                        rawList.map { item ->
                            val m = item as Map<*, *>
                            // Example: "236-5" gives ("236", "5"), "236-" gives ("236", ""), and
                            // both "-" and "123" give two empty strings.
                            fun splitNo(raw: String): Pair<String, String> = when {
                                raw == "-" || !raw.contains("-") -> Pair("", "")
                                else -> {
                                    val parts = raw.split("-")
                                    Pair(parts[0], if (parts.size > 1) parts[1] else "")
                                }
                            }
                            val open = splitNo(m["open_number"]?.toString() ?: "")
                            val close = splitNo(m["close_number"]?.toString() ?: "")
                            ChartEntry(
                                date = m["result_date"]?.toString() ?: "",
                                opLeft = open.first,
                                opRight = open.second,
                                clLeft = close.first,
                                clRight = close.second
                            )
                        }
                    }

                    val byDate = entries.filter { it.date.isNotEmpty() }
                    val weeks = groupIntoWeeks(byDate)
                    _uiState.value = ChartUiState.Success(weeks)
                } else {
                    _uiState.value = ChartUiState.Error("Failed to fetch chart data")
                }
            } catch (e: Exception) {
                // Any thrown exception, including a failed row cast, ends here with its own
                // message or "Network error".
                _uiState.value = ChartUiState.Error(e.message ?: "Network error")
            }
        }
    }

    /**
     * Each week is a seven-slot list, Monday=0 to Sunday=6, with null for empty days. Sorting the
     * date strings gives date order for zero-padded yyyy-MM-dd text. If two entries share a date,
     * the later one in the list overwrites the earlier one.
     */
    private fun groupIntoWeeks(entries: List<ChartEntry>): List<List<ChartEntry?>> {
        if (entries.isEmpty()) return emptyList()

        // Sort ascending first so first week = earliest, last week = latest
        val sorted = entries.sortedBy { it.date }

        val weeks = mutableListOf<List<ChartEntry?>>()
        var currentWeek = MutableList<ChartEntry?>(7) { null }
        // -1 means no week has started yet, so the first entry does not flush an empty week.
        var lastWeekId = -1

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        for (entry in sorted) {
            try {
                // A null parse skips the entry; a ParseException from a malformed date is
                // swallowed by the catch below with the same effect.
                val date = sdf.parse(entry.date) ?: continue

                // Normalize to Monday of this week (ignore year boundary)
                val calNorm = Calendar.getInstance().apply {
                    time = date
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                    val dow = get(Calendar.DAY_OF_WEEK)
                    // dow: Sun=1..Sat=7 → convert to Mon=0..Sun=6
                    val daysToSubtract = if (dow == Calendar.SUNDAY) 6 else dow - 2
                    // Example: Wednesday has dow 4, so 2 days are subtracted to reach Monday;
                    // Sunday goes back 6 days to the previous Monday.
                    add(Calendar.DAY_OF_YEAR, -daysToSubtract)
                }
                // Use epoch weeks for grouping (handles year boundary)
                val weekId = (calNorm.timeInMillis / (7 * 24 * 60 * 60 * 1000)).toInt()

                // Because entries are sorted, each week's entries arrive together, so a new weekId
                // means the previous week is complete.
                if (lastWeekId != -1 && weekId != lastWeekId) {
                    weeks.add(currentWeek.toList())
                    currentWeek = MutableList(7) { null }
                }
                lastWeekId = weekId

                // Position in week: Mon=0, Tue=1, ..., Sun=6
                val entryCal = Calendar.getInstance().apply { time = date }
                var idx = entryCal.get(Calendar.DAY_OF_WEEK) - 2
                if (idx < 0) idx = 6
                currentWeek[idx] = entry
            } catch (_: Exception) {}
        }

        // The last week is never flushed inside the loop, so it is added here if it holds at least
        // one entry.
        if (currentWeek.any { it != null }) {
            weeks.add(currentWeek.toList())
        }

        // Reverse weeks: latest week first, oldest week last
        return weeks.reversed()
    }
}
