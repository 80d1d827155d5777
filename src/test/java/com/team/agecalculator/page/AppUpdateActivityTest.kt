/*
 * Checks the update page, which Home opens five seconds after it starts when the served config
 * offers a newer version. It checks the installed and latest versions, the change list, and the
 * Update button that opens the store listing. When the config marks the update as mandatory, back
 * keeps the page open and shows a toast. Without any config, Home opens nothing, and the Settings
 * row opens the page as a plain change list with a Cancel button.
 */
package com.team.agecalculator.page

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.team.agecalculator.R
import config.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppUpdateActivityTest {
    /**
     * Each test instance gets its own server. tearDown stops it and drops the app data.
     */
    private val server = ConfigServer().start()

    @After
    fun tearDown() {
        server.stop()
        dropAppData()
    }

    /** Home opens the update page 5 s after it starts; returns what Home started by then. */
    private fun pagesHomeOpensAfter5s(): List<Intent> {
        val home = Robolectric.buildActivity(DateActivity::class.java).setup().get()
        // Advancing the main looper clock by five seconds runs Home's delayed opening of the
        // update page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The sequence keeps taking started intents until nextStartedActivity returns null, so
        // every page Home started is collected.
        return generateSequence { shadowOf(home).nextStartedActivity }.toList()
    }

    private fun openUpdateFromHome(): AppUpdateActivity {
        // single fails unless exactly one of those intents targets AppUpdateActivity.
        val intent = pagesHomeOpensAfter5s().single { it.component?.className == AppUpdateActivity::class.java.name }
        return Robolectric.buildActivity(AppUpdateActivity::class.java, intent).setup().get()
    }

    /**
     * Each row is a compound view whose text sits in its child x_content.
     */
    private fun AppUpdateActivity.box(id: Int): EditText = findViewById<View>(id).findViewById(R.id.x_content)

    @Test
    fun homeOpensTheConfigsUpdateWhichGoesToTheStore() {
        loadConfigThroughLaunch()
        val page = openUpdateFromHome()

        assertEquals("App update available", page.supportActionBar!!.title)
        // The installed version comes from the app and the latest from the config; they differ
        // here, so an update is offered.
        assertEquals("1.00x", page.box(R.id.x_installed_version).text.toString())
        assertEquals("1.01x", page.box(R.id.x_latest_version).text.toString())
        assertEquals("Faster start and clearer event colours.", page.box(R.id.x_changes).text.toString())
        val button = page.findViewById<Button>(R.id.x_btn)
        assertEquals("Update", button.text.toString())
        button.performClick()
        val store = shadowOf(page).nextStartedActivity
        assertEquals("market://details?id=com.team.agecalculator", store.dataString)

        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun mandatoryUpdateBlocksBackWithItsToast() {
        // The answer is keyed by request path. The stub's {base} placeholders are filled with this
        // server's address, and its Mandatory flag is turned on.
        server.answers["/v1/index_25.json"] = File("stubs/config/index_25.json").readText()
            .replace("{base}", server.base).replace("\"Mandatory\": false", "\"Mandatory\": true")
        loadConfigThroughLaunch()
        val page = openUpdateFromHome()

        // With a mandatory update, back does not finish the page and shows this toast instead.
        page.onBackPressed()
        assertFalse(page.isFinishing)
        assertEquals(page.getString(R.string.s_this_update_is_mandatory_please_click_update), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutConfigHomeOpensNothingAndThePageOnlyShowsChanges() {
        // No config has been loaded in this test, so after five seconds Home has started no update
        // page.
        assertTrue(pagesHomeOpensAfter5s().none { it.component?.className == AppUpdateActivity::class.java.name })

        // Settings' row still opens the page, as a list of changes with a cancel button.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.x_update).performClick()
        val page = Robolectric.buildActivity(AppUpdateActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertEquals("Changes", page.supportActionBar!!.title)
        val button = page.findViewById<Button>(R.id.x_btn)
        assertEquals("Cancel", button.text.toString())
        button.performClick()
        assertTrue(page.isFinishing)
    }
}
