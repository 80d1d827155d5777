/*
 * Holds one notification's title, body, count and id, and converts them to and from a Bundle under
 * the keys Id, Title, Body and NotificationId so they can travel in intent extras. The type is not
 * stored in the bundle, so a model rebuilt with setData keeps the default "Event".
 */
package com.team.agecalculator.receiver

import android.content.Context
import android.os.Bundle
import com.team.agecalculator.R

class NotificationModel(
    val type: String = "Event",
) {
    var notificationId: Int = 0
    var text: String = ""
    var subText: String = ""
    private var count: String = ""

    fun setCount(count: String) {
        this.count = count
    }

    fun getAsBundle(): Bundle {
        val bundle = Bundle()
        // The count is stored under "Id", a different key from the notification id.
        bundle.putString("Id", count)
        bundle.putString("Title", text)
        bundle.putString("Body", subText)
        bundle.putInt("NotificationId", notificationId)
        return bundle
    }

    /**
     * A null bundle leaves every field as it was, and any missing key falls back to an empty
     * string or 0.
     */
    fun setData(data: Bundle?) {
        if (data != null) {
            count = data.getString("Id", "")
            text = data.getString("Title", "")
            subText = data.getString("Body", "")
            notificationId = data.getInt("NotificationId", 0)
        }
    }


    // 2 for tomorrow's events, 1 for today's, 0 otherwise
    fun pageSessionTag(context: Context): Int {
        // Rebuilds the text AlarmNotificationReceiver would have produced from count and compares
        // it ignoring case, checking tomorrow first. With count "2" and text "2 <tomorrow phrase>"
        // the result is 2.
        return if (text.equals("$count ${context.getString(R.string.s_new_events_tomorrow)}", true))
            2
        else if (text.equals(
                "$count ${context.getString(R.string.s_new_events_today)}",
                true
            )
        )
            1
        else
            0
    }
}
