// Stand-in for the Play licensing library's (LVL) LicenseChecker and the Play licence server
// behind it: the server always refuses, so every check ends in dontAllow(Policy.NOT_LICENSED).
// No key is read or checked.
package com.google.android.vending.licensing

import android.content.Context
import android.os.Handler
import android.os.Looper

class LicenseChecker(context: Context, policy: Policy, encodedPublicKey: String) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The refusal arrives later on the main thread, as a server answer would arrive after the
     * call returns.
     */
    fun checkAccess(callback: LicenseCheckerCallback) {
        handler.post { callback.dontAllow(Policy.NOT_LICENSED) }
    }

    /**
     * Drops a refusal that has not been delivered yet.
     */
    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
