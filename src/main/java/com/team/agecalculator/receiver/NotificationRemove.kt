/*
 * Runs when a notification is dismissed and hands its NotificationId extra to Util.clear. With no
 * extras the id passed is null, and any exception is only logged.
 */
package com.team.agecalculator.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.syvolor.common.util.Logger
import com.team.agecalculator.util.Util

class NotificationRemove : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            Util().clear(context, intent.extras?.getInt("NotificationId"))
        } catch (e: Exception) {
            Logger.logError(NotificationRemove::class.java.name, e.toString())
        }
    }
}
