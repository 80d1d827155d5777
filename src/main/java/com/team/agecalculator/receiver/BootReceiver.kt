package com.team.agecalculator.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other broadcasts delivered to this receiver are ignored.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            // The alarm's own work: today's and tomorrow's notifications, then the next alarm.
            AlarmNotificationReceiver().onReceive(context, intent)
        }
    }
}
