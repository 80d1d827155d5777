package com.team.agecalculator.page

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.team.agecalculator.R
import com.team.agecalculator.adp.DateListAdapter
import com.team.agecalculator.util.AppData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListActivityTest {

    @After
    fun dropAppData() = AppData.getInstance(RuntimeEnvironment.getApplication()).clear()

    /** Home after a calculation, with [count] typed into its next-years box. */
    private fun home(count: String): DateActivity {
        val home = Robolectric.buildActivity(DateActivity::class.java).setup().get()
        home.typeDate(R.id.x_today, "10", "03", "2024")
        home.typeDate(R.id.x_dob, "15", "01", "2000")
        home.tapAndIdle(R.id.x_b_2)
        home.findViewById<LinearLayout>(R.id.x_number_box_1).findViewById<EditText>(R.id.x_e_3).setText(count)
        return home
    }

    @Test
    fun homesSecondCalculateListsTheNextYears() {
        val home = home("3")
        home.tapAndIdle(R.id.x_b_3)
        val page = Robolectric.buildActivity(ListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.x_listview)
        repeat(200) {
            if (list.adapter == null) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)

        val rows = (0 until list.adapter!!.itemCount).map {
            val box = (list.findViewHolderForAdapterPosition(it) as DateListAdapter.MyViewHolder).box
            "${box.txt1.text} | ${box.txt3.text}"
        }
        assertEquals(listOf("15 January 2025 | Wednesday", "15 January 2026 | Thursday", "15 January 2027 | Friday"), rows)
        assertEquals("Next 3 upcoming events", page.supportActionBar!!.title)
    }

    @Test
    fun anEmptyOrZeroCountShowsItsToastAndOpensNothing() {
        val home = home("")
        home.tapAndIdle(R.id.x_b_3)
        assertEquals(home.getString(R.string.s_please_enter_number_of_next_years), ShadowToast.getTextOfLatestToast())
        home.findViewById<LinearLayout>(R.id.x_number_box_1).findViewById<EditText>(R.id.x_e_3).setText("0")
        home.tapAndIdle(R.id.x_b_3)
        assertEquals(home.getString(R.string.s_number_of_years_must_be_greater_than_zero), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
