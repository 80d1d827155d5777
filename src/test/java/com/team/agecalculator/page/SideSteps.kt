package com.team.agecalculator.page

import android.os.Looper
import com.team.agecalculator.util.AppData
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Steps shared by the settings-side page tests (settings, update, contact, more apps, offline). */

/** Runs the main looper (letting IO work and image loads finish) until [done] holds. */
fun waitFor(done: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(10)
    }
    fail("the page never settled")
}

/**
 * Starts the app as its launcher does, so the config (served by config.ConfigServer) reaches
 * AppData; the start then stops on the refused licence.
 */
fun loadConfigThroughLaunch(): AppData {
    val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
    return AppData.getInstance(launch)
}

/** AppData is a process-wide singleton: drop it so the next test starts from a fresh one. */
fun dropAppData() = AppData.getInstance(RuntimeEnvironment.getApplication()).clear()
