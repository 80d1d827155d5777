package com.syvolor.firebase.crashlytics.listener

/**
 * Receives exceptions caught in background work so they can be reported to Crashlytics.
 */
interface CrashlyticsException {
    fun onException(e: Throwable?)
}
