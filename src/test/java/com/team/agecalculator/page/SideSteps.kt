package com.team.agecalculator.page

import android.content.Intent
import com.team.agecalculator.util.AppData
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Steps shared by the settings-side page tests (settings, update, contact, more apps, offline). */

/**
 * Starts the app as its launcher (or [intent]) does, so the config (served by config.ConfigServer)
 * reaches AppData; the start then stops on a new refused-licence popup.
 */
fun loadConfigThroughLaunch(intent: Intent? = null): AppData {
    val before = ShadowDialog.getLatestDialog()
    val launch = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
    idleUntil { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true } }
    return AppData.getInstance(launch)
}

/** AppData is a process-wide singleton: drop it so the next test starts from a fresh one. */
fun dropAppData() = AppData.getInstance(RuntimeEnvironment.getApplication()).clear()
