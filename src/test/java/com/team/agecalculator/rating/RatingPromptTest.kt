/*
 * Robolectric tests of the rating prompt that Home shows. They steer it through the
 * "ratingAndReview" shared preferences, writing "openCount" and "firstDay" to place Home at a
 * chosen opening. Each check opens Home and takes the dialog that is showing, if any. Its buttons
 * are found by their text and clicked, to check that Later starts the count over, Sure opens the
 * store page, and Sure and Already done both stop further prompts.
 */
package com.team.agecalculator.rating

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.team.agecalculator.R
import com.team.agecalculator.page.DateActivity
import com.team.agecalculator.util.AppData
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RatingPromptTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun dropAppData() = AppData.getInstance(app).clear()

    private val prefs = app.getSharedPreferences("ratingAndReview", Context.MODE_PRIVATE)

    /** Opens Home once; returns it and the rating prompt if that opening showed one. */
    private fun openHome(openingsBefore: Int? = null): Pair<DateActivity, Dialog?> {
        // commit() writes synchronously, so Home already reads the count when it is built just
        // below.
        openingsBefore?.let { prefs.edit().putInt("openCount", it).commit() }
        // Without this reset, a dialog from an earlier opening could be taken for this opening's
        // prompt.
        ShadowDialog.reset()
        val home = Robolectric.buildActivity(DateActivity::class.java).setup().get()
        // Runs any work posted during setup, so a prompt shown from a posted task is in place
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // A dialog that was made but is no longer showing counts as no prompt.
        return home to ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    }

    private fun Dialog.button(text: Int): Button {
        // Depth-first search of the view tree that returns the first Button whose text equals the
        // string resource. The caller's !! fails the test if no such button exists.
        fun find(v: View): Button? = when {
            v is Button && v.text == context.getString(text) -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(window!!.decorView)!!
    }

    @Test
    fun promptFollowsDelayAndFirstDayAndItsAnswers() {
        // Home asks after 5 openings, but not on the day of the first one.
        assertNull(openHome(openingsBefore = 4).second)
        // Moves the first day into the past, so the first-day rule no longer holds back the next
        // prompt.
        prefs.edit().putString("firstDay", "20000101").commit()
        openHome().second!!.button(R.string.s_later).performClick()

        // "Later" starts the count again: asked on the 5th opening after it.
        assertNull(openHome().second)
        val (home, prompt) = openHome(openingsBefore = 4)
        prompt!!.button(R.string.s_sure).performClick()
        // Sure is expected to start a view intent aimed at the Play Store app with this package's
        // id at the end of its data.
        val store = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("com.android.vending", store.`package`)
        assertTrue(store.data.toString().endsWith("com.team.agecalculator"))
        // After Sure, even ten earlier openings bring no prompt.
        assertNull(openHome(openingsBefore = 10).second)

        // "Already done" on a fresh prompt also ends it for good.
        prefs.edit().clear().putString("firstDay", "20000101").commit()
        openHome(openingsBefore = 4).second!!.button(R.string.s_already_done).performClick()
        assertNull(openHome(openingsBefore = 10).second)
    }
}
