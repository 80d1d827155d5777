/*
 * Writes a picked date into DateActivity's dob day, month and year fields as decimal text, with
 * each value unchanged.
 */
package com.team.agecalculator.page

import com.syvolor.datetime.listener.DateListener

class DobDateListener(private val activity : DateActivity) : DateListener{
    override fun onDateSelected(day: Int, month: Int, year: Int) {
        activity.dob.dayE.setText(day.toString())
        activity.dob.monthE.setText(month.toString())
        activity.dob.yearE.setText(year.toString())
    }
}
