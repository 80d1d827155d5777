/*
 * Application base holding one process-wide LocaleManager and one Tools instance that every
 * BaseActivity reads in onCreate.
 */
package com.syvolor.common.page

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.syvolor.common.attrs.Tools
import com.syvolor.common.util.lang.LocaleManager

abstract class BaseApp : Application() {
    companion object {
        lateinit var localeManager: LocaleManager
    }
    val tools = Tools()

    override fun attachBaseContext(base: Context?) {
        // Set here, before any activity's attachBaseContext reads it; when base is null the
        // application itself is passed.
        localeManager = base?.let { LocaleManager(it) } ?: LocaleManager(this)
        super.attachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the chosen locale after a system configuration change.
        localeManager.setLocale(this)
    }

}
