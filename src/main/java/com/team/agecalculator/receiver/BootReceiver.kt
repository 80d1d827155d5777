package com.team.agecalculator.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.syvolor.common.util.Logger

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other broadcasts delivered to this receiver are ignored.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            // The start is posted to the main looper, so it runs after onReceive has returned.
            Handler(Looper.getMainLooper()).post {
                ContextCompat.startForegroundService(
                    context, Intent(
                        context,
                        AlarmNotificationReceiver::class.java
                    )
                )
                try {
                    Thread.sleep(10 * 1000)
                } catch (e: Exception) {
                    Logger.logError(BootReceiver::class.java.name, e.toString())
                }
            }
        }
    }
}
