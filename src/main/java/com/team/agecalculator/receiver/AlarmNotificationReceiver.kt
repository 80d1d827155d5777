/*
 * Handles the scheduled alarm broadcast. It has Process fill an EntryMetaModel with today's and
 * tomorrow's event totals, posts one notification for each nonzero total through
 * TriggerNotification, and then re-arms the alarm with ScheduleNotification. Alarms set this way
 * fire once, so re-arming on every broadcast keeps the daily cycle going.
 */
package com.team.agecalculator.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.team.agecalculator.R
import com.team.agecalculator.model.EntryMetaModel
import com.team.agecalculator.util.Process

class AlarmNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val triggerNotification = TriggerNotification()

        val mData = EntryMetaModel()
        Process().fetchForNotification(context, metaModel = mData) {
            // The text is "<count> <phrase>", built from the same string resource that
            // NotificationModel.pageSessionTag checks. For example, 3 events today gives text "3
            // …" with count "3", and the tag later resolves to 1.
            if (mData.totalInToday > 0) {
                val mParam = NotificationModel()
                mParam.text =
                    "${mData.totalInToday} ${context.getString(R.string.s_new_events_today)}"
                mParam.subText =
                    context.getString(R.string.s_click_here_to_open_app_and_send_them_greeting_or_wishes)
                mParam.setCount(mData.totalInToday.toString())

                triggerNotification.sendNotification(context, mParam)
            }
            if (mData.totalInTomorrow > 0) {
                val mParam = NotificationModel()
                mParam.text =
                    "${mData.totalInTomorrow} ${context.getString(R.string.s_new_events_tomorrow)}"
                mParam.subText =
                    context.getString(R.string.s_click_here_to_open_app_and_send_them_greeting_or_wishes)
                mParam.setCount(mData.totalInTomorrow.toString())

                triggerNotification.sendNotification(context, mParam)
            }
        }

        // This call sits outside the block, so the next alarm is scheduled whatever the totals
        // are, even when both are zero.
        send(context)
    }

    private fun send(context: Context) {
        ScheduleNotification().schedule(context)
    }
}
