/*
 * Tests the upcoming-dates list that Home's second calculate opens, using two top-level helpers
 * that other tests also call. listFrom types the year count, taps calculate, and builds
 * ListActivity from the intent Home started. dateRows waits for the adapter, then lays the
 * RecyclerView out at a fixed size so every row gets a view holder it can read. The home() helper
 * fills Home's start and birth dates and runs the first calculate before any list is requested.
 */
package com.team.agecalculator.page

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.team.agecalculator.R
import com.team.agecalculator.adp.DateListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Types [count] into the next-years box of [from] (Home or the entry report), taps its calculate and opens the list. */
fun listFrom(from: Activity, count: String): ListActivity {
    // The count box is the third EditText inside the first number box; the same ids exist on Home
    // and on the entry report.
    from.findViewById<LinearLayout>(R.id.x_number_box_1).findViewById<EditText>(R.id.x_e_3).setText(count)
    from.tapAndIdle(R.id.x_b_3)
    // Builds the list from the exact intent Home started, so its extras carry the dates and the
    // count.
    return Robolectric.buildActivity(ListActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
}

/** The list page's rows as "date | weekday", once it has built them. */
fun ListActivity.dateRows(): List<String> {
    val list = findViewById<RecyclerView>(R.id.x_listview)
    // The adapter is set only once the list has been built, so reading earlier would find none.
    idleUntil { list.adapter != null }
    // Robolectric does not lay views out by itself. Measuring at 1080 by 3000 pixels gives room
    // for every row, so findViewHolderForAdapterPosition returns a holder for each position
    // instead of null.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 3000)
    return (0 until list.adapter!!.itemCount).map {
        // Only the first and third text fields are read: the date and its weekday.
        val box = (list.findViewHolderForAdapterPosition(it) as DateListAdapter.MyViewHolder).box
        "${box.txt1.text} | ${box.txt3.text}"
    }
}

@RunWith(RobolectricTestRunner::class)
class ListActivityTest {

    @After
    fun tearDown() = dropAppData()

    /** Home after a calculation from start [today] to birth [dob] (d-m-y). */
    private fun home(today: String = "10-03-2024", dob: String = "15-01-2000"): DateActivity {
        val home = Robolectric.buildActivity(DateActivity::class.java).setup().get()
        // Splits d-m-y into the three fields; for example, 10-03-2024 types 10, 03 and 2024.
        today.split("-").let { home.typeDate(R.id.x_today, it[0], it[1], it[2]) }
        dob.split("-").let { home.typeDate(R.id.x_dob, it[0], it[1], it[2]) }
        // This is the first calculate, for the age itself.
        home.tapAndIdle(R.id.x_b_2)
        return home
    }

    @Test
    fun homesSecondCalculateListsTheNextYears() {
        val page = listFrom(home(), "3")
        // Birth is 15 January 2000 and the start is 10 March 2024, so that year's date has already
        // passed and the list starts in 2025.
        assertEquals(listOf("15 January 2025 | Wednesday", "15 January 2026 | Thursday", "15 January 2027 | Friday"), page.dateRows())
        // The title carries the count that was typed.
        assertEquals("Next 3 upcoming events", page.supportActionBar!!.title)
    }

    @Test
    fun theListStartsAtThisYearsDateWhileItIsStillAhead() {
        // The start is 18 April 2022, so 3 September is still ahead that year and 2022 is the
        // first row.
        val page = listFrom(home("18-04-2022", "03-09-1985"), "2")
        assertEquals(listOf("3 September 2022 | Saturday", "3 September 2023 | Sunday"), page.dateRows())
    }

    @Test
    fun anEmptyZeroOrLoneMinusCountShowsItsToastAndOpensNothing() {
        val home = home()
        val count = home.findViewById<LinearLayout>(R.id.x_number_box_1).findViewById<EditText>(R.id.x_e_3)
        // An empty count shows the enter-a-number toast.
        home.tapAndIdle(R.id.x_b_3)
        assertEquals(home.getString(R.string.s_please_enter_number_of_next_years), ShadowToast.getTextOfLatestToast())
        count.setText("0")
        home.tapAndIdle(R.id.x_b_3)
        assertEquals(home.getString(R.string.s_number_of_years_must_be_greater_than_zero), ShadowToast.getTextOfLatestToast())
        // A lone minus sign gets the same toast as zero.
        count.setText("-")
        home.tapAndIdle(R.id.x_b_3)
        // Three taps gave three toasts, so none was skipped or merged.
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals(home.getString(R.string.s_number_of_years_must_be_greater_than_zero), ShadowToast.getTextOfLatestToast())
        // None of the three taps opened the list.
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
