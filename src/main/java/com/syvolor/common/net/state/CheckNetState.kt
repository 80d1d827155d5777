package com.syvolor.common.net.state

import android.content.Context
import android.widget.Toast
import com.syvolor.common.R

object CheckNetState {

    /**
     * Whether the device is online; when it is not and showToast is true, says so in a toast.
     * Call on the main thread when a toast may be shown.
     */
    fun isNetActive(context: Context, showToast: Boolean = true): Boolean {
        val active = NetworkState.isConnectingToInternet(context)
        if (!active && showToast)
            Toast.makeText(context, R.string.s_no_internet_connection, Toast.LENGTH_SHORT).show()
        return active
    }
}
