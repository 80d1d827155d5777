/*
 * Receives a picked date as day, month and year integers; a lambda can implement it.
 */
package com.syvolor.datetime.listener

fun interface DateListener {
    fun onDateSelected(day: Int, month: Int, year: Int)
}
