/*
 * Checks a day-month-year text date. validate(String) first requires a full match of the dash
 * pattern, then reads its three groups and passes them to validate(day, month, year). That
 * overload rejects day 31 in 30-day months and any day past February's length.
 */
package com.syvolor.datetime.date

import java.util.regex.Matcher
import java.util.regex.Pattern

class DateValidator {
    private var pattern = Pattern.compile(DATE_PATTERN)
    private var matcher: Matcher? = null
    fun validate(date: String): Boolean {
        matcher = pattern.matcher(date)
        if (matcher!!.matches()) {
            matcher!!.reset()
            // reset() rewinds the matcher after matches(), so find() scans the string again and
            // fills the groups.
            if (matcher!!.find()) {
                val day = matcher!!.group(1)
                val month = matcher!!.group(2)
                val year = matcher!!.group(3).toInt()
                return validate(day, month, year)
            } else {
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Month is compared as text, so both padded and unpadded forms are listed.
     */
    fun validate(day: String, month: String, year: Int): Boolean {
        return if (day == "31" && (month == "4" || month == "6"
                        || month == "9" || month == "11" || month == "04" || month == "06"
                        || month == "09")) {
            false
        } else if (month == "2" || month == "02") {
            // Gregorian rule: a century year is a leap year only when divisible by 400.
            var isLeapYear = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)
            // 2000 is a leap year, so 29-02-2000 passes; 1900 is not, so 29-02-1900 fails.
            if (isLeapYear) {
                !(day == "30" || day == "31")
            } else {
                !(day == "29" || day == "30" || day == "31")
            }
        } else {
            true
        }
    }

    companion object {
        // day-month-year, separated by dashes
        private const val DATE_PATTERN =
                "(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|0[1-9]|1[0-2])-((?:[1-9][0-9]{3}|[1-9][0-9]{2}|[1-9][0-9]|[1-9])$)"
    }
}
