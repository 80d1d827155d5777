/*
 * Handles a tap on a posted notification. It rebuilds the model from the extras, forwards the same
 * bundle to Caller.openHiddenActivity, then clears the notification by the id it carried.
 */
package com.team.agecalculator.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.syvolor.common.util.Logger
import com.team.agecalculator.util.Caller
import com.team.agecalculator.util.Util

class NotificationReceiver : BroadcastReceiver() {

    private val TAG = NotificationReceiver::class.java.name

    override fun onReceive(context: Context, intent: Intent) {
        try {
            var mModel = NotificationModel()
            mModel.setData(intent.extras)
            Caller().openHiddenActivity(context, mModel.getAsBundle())
            Util().clear(context, mModel.notificationId)
        } catch (e: Exception) {
            Logger.logError(TAG, e.toString())
        }
    }
}
