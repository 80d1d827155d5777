/*
 * Date arithmetic and formatting for age, birthday and add-or-subtract screens, with
 * java.util.Calendar for input and Joda-Time for differences. getInCalendar turns text dates into
 * Calendars through getPortableFormat. setAge, setExtra and addSubtractDate then write their
 * results into a DateModel as strings. Day and month names come from string resources loaded once
 * in init, so they follow the locale of the given Context.
 */
package com.syvolor.datetime.date

import android.content.Context
import android.widget.TextView
import com.syvolor.common.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.Minutes
import org.joda.time.Months
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.Weeks
import org.joda.time.Years

class DateUtil(context: Context) {

    /**
     * Indexed 0 for Sunday to 6 for Saturday and filled in init; getDayName maps Calendar's
     * 1-based DAY_OF_WEEK onto it.
     */
    private val DAY_NAME = Array(7) { "" }
    /**
     * Indexed by Calendar.MONTH, from 0 for January to 11 for December.
     */
    private val MONTH_NAME = Array(12) { "" }

    init {
        DAY_NAME[0] = context.getString(R.string.s_sunday)
        DAY_NAME[1] = context.getString(R.string.s_monday)
        DAY_NAME[2] = context.getString(R.string.s_tuesday)
        DAY_NAME[3] = context.getString(R.string.s_wednesday)
        DAY_NAME[4] = context.getString(R.string.s_thursday)
        DAY_NAME[5] = context.getString(R.string.s_friday)
        DAY_NAME[6] = context.getString(R.string.s_saturday)

        MONTH_NAME[0] = context.getString(R.string.s_january)
        MONTH_NAME[1] = context.getString(R.string.s_february)
        MONTH_NAME[2] = context.getString(R.string.s_march)
        MONTH_NAME[3] = context.getString(R.string.s_april)
        MONTH_NAME[4] = context.getString(R.string.s_may)
        MONTH_NAME[5] = context.getString(R.string.s_june)
        MONTH_NAME[6] = context.getString(R.string.s_july)
        MONTH_NAME[7] = context.getString(R.string.s_august)
        MONTH_NAME[8] = context.getString(R.string.s_september)
        MONTH_NAME[9] = context.getString(R.string.s_october)
        MONTH_NAME[10] = context.getString(R.string.s_november)
        MONTH_NAME[11] = context.getString(R.string.s_december)

    }

    private val dateValidator = DateValidator()

    /**
     * Every non-digit becomes a dash, so "15/08/2020" splits into 15, 08 and 2020, and under
     * "dd-MM-yyyy" it yields "15-7-2020". Any other format, or a split into other than three parts
     * (as with a leading separator), returns an empty string, and the parse in getInCalendar
     * rejects it.
     */
    fun getPortableFormat(date: String, format: String?): String {
        val parts =
                date.replace("[^0-9]".toRegex(), "-").split("-").toTypedArray()
        var portableDate = ""
        if (parts.size == 3) portableDate = when (format) {
            "dd-MM-yyyy" -> {
                val portableParts = Array(3) { "" }
                portableParts[0] = parts[0]
                portableParts[1] = (parts[1].toInt() - 1).toString()
                portableParts[2] = parts[2]
                portableParts[0] + "-" + portableParts[1] + "-" + portableParts[2]
            }
            else -> ""
        }
        return portableDate
    }

    /**
     * The month is read one above its 1-based number, as DateViewBox.getDate(true) gives it, since
     * getPortableFormat lowers it. With onError set, an invalid or unparseable date gives null;
     * without it, the current date is returned instead.
     */
    fun getInCalendar(date: String, format: String?, onError: Boolean): Calendar? {
        try {
            if (onError && !dateValidator.validate(date)) return null
            val portableDate = getPortableFormat(date, format)
            val calendar = Calendar.getInstance()
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. With onError unset, an empty portable date ends in the catch below and
            // yields today.
            calendar.time = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(portableDate)
                    ?: return calendar
            return calendar
        } catch (e: ParseException) {
            if (!onError) return Calendar.getInstance()
        } catch (e: NullPointerException) {
            if (!onError) return Calendar.getInstance()
        }
        return null
    }

    fun getNextYearCalendar(date: Calendar, years: Int): Calendar {
        // Cloned so the caller's Calendar is untouched; add keeps the day valid, so 2024-02-29
        // plus one year gives 2025-02-28.
        val nextDate = date.clone() as Calendar
        nextDate.add(Calendar.YEAR, years)
        return nextDate
    }

    fun getNextYearInFormat(date: Calendar): String {
        // Gives the unpadded day, the localized month name and the year, separated by spaces.
        return date[Calendar.DAY_OF_MONTH].toString() + " " + getMonthName(date) + " " + date[Calendar.YEAR]
    }

    fun setAge(dateModel: DateModel, to: Calendar, from: Calendar) {
        var to = to
        var from = from
        // Reversed dates are swapped, so the result never goes negative and the argument order
        // does not matter.
        if (from.timeInMillis > to.timeInMillis) {
            var temp: Calendar = to
            to = from
            from = temp.clone() as Calendar
        }
        val dob = LocalDate(from)
        val today = LocalDate(to)
        // Counts years, then months, then leftover days: 2000-01-15 to 2024-03-10 gives 24 years,
        // 1 month and 24 days, with the days counted across February's 29.
        val age = Period(dob, today, PeriodType.yearMonthDay())
        dateModel.day = age.days.toString()
        dateModel.month = age.months.toString()
        dateModel.year = age.years.toString()
    }

    fun setExtra(dateModel: DateModel, to: Calendar, from: Calendar) {
        var to = to
        var from = from
        if (from.timeInMillis > to.timeInMillis) {
            var temp: Calendar = to
            to = from
            from = temp.clone() as Calendar
        }
        // LocalDateTime keeps the time of day, and each total is computed separately and
        // truncated. With equal times, 2000-01-15 to 2024-03-10 gives 24 years but 289 months.
        val dob = LocalDateTime(from)
        val today = LocalDateTime(to)
        dateModel.totalYears = Years.yearsBetween(dob, today).years.toString()
        dateModel.totalMonths = Months.monthsBetween(dob, today).months.toString()
        dateModel.totalWeeks = Weeks.weeksBetween(dob, today).weeks.toString()
        dateModel.totalDays = Days.daysBetween(dob, today).days.toString()
        dateModel.totalHours = Hours.hoursBetween(dob, today).hours.toString()
        // Seconds pass the Int range after about 68 years, so they are counted as a Long from the
        // minutes. Minutes pass it after about 4000 years and Joda throws ArithmeticException;
        // both fields then show "-".
        try {
            dateModel.totalMinutes = Minutes.minutesBetween(dob, today).minutes.toString()
            dateModel.totalSeconds = (Minutes.minutesBetween(dob, today).minutes * 60L).toString()
        } catch (e: Exception) {
            dateModel.totalMinutes = "-"
            dateModel.totalSeconds = "-"
        }
    }

    fun parseValidNumber(value: String): Int {
        val trimmed = value.trim()
        // Blank input or a lone "-" counts as 0; other non-numeric text throws NumberFormatException.
        return if (trimmed == "" || trimmed == "-") 0 else trimmed.toInt()
    }

    fun addSubtractDate(dateModel: DateModel, basedOn: Calendar, plusDay: Int, plusWeek: Int, plusMonth: Int, plusYear: Int, add: Boolean) {
        var baseDate = LocalDate(basedOn.clone() as Calendar)
        val plusDate: LocalDate
        // Order matters at month ends. From 2024-01-30, adding 1 day and then 1 month gives
        // 2024-02-29, while adding months first would give 2024-03-01.
        if (add) {
            plusDate = baseDate.plusDays(plusDay)
                    .plusWeeks(plusWeek)
                    .plusMonths(plusMonth)
                    .plusYears(plusYear)
        } else {
            // Subtraction runs in the same order, and a month step clamps to the last valid day,
            // so 2024-03-31 minus one month is 2024-02-29. Negative amounts reverse each step.
            plusDate = baseDate.minusDays(plusDay)
                    .minusWeeks(plusWeek)
                    .minusMonths(plusMonth)
                    .minusYears(plusYear)
        }
        dateModel.day = plusDate.dayOfMonth.toString()
        // monthOfYear is 1-based, unlike Calendar.MONTH.
        dateModel.month = plusDate.monthOfYear.toString()
        dateModel.year = plusDate.year.toString()
    }

    fun setCurrentYearInBirthDate(date: Calendar, currentYear: Int): Calendar {
        val newDate = date.clone() as Calendar
        // The Calendar is lenient, so Feb 29 moved into a non-leap year becomes March 1 when its
        // fields are next read.
        newDate[Calendar.YEAR] = currentYear
        return newDate
    }

    /** The date's next anniversary on or after [from]: in from's year, or the next one once it has passed there. */
    fun getNextAnniversary(date: Calendar, from: Calendar): Calendar {
        val next = setCurrentYearInBirthDate(date, from[Calendar.YEAR])
        // before() compares whole instants, so when both fall on the same calendar day, their
        // times of day decide whether a year is added.
        if (next.before(from)) next.add(Calendar.YEAR, 1)
        return next
    }

    @Throws(ArrayIndexOutOfBoundsException::class)
    fun getDayName(date: Calendar): String {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        return DAY_NAME[date[Calendar.DAY_OF_WEEK] - 1]
    }

    @Throws(ArrayIndexOutOfBoundsException::class)
    fun getMonthName(date: Calendar): String {
        return MONTH_NAME[date[Calendar.MONTH]]
    }

    fun displayNextBirthday(date: Calendar, dateBox: TextView, day: TextView, yearsAhead: Int) {
        // The years are added to the given date itself, not to today, so yearsAhead counts from
        // that date.
        val newDate = getNextYearCalendar(date, yearsAhead)

        dateBox.text = getNextYearInFormat(newDate)
        day.text = getDayName(newDate)
    }

    fun getNextBirthday(date: Calendar, yearsAhead: Int): Array<String?> {
        val newDate = getNextYearCalendar(date, yearsAhead)
        // Index 0 holds the formatted date and index 1 holds the day name.
        return arrayOf(
                getNextYearInFormat(newDate),
                getDayName(newDate)
        )
    }

}
