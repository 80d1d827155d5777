// Stand-in for the Play licensing library's (LVL) LicenseCheckerCallback: the three outcomes of a
// licence check.
package com.google.android.vending.licensing

interface LicenseCheckerCallback {
    fun allow(reason: Int)
    fun dontAllow(reason: Int)
    fun applicationError(errorCode: Int)
}
