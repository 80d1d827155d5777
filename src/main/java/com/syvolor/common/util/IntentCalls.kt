package com.syvolor.common.util

import android.app.Activity
import android.content.Intent
import com.syvolor.common.page.NetworkActivity

class IntentCalls {

    /**
     * Opens the offline page over the activity; it closes itself once the connection is back.
     */
    fun openNetworkActivity(activity: Activity) {
        activity.startActivity(Intent(activity, NetworkActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }
}
