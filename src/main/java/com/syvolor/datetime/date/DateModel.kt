/*
 * Mutable holder for the string results that DateUtil's age, totals and add-or-subtract methods
 * write; totalDays reads as "0" while it is empty.
 */
package com.syvolor.datetime.date

class DateModel {
    var day: String = ""
    var month: String = ""
    var year: String = ""

    var totalYears: String = ""

    var totalDays: String = "0"
        get() {
            return if(field == "")
                "0"
            else
                field
        }

    var totalMonths: String = ""
    var totalWeeks: String = ""

    var totalHours: String = ""
    var totalMinutes: String = ""
    var totalSeconds: String = ""

    val isPast: Boolean = false
}
