/*
 * Robolectric tests of the report page that the event sheet's entry menu opens. Entries are
 * seeded, the sheet is opened from Home, and each report is built from the intent the sheet
 * started. Expected ages, totals and dates are worked out from LocalDate.now() and compared with
 * the text in the page's sections, read through the text helper. The cases are an anniversary that
 * falls today, one five days past and one five days ahead, plus the toast for a number box that
 * holds only a minus sign.
 */
package com.team.agecalculator.page

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.team.agecalculator.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UserReportActivityTest {

    /**
     * Looks up the section, then the row inside it, then the field inside that row. This order
     * lets the same row and field ids, such as x_item_1 and x_txt_3, be reused in both x_extra and
     * x_upcoming.
     */
    private fun UserReportActivity.text(section: Int, row: Int, field: Int): String =
        findViewById<View>(section).findViewById<LinearLayout>(row).findViewById<TextView>(field).text.toString()

    /**
     * Builds expected date text such as "5 March 2004". The fixed English locale keeps month and
     * day names the same whatever the default locale is.
     */
    private val format = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.ENGLISH)

    private fun EventListActivity.openReport(position: Int): UserReportActivity {
        pickFromEntryMenu(position, R.id.x_report)
        // Robolectric only records the started intent and does not launch the page, so the report
        // is built here from that intent.
        return Robolectric.buildActivity(UserReportActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
    }

    @Test
    fun entryMenuReportShowsAgeTotalsAndTheNextTenDates() {
        // Seeded on today's day and month 20 years back, which matches born below. Age is then 20
        // years 0 months 0 days, and the next anniversary is today, 00 months 00 days away.
        seed("Ira", 1, daysFromToday(0, yearsBack = 20))
        // clear() zeroes every field first, so the calendar holds midnight of 31 January 2000.
        // January is month 0 in Calendar.
        seed("Jan", 2, Calendar.getInstance().apply { clear(); set(2000, Calendar.JANUARY, 31) })
        val sheet = openSheetFromHome()
        val report = sheet.openReport(0)

        val today = LocalDate.now()
        val born = today.minusYears(20)
        // The age box runs year, month, day; the next-event box shows months and days.
        assertEquals(listOf("20", "00", "00"), listOf(R.id.x_e_1, R.id.x_e_2, R.id.x_e_3).map { report.findViewById<LinearLayout>(R.id.x_age).findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("00", "00"), listOf(R.id.x_e_2, R.id.x_e_3).map { report.findViewById<LinearLayout>(R.id.x_next).findViewById<TextView>(it).text.toString() })

        // If the 20 years span 7305 days, the rows read 20 years, 20 × 12 = 240 months, 7305 / 7 =
        // 1043 whole weeks, 7305 days and 7305 × 24 = 175320 hours.
        val days = ChronoUnit.DAYS.between(born, today)
        assertEquals(
            listOf("20", "240", "${days / 7}", "$days", "${days * 24}"),
            listOf(R.id.x_item_1, R.id.x_item_2, R.id.x_item_3, R.id.x_item_4, R.id.x_item_5).map { report.text(R.id.x_extra, it, R.id.x_txt_3) }
        )

        val rows = listOf(R.id.x_item_1, R.id.x_item_2, R.id.x_item_3, R.id.x_item_4, R.id.x_item_5,
                          R.id.x_item_6, R.id.x_item_7, R.id.x_item_8, R.id.x_item_9, R.id.x_item_10)
        // Row n, counting from 0, holds birthday number 20 + n. The first row is therefore today
        // itself and the tenth is 29 years after the birth date.
        rows.forEachIndexed { years, row ->
            val date = born.plusYears(20L + years)
            assertEquals(date.format(format), report.text(R.id.x_upcoming, row, R.id.x_txt_1))
            assertEquals(date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH), report.text(R.id.x_upcoming, row, R.id.x_txt_3))
        }

        // A January date, or one on the 31st, is reported too.
        val january = sheet.openReport(1)
        // Only the total-days row is checked for this entry, counted from 31 January 2000 to
        // today.
        assertEquals("${ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 31), today)}", january.text(R.id.x_extra, R.id.x_item_4, R.id.x_txt_3))
    }

    @Test
    fun aDatePassedThisYearCountsToNextYearsAnniversary() {
        seed("Kai", 1, daysFromToday(-5, yearsBack = 30))
        val report = openSheetFromHome().openReport(0)

        val today = LocalDate.now()
        // The date has passed this year, so the next one is a year after five days ago. For
        // example, today 10 June 2024 gives 5 June 2025, which is a Period of 11 months 26 days,
        // shown as "11" and "26".
        val coming = today.minusDays(5).plusYears(1)
        val gap = Period.between(today, coming)
        assertEquals(listOf("%02d".format(gap.months), "%02d".format(gap.days)), listOf(R.id.x_e_2, R.id.x_e_3).map { report.findViewById<LinearLayout>(R.id.x_next).findViewById<TextView>(it).text.toString() })
        assertEquals(coming.format(format), report.text(R.id.x_upcoming, R.id.x_item_1, R.id.x_txt_1))
        // The tenth upcoming row is nine years after the first.
        assertEquals(coming.plusYears(9).format(format), report.text(R.id.x_upcoming, R.id.x_item_10, R.id.x_txt_1))
    }

    @Test
    fun nextYearsStartAtADateStillAheadAndALoneMinusGetsTheToast() {
        // The date is still ahead this year, so the upcoming dates start at this year's, five days
        // from now.
        seed("Lea", 1, daysFromToday(5, yearsBack = 30))
        val report = openSheetFromHome().openReport(0)
        // The field holds "-" with no digits, and the expected result is the toast asking for more
        // than zero years.
        report.findViewById<LinearLayout>(R.id.x_number_box_1).findViewById<EditText>(R.id.x_e_3).setText("-")
        report.tapAndIdle(R.id.x_b_3)
        assertEquals(report.getString(R.string.s_number_of_years_must_be_greater_than_zero), ShadowToast.getTextOfLatestToast())

        val due = LocalDate.now().plusDays(5)
        // Only the text before " |" in the first date row is compared. It must be this year's date
        // five days ahead, not next year's.
        assertEquals(due.format(format), listFrom(report, "2").dateRows()[0].substringBefore(" |"))
    }
}
