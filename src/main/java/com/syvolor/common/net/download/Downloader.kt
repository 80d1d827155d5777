package com.syvolor.common.net.download

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.syvolor.common.R
import com.syvolor.common.util.SystemCalls

/**
 * Opens web links for the app whose package is packageName. A browser that supports Custom Tabs
 * shows the page in a tab coloured with toolbarColorRes and secondaryToolbarColorRes; others open
 * it as usual.
 */
class Downloader(context: Context, private val packageName: String,
                 @ColorRes private val toolbarColorRes: Int, @ColorRes private val secondaryToolbarColorRes: Int) {

    private val appContext = context.applicationContext
    fun getSystemCalls(): SystemCalls = SystemCalls()

    /**
     * A missing or unusable url, or no app to open it, shows a toast instead.
     */
    fun openInBrowser(context: Context, url: String?) {
        val uri = url?.trim()?.let { Uri.parse(it) }
        if (uri == null || uri.scheme.isNullOrEmpty()) {
            showUrlError(context)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            // The Custom Tabs protocol: a session extra (none here) marks the intent as a tab.
            putExtras(Bundle().apply { putBinder(EXTRA_SESSION, null) })
            putExtra(EXTRA_TOOLBAR_COLOR, ContextCompat.getColor(appContext, toolbarColorRes))
            putExtra(EXTRA_SECONDARY_TOOLBAR_COLOR, ContextCompat.getColor(appContext, secondaryToolbarColorRes))
            putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://$packageName"))
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showUrlError(context)
        }
    }

    private fun showUrlError(context: Context) {
        Toast.makeText(context, R.string.s_oops_something_wrong_with_the_url, Toast.LENGTH_SHORT).show()
    }

    private companion object {
        const val EXTRA_SESSION = "android.support.customtabs.extra.SESSION"
        const val EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR"
        const val EXTRA_SECONDARY_TOOLBAR_COLOR = "android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR"
    }
}
