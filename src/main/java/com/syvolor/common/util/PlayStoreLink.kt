package com.syvolor.common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.syvolor.common.R

/**
 * Opens an app's store page: in the Play Store app, else on the Play Store website.
 */
class PlayStoreLink {

    private val playStorePackage = "com.android.vending"

    /**
     * The store page opens as its own document, so back returns here rather than into the store.
     */
    fun rateApp(activity: Activity, packageName: String) {
        openStorePage(activity, packageName, Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
    }

    fun checkForUpdate(context: Context, packageName: String) {
        openStorePage(context, packageName, 0)
    }

    private fun openStorePage(context: Context, packageName: String, flags: Int) {
        val extraFlags = if (context is Activity) flags else flags or Intent.FLAG_ACTIVITY_NEW_TASK
        val market = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.s_url_market_details) + packageName))
                .setPackage(playStorePackage)
                .addFlags(extraFlags)
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            val web = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.s_url_playstore_app) + packageName))
                    .addFlags(extraFlags)
            try {
                context.startActivity(web)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.s_install_google_play_store, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
