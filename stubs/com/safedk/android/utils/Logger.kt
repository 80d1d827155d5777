// Stand-in for the SafeDK ad-monitoring SDK (Logger): writes to the Android log.
package com.safedk.android.utils

import android.util.Log

object Logger {

    fun d(message: String) {
        Log.d("SafeDK", message)
    }
}
