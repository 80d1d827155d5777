/*
 * Activity base that wraps its context with the app's stored locale before attaching, resets the
 * title once created, and can switch language by restarting a given activity in a fresh task.
 */
package com.syvolor.common.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syvolor.common.attrs.Tools
import com.syvolor.firebase.crashlytics.CrashlyticsActivity

abstract class LanguageActivity : CrashlyticsActivity() {

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(
            if (newBase == null) newBase
            else BaseApp.localeManager.setLocale(newBase)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Tools.resetActivityTitle(this)
    }

    fun getSwitchingLocale(): String {
        return BaseApp.localeManager.getSwitchingLanguage()
    }

    /**
     * Saves the language, then starts launchIntent with the existing task cleared; terminate ends
     * the whole process after that. Always returns true.
     */
    fun setNewLocale(language: String = getSwitchingLocale(), terminate: Boolean, launchIntent: Class<*>): Boolean {
        BaseApp.localeManager.setNewLocale(this, language)
        val mIntent = Intent(this, launchIntent)
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(mIntent)
        if (terminate) System.exit(0)
        return true
    }
}
