package com.example.matkaapp.viewmodel

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One day of a chart. Regular charts fill opLeft/opRight (open pana and digit) and clLeft/clRight
 * (close pana and digit); Disawar charts fill leftDigit, jodi and rightDigit.
 */
data class ChartEntry(
    val date: String = "",
    val leftDigit: String = "",
    val jodi: String = "",
    val rightDigit: String = "",
    val opLeft: String = "",
    val opRight: String = "",
    val clLeft: String = "",
    val clRight: String = ""
) {
    val openPana: String get() = opLeft
    val closePana: String get() = clLeft

    val jodiDisplay: String
        get() = if (opRight.isEmpty() && clRight.isEmpty()) jodi.ifEmpty { "**" }
        else opRight.ifEmpty { "*" } + clRight.ifEmpty { "*" }

    /** "2024-03-05" gives "05/03"; text that does not parse is shown as it is. */
    val formattedDate: String
        get() = try {
            val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date)
            if (parsed == null) date else SimpleDateFormat("dd/MM", Locale.ENGLISH).format(parsed)
        } catch (_: Exception) {
            date
        }
}
