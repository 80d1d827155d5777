/*
 * Builds and posts one notification from a NotificationModel. On newer releases it first creates a
 * channel named after the model's type, then sets the icons, color and text, and attaches tap and
 * dismiss broadcasts that share a fresh id taken from the clock. That id is written back into the
 * model before getAsBundle runs, so the tap extras carry it and NotificationReceiver can clear the
 * right notification.
 */
package com.team.agecalculator.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.team.agecalculator.R
import com.team.agecalculator.util.Caller

class TriggerNotification {

    /**
     * This is true from API 26 onward, where notification channels exist.
     */
    private val IS_ABOVE_NOUGAT_2 = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1

    @Throws(Exception::class)
    fun sendNotification(context: Context, model: NotificationModel) {
        val nManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mBuilder: NotificationCompat.Builder
        if (IS_ABOVE_NOUGAT_2) {
            // The channel's id and name both equal model.type. Creating a channel whose id already
            // exists does not add a second channel.
            val mChannel = NotificationChannel(
                model.type,
                model.type,
                NotificationManager.IMPORTANCE_HIGH
            )

            mChannel.description = context.getString(R.string.s_control_notification_settings_here)

            // On older releases the channel id passed to the builder is ignored.
            mBuilder = NotificationCompat.Builder(context, mChannel.id)
            nManager.createNotificationChannel(mChannel)
        } else
            mBuilder = NotificationCompat.Builder(context, model.type)

        mBuilder.setLargeIcon(
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.i_notification_large
            )
        )
        mBuilder.setSmallIcon(R.drawable.i_notification_small)

        mBuilder.color = ContextCompat.getColor(context, R.color.c_green_5)
        mBuilder.setContentText(model.subText)
        mBuilder.setContentTitle(model.text)
        mBuilder.setAutoCancel(true)

        val caller = Caller()
        // The current time in milliseconds, truncated to Int, which may come out negative and is
        // still valid. It serves as the notification id and as the request code of both
        // PendingIntents, so calls made in different milliseconds get separate intents.
        val notificationId = System.currentTimeMillis().toInt()
        model.notificationId = notificationId
        // FLAG_ONE_SHOT lets this tap intent be sent only once.
        mBuilder.setContentIntent(
            PendingIntent.getBroadcast(
                context,
                notificationId,
                caller.getNotificationReceiver(context, model.getAsBundle()),
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        // The delete intent carries the id so the dismissed notification's id reaches its handler.
        mBuilder.setDeleteIntent(
            PendingIntent.getBroadcast(
                context,
                notificationId,
                caller.getNotificationRemove(context, notificationId),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        mBuilder.setDefaults(
            Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS
        ).setGroupSummary(false)
        val notification = mBuilder.build()
        // Set on the built notification as well as through setAutoCancel, so a tap removes it.
        notification.flags =
            notification.flags or Notification.FLAG_AUTO_CANCEL
        // Each call uses a new id, so it posts a separate notification instead of replacing an
        // earlier one.
        nManager.notify(notificationId, notification)
    }
}
