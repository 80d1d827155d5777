package com.syvolor.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Day stamps for once-a-day limits, kept as "dd-MM-yyyy" in English digits whatever the app
 * language.
 */
class DateUtil {

    private val format = "dd-MM-yyyy"

    private fun formatter() = SimpleDateFormat(format, Locale.ENGLISH).apply { isLenient = false }

    /**
     * Today's date as "dd-MM-yyyy".
     */
    fun getDateInFormat(): String = formatter().format(Calendar.getInstance().time)

    /**
     * True when today falls on a later day than previous (both "dd-MM-yyyy"), or when previous
     * can't be read. testMode true always allows.
     */
    fun allowNextDayOrMoreSpin(previous: String, today: String, testMode: Boolean): Boolean {
        if (testMode) return true
        return try {
            val last = formatter().parse(previous) ?: return true
            val now = formatter().parse(today) ?: return true
            now.after(last)
        } catch (e: ParseException) {
            true
        }
    }
}
