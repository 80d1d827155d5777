package com.syvolor.firebase.crashlytics

import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.syvolor.firebase.crashlytics.listener.CrashlyticsException

/**
 * Base activity that can be handed to background work as its CrashlyticsException. A caught
 * exception is recorded as non-fatal; null is ignored.
 */
abstract class CrashlyticsActivity : AppCompatActivity(), CrashlyticsException {

    override fun onException(e: Throwable?) {
        e?.let { Firebase.crashlytics.recordException(it) }
    }
}
