package com.syvolor.firebase.analytics

import android.content.Context

/**
 * One client per process. getInstance creates it on first use; destroy drops it, so the next
 * getInstance starts a new one.
 */
class FirebaseEventClient private constructor() {

    fun destroy() {
        instance = null
    }

    companion object {
        private var instance: FirebaseEventClient? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseEventClient =
            instance ?: FirebaseEventClient().also { instance = it }
    }
}
