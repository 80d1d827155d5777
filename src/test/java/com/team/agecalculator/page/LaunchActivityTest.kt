/*
 * Checks the launch page against the local config server. The launch loads the config into AppData
 * and then stops on a licence popup instead of opening the next page. A second test serves a
 * broken apps list and expects an error toast, AppData reset to its defaults, and still no next
 * page.
 */
package com.team.agecalculator.page

import android.app.Dialog
import android.widget.Button
import com.team.agecalculator.R
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.getApp
import config.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    private val server = ConfigServer().start()

    @After
    fun tearDown() {
        server.stop()
        dropAppData()
    }

    /**
     * Robolectric keeps the last dialog even after it is dismissed; the isShowing filter makes a
     * closed popup read as null, so waits only end on a visible one.
     */
    private fun popup(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so a wrapped label shows
    @Config(qualifiers = "w360dp")
    fun loadsTheConfigThenStopsOnTheRefusedLicence() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The popup appears only after the background config loads finish, so the main looper is
        // run until it shows.
        idleUntil { popup() != null }

        val appData = getApp(activity).appData
        assertEquals("1.01x", appData.latestVersion)
        assertEquals(
            listOf("com.team.unitconverter", "com.team.tipcalculator"),
            appData.appList.map { it.appPackage }
        )
        // The second greeting's drape is a full URL under the server's base address.
        assertEquals("${server.base}/img/xhdpi/drape.png", appData.greetingAssets[1].drape)
        assertNull(shadowOf(activity).nextStartedActivity)
        // With a 360dp-wide screen and real text measuring, the cancel label must fit on one line.
        assertEquals(1, popup()!!.findViewById<Button>(R.id.x_cancel).lineCount)

        // Retry asks the (refusing) licence server again; cancel closes the app without routing.
        popup()!!.findViewById<Button>(R.id.x_retry).performClick()
        // The licence server refuses again, so retry ends on a fresh popup.
        idleUntil { popup() != null }
        popup()!!.findViewById<Button>(R.id.x_cancel).performClick()
        // Cancel finishes the launch page.
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun malformedConfigShowsErrorAndClearsAppData() {
        // Replacing the apps answer with text that is not valid JSON makes the config parse fail.
        server.answers["/v1/apps.json"] = "{ not a list"
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idleUntil { ShadowToast.getLatestToast() != null }

        assertEquals(activity.getString(R.string.s_something_went_wrong), ShadowToast.getTextOfLatestToast())
        val fresh = AppData.getInstance(activity)
        // A failed parse leaves AppData at its defaults: no greeting assets and the default latest
        // version.
        assertTrue(fresh.greetingAssets.isEmpty())
        assertEquals("1.00x", fresh.latestVersion)
        // The licence popup still shows even though the config failed.
        assertNotNull(popup())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
