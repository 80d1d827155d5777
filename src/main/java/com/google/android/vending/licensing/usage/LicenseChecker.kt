package com.google.android.vending.licensing.usage

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.google.android.vending.licensing.AESObfuscator
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.Policy
import com.google.android.vending.licensing.ServerManagedPolicy
import java.security.SecureRandom

class LicenseChecker(
    activity: Activity,
    base64PublicApiKey: String,
    allow: (Int) -> Unit,
    dontAllow: (Int, Boolean) -> Unit,
    applicationError: (Int) -> Unit,
) {
    // Generate 20 random bytes, and put them here.
    private val SALT = getSalt()
    private val BLANK = ""
    private var BASE64_PUBLIC_KEY = ""

    private lateinit var mLicenseCheckerCallback: LicenseCheckerCallback
    private val mHandler: Handler
    /**
     * Set in init, so the ?. calls in doCheck and destroy reach it on any constructed instance.
     */
    private var mChecker: com.google.android.vending.licensing.LicenseChecker? = null


    init {
        BASE64_PUBLIC_KEY = base64PublicApiKey

        mHandler = Handler(Looper.getMainLooper())
        val deviceId =
            Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
        // Library calls this when it's done.
        mLicenseCheckerCallback =
            MyLicenseCheckerCallback(activity, allow, dontAllow, applicationError)
        // Construct the LicenseChecker with a Policy.
        mChecker = com.google.android.vending.licensing.LicenseChecker(
            activity, ServerManagedPolicy(
                activity,
                AESObfuscator(SALT, activity.packageName, deviceId)
            ), BASE64_PUBLIC_KEY  /*public key*/
        )
    }

    private fun getSalt(size: Int = 20): ByteArray {
        val rnd = SecureRandom()
        val salt = ByteArray(size)
        rnd.nextBytes(salt)

        return salt
    }

    fun startCheck() {
        doCheck()
    }

    fun destroy() {
        mChecker?.onDestroy()
    }

    private fun doCheck() {
        // The outcome is reported through mLicenseCheckerCallback, not returned here.
        mChecker?.checkAccess(mLicenseCheckerCallback)
    }

    /**
     * Each override logs its value at error level under a tag naming the outcome. It then returns
     * without invoking the lambda when the activity is finishing, so no caller code runs for a
     * closing screen.
     */
    private class MyLicenseCheckerCallback constructor(
        private val activity: Activity,
        private val allow: (Int) -> Unit,
        private val dontAllow: (Int, Boolean) -> Unit,
        private val applicationError: (Int) -> Unit,
    ) : LicenseCheckerCallback {

        override fun allow(reason: Int) {
            logError("License Allow", reason.toString())
            if (activity.isFinishing) {
                // Don't update UI if Activity is finishing.
                return
            }
            allow.invoke(reason)
        }

        override fun dontAllow(reason: Int) {
            logError("License Reason", reason.toString())
            if (activity.isFinishing) {
                return
            }
            // The flag is true only for Policy.RETRY, so the caller can tell a retryable result
            // from a denial.
            dontAllow.invoke(reason, reason == Policy.RETRY)
        }

        override fun applicationError(errorCode: Int) {
            logError("License Error", errorCode.toString())
            if (activity.isFinishing) {
                return
            }
            applicationError.invoke(errorCode)
        }

        private fun logError(name: String, value: String) {
            Log.e(name, value)
        }
    }
}
