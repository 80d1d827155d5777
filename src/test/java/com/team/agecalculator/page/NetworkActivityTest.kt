/*
 * Checks the offline handling that pages share. Losing the connection sends a page to
 * NetworkActivity, whose retry keeps it open until a network is active again. The class saves the
 * active network info at construction so a test can restore it after simulating the loss. A loss
 * is simulated by clearing the active network, telling every registered callback, and then running
 * the main looper so the page reacts.
 */
package com.team.agecalculator.page

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import com.syvolor.common.page.NetworkActivity
import com.team.agecalculator.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetworkActivityTest {
    private val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Saved before any test clears it, so it can be put back to bring the device online again.
     */
    private val online = manager.activeNetworkInfo

    @After
    fun tearDown() = dropAppData()

    /** The device loses its connection: no active network, and the system tells the callbacks. */
    private fun dropConnection() {
        // Read before clearing, because onLost needs the network that went away.
        val network = manager.activeNetwork!!
        shadowOf(manager).setActiveNetworkInfo(null)
        // Every callback the pages registered hears onLost, just as it would from the system.
        shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
        // Runs the main looper so that anything the callbacks posted to it runs before the test
        // checks for the started activity.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDroppedConnectionOpensTheOfflinePageWhichRetriesUntilOnline() {
        val page = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // While online, the page redirects nowhere.
        assertNull(shadowOf(page).nextStartedActivity)

        dropConnection()
        val offline = shadowOf(page).nextStartedActivity
        assertEquals(NetworkActivity::class.java.name, offline.component!!.className)

        // Builds the offline page from the intent the settings page started.
        val network = Robolectric.buildActivity(NetworkActivity::class.java, offline).setup().get()
        val retry = network.findViewById<Button>(R.id.x_retry)
        retry.performClick()
        // Retry while still offline keeps the page open and shows the check-connection toast.
        assertFalse(network.isFinishing)
        assertEquals(network.getString(R.string.s_please_check_your_net_connection_and_try_again), ShadowToast.getTextOfLatestToast())

        shadowOf(manager).setActiveNetworkInfo(online)
        retry.performClick()
        // With the saved network back, retry finishes the offline page.
        assertTrue(network.isFinishing)
    }

    @Test
    fun aPageOpenedOfflineSkipsTheCheckOnceThenChecksOnReturn() {
        // The device is already offline before the page is created.
        shadowOf(manager).setActiveNetworkInfo(null)
        val controller = Robolectric.buildActivity(ContactActivity::class.java).setup()
        // The first start skips the check, so there is no redirect.
        assertNull(shadowOf(controller.get()).nextStartedActivity)

        // Pause and resume bring the page back; this time the check runs and sends it to the
        // offline page.
        controller.pause().resume()
        assertEquals(NetworkActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }
}
