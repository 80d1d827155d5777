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
            "29-02-2024", "5-8-2020", "31-12-1999", "30-4-2021",
            "29-02-2023", "30-02-2024", "31-4-2021", "31-11-2021", "32-01-2020", "15-13-2020", "0-1-2020"
        )
        assertEquals(
            listOf("29-02-2024", "5-8-2020", "31-12-1999", "30-4-2021"),
            typed.filter { DateValidator().validate(it) }
        )
    }

    @Test
    fun ageIgnoresTheOrderOfTheDatesAndLongTotalsShowADash() {
        val util = DateUtil(RuntimeEnvironment.getApplication())
        val model = DateModel()
        // Reversed (end date before start date) as event mode allows.
        util.setAge(model, GregorianCalendar(2000, 0, 15), GregorianCalendar(2024, 2, 10))
        assertEquals(listOf("24", "1", "24"), listOf(model.year, model.month, model.day))

        // 74 years of seconds pass the Int range: minutes and seconds show "-", the rest still count.
        util.setExtra(model, GregorianCalendar(2024, 2, 10), GregorianCalendar(1950, 0, 1))
        assertEquals(listOf("74", "27097", "-", "-"), listOf(model.totalYears, model.totalDays, model.totalMinutes, model.totalSeconds))
    }
}
