/*
 * Sends an error-level message to Android's log under a tag.
 */
package com.syvolor.common.util

import android.util.Log

object Logger {

    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }
}
