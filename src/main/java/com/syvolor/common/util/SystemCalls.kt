/*
 * Two device helpers. One asks the package manager whether an app is installed and enabled. The
 * other builds the device, OS and screen lines for a support mail.
 */
package com.syvolor.common.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import com.syvolor.common.R
import com.syvolor.common.attrs.Tools

class SystemCalls {

    /**
     * True when packageName is installed and enabled. Otherwise false, and with showMessage a
     * toast asks to install or enable appName.
     */
    fun checkAccess(context: Context, packageName: String, appName: String, showMessage: Boolean): Boolean {
        // getApplicationInfo throws NameNotFoundException for a package that isn't installed. Null
        // stands for that case here, so the when below can tell missing from disabled.
        val info = try {
            context.packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // The when picks the string to show, or returns true at once for an installed, enabled
        // app, so the toast code runs only on failure.
        val message = when {
            info == null -> R.string.s_please_install_x
            !info.enabled -> R.string.s_please_enable_x
            else -> return true
        }
        if (showMessage)
            // message is a format string, and appName fills its argument.
            Toast.makeText(context, context.getString(message, appName), Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * Device, OS and screen lines appended to support mails.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getDeviceInfoForMail(tools: Tools, context: Context): String {
        val metrics = context.resources.displayMetrics
        // The width and height come from the context's display metrics, so they are in pixels.
        return context.getString(R.string.s_device) + ": " + Build.MANUFACTURER + " " + Build.MODEL + "\n" +
                context.getString(R.string.s_os) + ": Android " + Build.VERSION.RELEASE +
                " (API " + Build.VERSION.SDK_INT + ")\n" +
                context.getString(R.string.s_resolution) + ": " + metrics.widthPixels + " x " + metrics.heightPixels
    }
}
