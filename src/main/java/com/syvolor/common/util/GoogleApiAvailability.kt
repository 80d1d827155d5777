/*
 * Reports Google Play services as usable only when the availability check returns SUCCESS and the
 * installed package's version name reaches 10.2.
 */
package com.syvolor.common.util

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.ConnectionResult

class GoogleApiAvailability {
    private val majorRelease: Int = 10
    private val minorRelease: Int = 2
    private val googlePlayServicePackageName = "com.google.android.gms"

    private fun validateVersionName(name: String?): Boolean {
        var versions = name?.trim()?.split(" ")
        if (versions == null)
            return false
        if (versions.isNotEmpty()) {
            // Only the text before the first space counts. For example, "10.2.3 (100)" gives
            // "10.2.3" and the parts 10 and 2, which passes; "9.8" fails. A part that is not a
            // number makes toInt throw.
            val splits = versions[0].split(".")
            if (splits[0].toInt() > majorRelease)
                return true
            else if (splits[0].toInt() == majorRelease)
                if (splits[1].toInt() >= minorRelease)
                    return true
        }
        return false
    }

    private fun checkGoogleServiceAvailable(context: Context): Boolean {
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    private fun getGooglePlayServiceVersionName(context: Context?): String? {
        // A null context or a missing package gives an empty string, which checkAvailability
        // treats as unavailable.
        val packageManager = context?.packageManager ?: return ""
        val packageInfo = try {
            packageManager.getPackageInfo(googlePlayServicePackageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
        return packageInfo.versionName
    }


    fun checkAvailability(context: Context): Boolean = (getGooglePlayServiceVersionName(context)?.trim() ?: "").let {
        checkGoogleServiceAvailable(context) && it.isNotEmpty() && validateVersionName(it)
    }
}
