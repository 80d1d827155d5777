/*
 * Works out the next alarm time and registers a wake-up broadcast to AlarmNotificationReceiver,
 * using the most exact AlarmManager call the API level offers. Every call builds the same intent
 * with request code 0, so the new alarm takes the place of any pending one.
 */
package com.team.agecalculator.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.syvolor.values.AndroidAPI
import java.util.Calendar

class ScheduleNotification {
    fun schedule(context: Context) {
        val target: Calendar = Calendar.getInstance()
        val currentHour = target.get(Calendar.HOUR_OF_DAY)
        val currentMinute = target.get(Calendar.MINUTE)

        // Fire at 23:30, or at midnight once 23:30 has passed
        val afterHalfPastEleven = (currentHour >= 23 && currentMinute >= 30) || currentHour > 23
        // From 23:30 on, the target becomes 00:00; before that it is 23:30.
        val hour = if (afterHalfPastEleven) 0 else 23
        val minute = if (afterHalfPastEleven) 0 else 30

        target.set(Calendar.HOUR_OF_DAY, hour)
        target.set(Calendar.MINUTE, minute)
        target.set(Calendar.SECOND, 0)
        // The target keeps today's date, so a time already passed moves ahead by 24 hours plus 1
        // ms. At 10:00 the alarm fires at 23:30 today. At 23:45 the target 00:00 today is past, so
        // it fires just after midnight tomorrow. Milliseconds are not reset, so the current
        // millisecond carries over.
        val triggerAt = if (target.timeInMillis <= Calendar.getInstance().timeInMillis)
            target.timeInMillis + (24 * 60 * 60 * 1000L) + 1
        else
            target.timeInMillis

        val intent = Intent(context, AlarmNotificationReceiver::class.java)
        val alarm =
            PendingIntent.getBroadcast(
                context, 0, intent,
                if (AndroidAPI.IS_ABOVE_R)
                    PendingIntent.FLAG_IMMUTABLE
                else
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP wakes the device at the wall-clock time; the allow-while-idle variant also
        // fires during Doze.
        if (AndroidAPI.IS_ABOVE_LOLLIPOP_2)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, alarm)
        else if (AndroidAPI.IS_ABOVE_KITKAT_1)
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, alarm)
        else
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, alarm)
    }
}
