package com.team.agecalculator.util

import android.app.NotificationManager
import android.content.Context
import com.syvolor.datetime.date.DateModel
import com.syvolor.datetime.date.DateUtil
import com.team.agecalculator.App
import com.team.agecalculator.R
import java.util.Calendar

/**
 * This helper contains common methods for this application
 */

class Util {


    /**
     * 1 is a birthday and 2 is an anniversary. Any other value, including null, gives the
     * other-event label.
     */
    fun parseEventType(context: Context, eventType: Int?): String {
        return when (eventType) {
            1 -> context.getString(R.string.s_birthday)
            2 -> context.getString(R.string.s_anniversary)
            else -> context.getString(R.string.s_other_event)
        }
    }

    /**
     * This matches against the localized labels, so it is the inverse of parseEventType. Null or
     * unknown text returns 0.
     */
    fun parseTypeFromEvent(context: Context, eventLabel: String?): Int {
        return when (eventLabel) {
            context.getString(R.string.s_birthday) -> 1
            context.getString(R.string.s_anniversary) -> 2
            else -> 0
        }
    }

    /**
     * getInCalendar reads the month one above its 1-based number (as DateViewBox.getDate(true)
     * gives it), so the zero-based Calendar.MONTH is raised by two.
     */
    fun today(dateUtil: DateUtil): Calendar? {
        val instance = Calendar.getInstance()
        return dateUtil.getInCalendar(
            "${instance.get(Calendar.DATE)}-${instance.get(Calendar.MONTH) + 2}-${instance.get(
                Calendar.YEAR
            )}",
            "dd-MM-yyyy",
            false
        )
    }

    /**
     * True only when the date's next coming (this year, or next year once this year's has passed)
     * is less than a month away with at most maxDays days left. With maxDays = 7, a 5-day gap is true
     * and a 10-day gap is false. With maxDays = 0, only today matches.
     */
    fun eventComesInBetween(today: Calendar, dob: Calendar, dateUtil: DateUtil, maxDays: Int): Boolean {
        val calendar = dateUtil.getNextAnniversary(dob, today)
        val gap = DateModel()
        dateUtil.setAge(gap, calendar, today)
        if (gap.month.toInt() == 0 && !gap.isPast) {
            val daysLeft = gap.day.toInt()
            return (daysLeft > -1 && (daysLeft <= maxDays || (maxDays == 0 && daysLeft == maxDays)))
        }
        return false
    }

    fun todayForUser(): String {
        val instance = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so one is added. Day 5 of March gives "5-3-<year>".
        return "${instance.get(Calendar.DATE)}-${(instance.get(Calendar.MONTH) + 1)}-${instance.get(
            Calendar.YEAR
        )}"
    }

    /**
     * Expects three dash-separated parts with a numeric month. Otherwise indexing or toInt throws.
     * "5-3-y" gives previous "5-2-y" and next "5-4-y".
     */
    fun getDisplayDate(date: String, dateUtil: DateUtil): Array<String> {
        val parts = date.split("-")
        //Edit Date
        val previous = "${parts[0]}-${(parts[1]).toInt() - 1}-${parts[2]}"
        val next = "${parts[0]}-${parts[1].toInt() + 1}-${parts[2]}"
        val inCalendar = dateUtil.getInCalendar(
            "${parts[0]}-${(parts[1].toInt() + 1)}-${parts[2]}",
            "dd-MM-yyyy",
            false
        )
        val nextDay = dateUtil.getNextBirthday(inCalendar!!, 0)
        return arrayOf(previous, next, "${nextDay[0]!!} | ${nextDay[1]!!}")
    }


    fun clear(context: Context, notificationId: Int?){
        // A null id means there is no notification to cancel.
        if(notificationId == null) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }
}

fun getApp(context: Context): App = context.applicationContext as App

@JvmName("getAppOf")
fun Context.getApp(): App = getApp(this)

val Context.app: App
    @JvmName("appOf") get() = getApp(this)
