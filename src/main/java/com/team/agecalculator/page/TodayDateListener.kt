/*
 * Writes a picked date into DateActivity's today day, month and year fields as decimal text, with
 * each value unchanged.
 */
package com.team.agecalculator.page

import com.syvolor.datetime.listener.DateListener

class TodayDateListener(private val activity : DateActivity) : DateListener{
    override fun onDateSelected(day: Int, month: Int, year: Int) {
        activity.today.dayE.setText(day.toString())
        activity.today.monthE.setText(month.toString())
        activity.today.yearE.setText(year.toString())
    }
}
