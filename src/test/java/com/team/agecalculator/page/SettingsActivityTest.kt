/*
 * Checks that each row on Settings leads where it should, plus the language switch and the case
 * where no config was loaded. The click helper taps a row and removes the next started intent, so
 * every check sees only the launch its own row caused. Privacy and terms take their URLs from the
 * config. For that reason the first test runs the launch flow first, and the last test, which
 * skips it, expects a toast and no intent.
 */
package com.team.agecalculator.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.team.agecalculator.R
import config.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val server = ConfigServer().start()

    @After
    fun tearDown() {
        server.stop()
        dropAppData()
    }

    /** Home's menu icon opens Settings; this opens it the same way Caller does. */
    private fun openSettings() =
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * Returns the intent this row's click started and removes it from the shadow's queue.
     */
    private fun SettingsActivity.click(row: Int): Intent {
        findViewById<View>(row).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun eachRowOpensItsPageOrLink() {
        loadConfigThroughLaunch()
        val settings = openSettings()

        // About opens the FAQ page from the intent the row started.
        val about = Robolectric.buildActivity(FAQsActivity::class.java, settings.click(R.id.x_about)).setup().get()
        assertEquals("About", about.supportActionBar!!.title)
        assertTrue(about.findViewById<TextView>(R.id.x_text).text.startsWith("How is my age worked out?\nEnter your date of birth"))
        // No ad network answers here, so both of its slots end hidden.
        idleUntil { listOf(R.id.x_ad_body_1, R.id.x_ad_body_2).all { about.findViewById<View>(it).visibility == View.GONE } }

        val rate = settings.click(R.id.x_rating)
        // Rate opens the market link for this app's own package.
        assertEquals("market://details?id=com.team.agecalculator", rate.dataString)
        // The rating intent is pinned to a single package instead of letting the system choose.
        assertEquals("com.android.vending", rate.`package`)
        // Update, contact and more apps each open an in-app page.
        assertEquals(AppUpdateActivity::class.java.name, settings.click(R.id.x_update).component!!.className)
        assertEquals(ContactActivity::class.java.name, settings.click(R.id.x_contact).component!!.className)
        assertEquals(AllAppsActivity::class.java.name, settings.click(R.id.x_more_apps).component!!.className)
        val privacy = settings.click(R.id.x_privacy)
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        // Privacy and terms are plain view intents under the config server's base address.
        assertEquals("${server.base}/privacy.html", privacy.dataString)
        assertEquals("${server.base}/terms.html", settings.click(R.id.x_terms).dataString)
    }

    @Test
    fun languageSwitchRelaunchesInHindiAndBack() {
        val settings = openSettings()
        // The language row restarts the app through HiddenActivity.
        val relaunch = settings.click(R.id.x_language)
        assertEquals(HiddenActivity::class.java.name, relaunch.component!!.className)
        // Only the clear-task and new-task bits are compared, so other flags may be set; together
        // they wipe the old back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK,
            relaunch.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        val hidden = Robolectric.buildActivity(HiddenActivity::class.java, relaunch).setup().get()
        // HiddenActivity passes straight on to LaunchActivity.
        assertEquals(LaunchActivity::class.java.name, shadowOf(hidden).nextStartedActivity.component!!.className)

        // A freshly opened Settings now resolves its strings in Hindi.
        val hindi = openSettings()
        assertEquals("सेटिंग्स", hindi.supportActionBar!!.title)
        assertEquals("भाषा बदलें", hindi.findViewById<View>(R.id.x_language).findViewById<TextView>(R.id.x_title).text)

        // Tapping the language row again switches back to English.
        hindi.click(R.id.x_language)
        assertEquals("Settings", openSettings().supportActionBar!!.title)
    }

    @Test
    fun withoutConfigPrivacyAndTermsShowTheUrlToast() {
        val settings = openSettings()
        // Without a config, neither privacy nor terms starts anything.
        listOf(R.id.x_privacy, R.id.x_terms).forEach {
            settings.findViewById<View>(it).performClick()
            assertNull(shadowOf(settings).nextStartedActivity)
        }
        // Only the last toast is read, and it is the URL error.
        assertEquals(settings.getString(R.string.s_oops_something_wrong_with_the_url), ShadowToast.getTextOfLatestToast())
    }
}
