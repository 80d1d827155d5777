package com.team.agecalculator

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import config.ConfigServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Not a test: starts the app from its launcher entry with the config stand-in running and prints
 * what the screen shows. Run it with `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = ConfigServer().start()
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // Follows the pages the app opens, as a device would, a few hops at most.
        for (hop in 0 until 3) {
            val next = intent ?: break
            val activity = Robolectric.buildActivity(
                Class.forName(next.component!!.className).asSubclass(Activity::class.java), next
            ).setup().get()
            for (i in 0 until 1000) {
                shadowOf(Looper.getMainLooper()).idle()
                if (ShadowDialog.getLatestDialog()?.isShowing == true || activity.isFinishing) break
                Thread.sleep(10)
            }
            println("== page ${activity.javaClass.simpleName}")
            printTexts(activity.window.decorView)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                println("== popup")
                printTexts(it.window!!.decorView)
            }
            ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
            intent = shadowOf(activity).nextStartedActivity
        }
        server.stop()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
