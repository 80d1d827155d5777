/*
 * Checks, under Robolectric, how EntryModel places a stored birthday into the today, tomorrow,
 * week or month window, how EntryMetaModel counts those windows, and that Util.today gives the
 * current date at midnight. The windows helper builds one model per date string and runs
 * setDisplayDate, then setFiltrationData, against a fixed day. It then maps the chosen colour
 * resource back to a window name, so each assertion reads as a list of window names. The fixed
 * days sit at month and year ends, so the tests cover windows that run into the next month or year
 * and never look back.
 */
package com.team.agecalculator.model

import com.syvolor.datetime.date.DateUtil
import com.team.agecalculator.R
import com.team.agecalculator.util.Util
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class EntryModelTest {

    /**
     * Both helpers are built from the Robolectric application and shared by every call to windows
     * and by the midnight test.
     */
    private val dateUtil = DateUtil(RuntimeEnvironment.getApplication())
    private val util = Util()

    /**
     * clear() zeroes every field, including the time, so the result is midnight of that day. The
     * month argument is 1-based and is turned into Calendar's 0-based month; for example,
     * day(2025, 4, 30) sets MONTH to 3.
     */
    private fun day(year: Int, month: Int, date: Int): Calendar =
        Calendar.getInstance().apply { clear(); set(year, month - 1, date) }

    /** The window each stored date (day-month-year, 1-based month) falls in on [today]. */
    private fun windows(today: Calendar, meta: EntryMetaModel, vararg dates: String): List<String> = dates.map { date ->
        val model = EntryModel().also { it.date = date }
        model.setDisplayDate(dateUtil)
        model.setFiltrationData(today, dateUtil, util, meta)
        // Any colour other than the four window colours reads as "later", the total colour
        // included.
        when (model.color) {
            R.color.c_age_today_1 -> "today"
            R.color.c_age_tomorrow_1 -> "tomorrow"
            R.color.c_age_week_1 -> "week"
            R.color.c_age_month_1 -> "month"
            else -> "later"
        }
    }

    @Test
    fun todayIsTheRealDateAtMidnight() {
        val now = Calendar.getInstance()
        val today = util.today(dateUtil)!!
        // Comparing HOUR_OF_DAY with 0 is what checks that today is midnight; the day fields are
        // checked against a live Calendar.
        assertEquals(
            listOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 0),
            listOf(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), today.get(Calendar.HOUR_OF_DAY))
        )
    }

    @Test
    fun windowsAtMonthEndsCountForwardOnly() {
        // The same meta is passed for all six dates, so its counters add up across them.
        val meta = EntryMetaModel()
        // 30 April: yesterday's date is next year's, not tomorrow's.
        assertEquals(
            listOf("today", "tomorrow", "later", "week", "month", "later"),
            windows(day(2025, 4, 30), meta, "30-4-1990", "1-5-2000", "29-4-1990", "7-5-1980", "25-5-2010", "1-7-1990")
        )
        // The counters nest while the colour gives the narrowest window. Today counts 30-4,
        // tomorrow counts 1-5, and week counts 3: 30-4, 1-5 and 7-5. Month counts those three plus
        // 25-5, which is 25 days on, so 4. The total counts all 6, including 29-4 and 1-7, which
        // are both later.
        assertEquals(listOf(6, 1, 1, 3, 4), listOf(meta.total, meta.totalInToday, meta.totalInTomorrow, meta.totalInWeek, meta.totalInMonth))

        // 28 February (no leap day) and 31 December: the next day is in the next month or year.
        assertEquals(listOf("tomorrow", "week"), windows(day(2025, 2, 28), EntryMetaModel(), "1-3-1990", "5-3-1990"))
        // The windows roll over the year. On 31 December, 1 January is tomorrow, 6 January is
        // within the week, and 20 January is within the month.
        assertEquals(listOf("tomorrow", "week", "month"), windows(day(2025, 12, 31), EntryMetaModel(), "1-1-1990", "6-1-2000", "20-1-1990"))
        // 31 August: 1 September is tomorrow, not today.
        assertEquals(listOf("today", "tomorrow"), windows(day(2025, 8, 31), EntryMetaModel(), "31-8-1990", "1-9-1990"))
    }
}
