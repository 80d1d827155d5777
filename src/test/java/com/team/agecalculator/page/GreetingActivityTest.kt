package com.team.agecalculator.page

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.syvolor.common.dialog.SimplePopup
import com.team.agecalculator.R
import com.team.agecalculator.model.GreetingModel
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.getApp
import config.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class GreetingActivityTest {
    private val server = ConfigServer().start()
    private val app = getApp(RuntimeEnvironment.getApplication())
    private lateinit var launch: LaunchActivity

    @After
    fun tearDown() {
        server.stop()
        AppData.getInstance(app).clear()
        // Glide is one object for the whole run: drop it, with its caches, between tests.
        Glide.tearDown()
    }

    /** The app's start loads the config into AppData; the refusing licence stand-in then stops it. */
    private fun loadConfig(): AppData {
        launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        return app.appData
    }

    private fun popup() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as? SimplePopup

    /** Opens the page as the app does and waits until its assets are in or the retry dialog shows. */
    private fun open(intent: Intent): GreetingActivity {
        // The page's glow pulses for ever: draw frames only as the clock moves.
        ShadowChoreographer.setPaused(true)
        val page = Robolectric.buildActivity(GreetingActivity::class.java, intent).setup().get()
        idleUntil { page.findViewById<ProgressBar>(R.id.x_progress).visibility == View.GONE || popup() != null }
        return page
    }

    private fun open(model: GreetingModel): GreetingActivity {
        app.caller.openGreeting(launch, model)
        return open(shadowOf(launch).nextStartedActivity)
    }

    private fun GreetingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun GreetingActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun entryMenuGreetingShowsTheNamesAndMessageAndSharesTheLink() {
        loadConfig().userName = "Mira"
        seed("Ravi", 0, daysFromToday(2, 30))
        seed("Asha", 0, daysFromToday(20, 30))
        val sheet = openSheetFromHome()

        // SendGreetingWeekEnabled: only the entry within the week offers the greeting.
        val offered = sheet.rows().associate { row ->
            row.menu.performClick()
            row.data.text.toString().substringBefore(" |") to
                ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.x_greeting).isVisible
        }
        assertEquals(mapOf("Ravi" to true, "Asha" to false), offered)
        sheet.pickFromEntryMenu(sheet.names().indexOf("Ravi"), R.id.x_greeting)

        // An "other" event asks for a message; the sender is the stored user name.
        val dialog = popup()!!
        val boxes = (0 until dialog.body.childCount).map { dialog.body.getChildAt(it).findViewById<EditText>(R.id.x_content) }
        assertEquals(listOf("Mira", "Ravi", ""), boxes.map { it.text.toString() })
        boxes[2].setText("Happy day")
        dialog.positive.performClick()

        val page = open(shadowOf(sheet).nextStartedActivity)
        assertEquals("To Ravi", page.text(R.id.x_receiver_name))
        assertEquals("From Mira", page.text(R.id.x_sender_name))
        assertEquals("Happy day", page.text(R.id.x_message))
        assertTrue(page.shown(R.id.x_message) && !page.shown(R.id.x_sticker) && page.shown(R.id.x_share))

        page.findViewById<View>(R.id.x_share).performClick()
        val shared = shadowOf(page).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val link = Uri.parse(shared.getStringExtra(Intent.EXTRA_TEXT)!!.substringAfterLast(" "))
        assertEquals("www.greetings.example", link.host)
        assertEquals(listOf("Mira", "Ravi", "Happy day", null), listOf("s", "r", "m", "e").map { link.getQueryParameter(it) })
    }

    @Test
    fun failingAssetShowsTheRetryDialog() {
        // The config names a glow light the server does not have (404).
        loadConfig().greetingAssets[0].light = "${server.base}/img/hdpi/light"
        val page = open(GreetingModel(false).apply { sender = "Mira"; receiver = "Ravi"; sticker = "2" })
        val retry = popup()!!
        assertEquals(page.getString(R.string.s_something_went_wrong), retry.titleTv.text.toString())
        assertFalse(page.shown(R.id.x_sender_name))

        // Retry starts the chain again; once the asset answers (Robolectric decodes any body), the page shows.
        server.answers["/img/hdpi/light"] = "light"
        retry.positive.performClick()
        idleUntil { page.findViewById<ProgressBar>(R.id.x_progress).visibility == View.GONE }
        assertTrue(page.shown(R.id.x_sender_name) && page.shown(R.id.x_sticker))
    }

    @Test
    fun linkQueryFillsTheModelThePageShows() {
        val appData = loadConfig()
        val link = Uri.parse("https://www.greetings.example/greeting?s=Mira&r=Ravi&e=1")
        val view = Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(LaunchActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        // As LaunchActivity routes the link once the start is allowed.
        val model = GreetingModel(true)
        model.setFromMap(model.getQueryKeyValueMap(link))
        val page = open(model)
        assertEquals("To Ravi", page.text(R.id.x_receiver_name))
        assertEquals("From Mira", page.text(R.id.x_sender_name))
        assertTrue(page.shown(R.id.x_sticker) && !page.shown(R.id.x_message) && !page.shown(R.id.x_share))

        appData.isGreetingEnabled = false
        app.caller.openGreeting(launch, model)
        val closed = Robolectric.buildActivity(GreetingActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        assertTrue(closed.isFinishing)
    }
}
