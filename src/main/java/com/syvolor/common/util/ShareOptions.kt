package com.syvolor.common.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes

class ShareOptions {

    /**
     * Shares the app: hash tag, content, then "download now" with the store link (appLinkRes
     * followed by packageName).
     */
    fun share(activity: Activity, @StringRes chooserTitleRes: Int, @StringRes subjectRes: Int,
              @StringRes hashTagRes: Int, @StringRes contentRes: Int, @StringRes downloadNowRes: Int,
              @StringRes appLinkRes: Int, packageName: String, imageUri: Uri?) {
        val content = activity.getString(hashTagRes) + "\n\n" +
                activity.getString(contentRes) + "\n\n" +
                activity.getString(downloadNowRes) + "\n" +
                activity.getString(appLinkRes) + packageName
        share(activity, chooserTitleRes, subjectRes, content, imageUri)
    }

    /**
     * Opens the share chooser for the text, with the image attached when imageUri is given.
     */
    fun share(activity: Activity, @StringRes chooserTitleRes: Int, @StringRes subjectRes: Int,
              content: String, imageUri: Uri?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectRes))
            putExtra(Intent.EXTRA_TEXT, content)
            if (imageUri != null) {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, imageUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                type = "text/plain"
            }
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(chooserTitleRes)))
    }
}
