/*
 * Checks the page that adds or subtracts years, months and days from a start date, opened by
 * Home's x_b_5 button. x_b_1 adds and x_b_2 subtracts, and the result box gets the new date and
 * its weekday. Blank amounts, or an amount that is only "-", count as zero. An impossible start
 * date gives a toast and leaves the last result untouched.
 */
package com.team.agecalculator.page

import android.widget.EditText
import android.widget.LinearLayout
import com.team.agecalculator.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CalculateActivityTest {

    @After
    fun tearDown() = dropAppData()

    /** The add/subtract page as Home's add/subtract button opens it. */
    private fun openFromHome(): CalculateActivity {
        val home = Robolectric.buildActivity(DateActivity::class.java).setup().get()
        home.tapAndIdle(R.id.x_b_5)
        return Robolectric.buildActivity(CalculateActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /**
     * Each amount box is a row whose value sits in its x_e_3 field.
     */
    private fun CalculateActivity.amount(box: Int, value: String) =
        findViewById<LinearLayout>(box).findViewById<EditText>(R.id.x_e_3).setText(value)

    @Test
    fun addsDaysThenMonthsToTheStartDate() {
        // Days are applied before months: 30 January + 1 day = 31 January, and + 1 month lands on
        // 29 February 2024, the last day of that leap month. Applying months first would give 1
        // March instead.
        val page = openFromHome()
        page.typeDate(R.id.x_date, "30", "01", "2024")
        page.amount(R.id.x_days, "1")
        page.amount(R.id.x_months, "1")
        page.tapAndIdle(R.id.x_b_1)

        assertEquals("29/02/2024", page.readDate(R.id.x_result))
        assertEquals(page.getString(R.string.s_thursday), page.dateNote(R.id.x_result))
    }

    @Test
    fun subtractsWithBlankOrLoneMinusAmountsAsZeroAndRefusesAnImpossibleStart() {
        val page = openFromHome()
        // 29 February 2024 minus 1 year lands on 28 February 2023, because 2023 has no leap day.
        // The lone "-" in days counts as zero.
        page.typeDate(R.id.x_date, "29", "02", "2024")
        page.amount(R.id.x_year, "1")
        page.amount(R.id.x_days, "-")
        page.tapAndIdle(R.id.x_b_2)
        assertEquals("28/02/2023", page.readDate(R.id.x_result))
        assertEquals(page.getString(R.string.s_tuesday), page.dateNote(R.id.x_result))

        page.typeDate(R.id.x_date, "31", "04", "2021")
        assertEquals(page.getString(R.string.s_invalid_date), page.dateNote(R.id.x_date))
        // 31 April is refused: the toast shows, and the earlier result 28/02/2023 stays in the
        // box.
        page.tapAndIdle(R.id.x_b_1)
        assertEquals(page.getString(R.string.s_please_enter_correct_date), ShadowToast.getTextOfLatestToast())
        assertEquals("28/02/2023", page.readDate(R.id.x_result))
    }
}
