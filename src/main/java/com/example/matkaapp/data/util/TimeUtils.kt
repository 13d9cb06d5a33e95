package com.example.matkaapp.data.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeUtils {

    /** Minutes since midnight, device time. */
    fun getCurrentMinutes(): Int {
        val now = Calendar.getInstance()
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
    }

    /** "10:30 AM" gives 630, "12:05 AM" gives 5. Throws on text that is not "h:mm AM/PM". */
    fun parseTimeToMinutes(time: String): Int {
        val format = SimpleDateFormat("h:mm a", Locale.ENGLISH).apply { isLenient = false }
        val date = format.parse(time.trim().uppercase(Locale.ENGLISH))
            ?: throw IllegalArgumentException("Bad time: $time")
        val cal = Calendar.getInstance().apply { this.time = date }
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
    }
}
