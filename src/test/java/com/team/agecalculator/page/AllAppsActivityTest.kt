/*
 * Checks the "all apps" page reached from Settings. The page lists apps from the config that a
 * local ConfigServer serves and the launch flow loads. rows lays out the RecyclerView so that a
 * view holder exists for every adapter position, and the tests read titles, text, tag icons and
 * banners from those holders. One test clicks a row and checks the store link it opens. The other
 * switches the language first and expects the Hindi titles and heading.
 */
package com.team.agecalculator.page

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.team.agecalculator.R
import com.team.agecalculator.adp.AppListAdapter
import config.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllAppsActivityTest {
    /**
     * JUnit builds a new test instance for each test, so each test starts its own server. tearDown
     * stops it and drops the app data.
     */
    private val server = ConfigServer().start()

    @After
    fun tearDown() {
        server.stop()
        dropAppData()
    }

    /** Settings' "all apps" row opens the page. */
    private fun openAllApps(): AllAppsActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.x_more_apps).performClick()
        return Robolectric.buildActivity(AllAppsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    private fun AllAppsActivity.rows(): List<AppListAdapter.MyViewHolder> {
        val list = findViewById<RecyclerView>(R.id.x_listview)
        // A RecyclerView makes no view holders until it is measured and laid out. A 3000px height
        // leaves room for all rows, because a missing holder would make the cast below fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) as AppListAdapter.MyViewHolder }
    }

    @Test
    fun listsTheEnabledAppsWithIconsAndOpensTheStore() {
        loadConfigThroughLaunch()
        val page = openAllApps()
        val rows = page.rows()

        // The test expects exactly these two titles, in this order.
        assertEquals(listOf("Unit Converter", "Tip Calculator"), rows.map { it.title.text.toString() })
        assertEquals("Length, weight and temperature units.", rows[0].content.text.toString())
        assertEquals(R.drawable.v_new_1, shadowOf(rows[0].tag.drawable).createdFromResId)
        // Only the first app carries a tag icon. The second has none.
        assertNull(rows[1].tag.drawable)
        // Banners arrive after loading, so the test waits until every row has one.
        idleUntil { rows.all { it.banner.drawable != null } }

        rows[1].item.performClick()
        // Clicking a row opens a market URI built from that app's package id.
        assertEquals("market://details?id=com.team.tipcalculator", shadowOf(page).nextStartedActivity.dataString)
    }

    @Test
    fun afterTheLanguageSwitchTheAppsShowInHindiOnce() {
        loadConfigThroughLaunch()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.x_language).performClick()
        // The switch relaunches through HiddenActivity, whose launch page loads the config again.
        val hidden = Robolectric.buildActivity(HiddenActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Three vendor names after the relaunch show that the config was loaded again.
        assertEquals(listOf("admob", "startio", "qureka"), loadConfigThroughLaunch(shadowOf(hidden).nextStartedActivity).vendors)
        val page = openAllApps()

        assertEquals(listOf("यूनिट कनवर्टर", "टिप कैलकुलेटर"), page.rows().map { it.title.text.toString() })
        assertEquals("हमारे और ऐप्स जो आपको पसंद आ सकते हैं", page.findViewById<TextView>(R.id.x_more_apps).text.toString())
    }
}
