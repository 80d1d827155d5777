package com.syvolor.common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.syvolor.common.R

class Gmail {

    private val gmailPackage = "com.google.android.gm"

    /**
     * Opens a new mail to recipient with the subject and text filled in: in Gmail when it is
     * installed, else in any mail app. Without one, a toast asks to install Gmail.
     */
    fun openGMailForText(activity: Activity, recipient: String, subject: String, text: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(recipient))).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        if (SystemCalls().checkAccess(activity, gmailPackage, "Gmail", false))
            intent.setPackage(gmailPackage)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, activity.getString(R.string.s_please_install_x, "Gmail"), Toast.LENGTH_SHORT).show()
        }
    }
}
