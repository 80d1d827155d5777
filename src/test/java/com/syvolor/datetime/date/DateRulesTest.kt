package com.syvolor.datetime.date

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.GregorianCalendar

/** The date rules under Home and the add/subtract page, for the cases the page tests don't reach. */
@RunWith(RobolectricTestRunner::class)
class DateRulesTest {

    @Test
    fun validatorKnowsMonthLengthsAndLeapYears() {
        val typed = listOf(
            "29-02-2024", "29-02-2000", "5-8-2020", "31-12-1999", "30-4-2021", "29-02-1900", "29-02-2100",
            "29-02-2023", "30-02-2024", "31-4-2021", "31-11-2021", "32-01-2020", "15-13-2020", "0-1-2020"
        )
        assertEquals(
            listOf("29-02-2024", "29-02-2000", "5-8-2020", "31-12-1999", "30-4-2021"),
            typed.filter { DateValidator().validate(it) }
        )
    }

    @Test
    fun ageIgnoresTheOrderOfTheDatesAndLongTotalsStillCount() {
        val util = DateUtil(RuntimeEnvironment.getApplication())
        val model = DateModel()
        // Reversed (end date before start date) as event mode allows.
        util.setAge(model, GregorianCalendar(2000, 0, 15), GregorianCalendar(2024, 2, 10))
        assertEquals(listOf("24", "1", "24"), listOf(model.year, model.month, model.day))

        // Past about 68 years the seconds no longer fit an Int; minutes and seconds still count.
        util.setExtra(model, GregorianCalendar(2024, 2, 12), GregorianCalendar(1950, 2, 16))
        assertEquals(listOf("38916000", "2334960000"), listOf(model.totalMinutes, model.totalSeconds))
    }
}
