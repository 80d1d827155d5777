/*
 * Drives the Home page's toolbar under Robolectric against a local config server. Each test
 * instance starts that server on construction, and tearDown stops it and clears the shared
 * AppData. Tests that need the promoted app first run the launch flow so the config reaches
 * AppData. They then open Home and read the toolbar icons by position after the banner slot. Each
 * click is checked through the shadow's next started activity, which removes that intent, so every
 * assertion reads only the launch its own click caused.
 */
package com.team.agecalculator.page

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.ImageView
import com.team.agecalculator.R
import com.team.agecalculator.util.AppData
import config.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeToolbarTest {
    private val server = ConfigServer().start()

    @After
    fun tearDown() {
        server.stop()
        // Runs after the server stops, so the next test builds its AppData from nothing instead of
        // inheriting this config.
        dropAppData()
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the toolbar and its
     * click listeners exist before any test taps them.
     */
    private fun openHome() = Robolectric.buildActivity(DateActivity::class.java).setup().get()

    /** The toolbar's icons after its banner slot: share, [promoted app,] menu. */
    private fun DateActivity.icons() = findViewById<android.view.ViewGroup>(R.id.x_toolbar_container)
        .let { c -> (1 until c.childCount).map { c.getChildAt(it) } }

    @Test
    fun shareThePromotedAppAndTheMenu() {
        loadConfigThroughLaunch()
        val home = openHome()
        // Destructuring reads the first three icons and throws if the promoted-app icon was never
        // added, which is why the config is loaded before Home opens.
        val (share, promote, menu) = home.icons()

        // Share starts a chooser that wraps the real send intent, so the text is read from the
        // wrapped intent in EXTRA_INTENT, not from the chooser.
        share.performClick()
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is passed as the assertion message, so a failure prints what was actually
        // shared.
        assertTrue(text, text.contains(home.getString(R.string.s_sharing_content)) &&
            text.endsWith("https://play.google.com/store/apps/details?id=com.team.agecalculator"))

        val icon = promote.findViewById<ImageView>(R.id.x_item_image)
        // The promoted icon's image is filled in only after the looper runs, so the test waits for
        // it before clicking.
        idleUntil { icon.drawable != null }
        promote.performClick()
        // The promoted icon opens a market link for the package the config promotes.
        assertEquals("market://details?id=com.team.unitconverter", shadowOf(home).nextStartedActivity.dataString)

        menu.performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theShareIconIsNotClippedByItsPadding() {
        // Index 0 is the share icon, the first child after the banner slot.
        val share = openHome().icons()[0] as android.view.ViewGroup
        val image = share.findViewById<ImageView>(R.id.x_item_image)
        // Passes if the image starts at or after the left padding, or if the container does not
        // clip to its padding; either way the icon is drawn whole.
        assertTrue(image.left >= share.paddingLeft || !share.clipToPadding)
    }

    @Test
    fun noPromotionOnceInstalledAndTheSignedInEmailAsSubtitle() {
        loadConfigThroughLaunch()
        // Registering the promoted package with the shadow package manager makes it count as
        // installed on the device.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.team.unitconverter"
            applicationInfo = ApplicationInfo().apply { packageName = "com.team.unitconverter" }
        })
        val controller = Robolectric.buildActivity(DateActivity::class.java).setup()
        val home = controller.get()
        // With the promoted app installed, only share and menu follow the banner slot.
        assertEquals(2, home.icons().size)
        // No email is stored yet, so the toolbar shows no subtitle.
        assertNull(home.supportActionBar!!.subtitle)

        // Signing in on the sheet stores the email; back on Home it shows under the title.
        AppData.getInstance(home).userEmail = "user@example.com"
        // Pause then resume runs Home's resume path again, and the test expects the stored email
        // to be read there.
        controller.pause().resume()
        assertEquals("user@example.com", home.supportActionBar!!.subtitle)
    }
}
