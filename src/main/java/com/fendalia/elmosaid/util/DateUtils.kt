/*
 * Formats days as yyyy-MM-dd in the default time zone. A full API timestamp counts as today when
 * its text starts with today's day string, and null is never today.
 */
package com.fendalia.elmosaid.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates as the API writes them: "yyyy-MM-dd HH:mm:ss"; a day is matched by its "yyyy-MM-dd" prefix.
 */
object DateUtils {
    private const val API_DAY_FORMAT = "yyyy-MM-dd"

    fun getTodayApiFormat(): String = SimpleDateFormat(API_DAY_FORMAT, Locale.US).format(Date())

    fun isToday(dateString: String?): Boolean = dateString?.startsWith(getTodayApiFormat()) == true

    fun getDateDaysAgo(days: Int): String {
        val calendar = Calendar.getInstance()
        // Subtracting through DAY_OF_YEAR rolls into the previous year when needed, and a negative
        // count moves forward.
        calendar.add(Calendar.DAY_OF_YEAR, -days)
        return SimpleDateFormat(API_DAY_FORMAT, Locale.US).format(calendar.time)
    }
}
