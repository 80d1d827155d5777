package com.syvolor.datetime.listener

/**
 * Single abstract method, so callers can pass a lambda.
 */
fun interface DateListener {
    fun onDateSelected(year: Int, month: Int, day: Int)
}
