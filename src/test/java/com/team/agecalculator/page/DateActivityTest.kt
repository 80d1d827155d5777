/*
 * Checks Home's age calculator. Top-level helpers type and read the three day, month and year
 * fields of a date box, read the weekday or invalid note beside its title, and press a button and
 * then run the main looper; CalculateActivityTest uses these helpers too. The tests cover the age,
 * the next birthday and the total counts, including ten upcoming birthdays; the dates coming back
 * on reopening; refusal of impossible dates; the clear button; and the checkbox that switches the
 * box titles. They also cover picking dates in the picker dialogs, including a dialog kept across
 * a recreation.
 */
package com.team.agecalculator.page

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.team.agecalculator.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Types d-m-y into the three fields of the date box [box]. */
fun Activity.typeDate(box: Int, d: String, m: String, y: String) {
    val row = findViewById<LinearLayout>(box)
    row.findViewById<EditText>(R.id.x_e_1).setText(d)
    row.findViewById<EditText>(R.id.x_e_2).setText(m)
    row.findViewById<EditText>(R.id.x_e_3).setText(y)
}

/** The three fields of the date box [box], joined with "/". */
fun Activity.readDate(box: Int): String {
    // Empty fields join to "//", which the clear test relies on.
    val row = findViewById<LinearLayout>(box)
    return listOf(R.id.x_e_1, R.id.x_e_2, R.id.x_e_3)
        .joinToString("/") { row.findViewById<EditText>(it).text.toString() }
}

/** The text beside the title of the date box [box] (its weekday or s_invalid_date). */
fun Activity.dateNote(box: Int): String =
    findViewById<LinearLayout>(box).findViewById<TextView>(R.id.x_txt_2).text.toString()

/**
 * Idling the main looper lets work posted by the click finish before the caller asserts.
 */
fun Activity.tapAndIdle(button: Int) {
    findViewById<View>(button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Columns 1 and 3 of row [item] inside the ExtraViewBox list [list]. */
private fun DateActivity.extraRow(list: Int, item: Int): String {
    // Each list row has text in x_txt_1 and x_txt_3, joined here with " | ".
    val row = findViewById<View>(list).findViewById<LinearLayout>(item)
    return row.findViewById<TextView>(R.id.x_txt_1).text.toString() + " | " +
            row.findViewById<TextView>(R.id.x_txt_3).text
}

@RunWith(RobolectricTestRunner::class)
class DateActivityTest {

    @After
    fun tearDown() = dropAppData()

    /**
     * Each call builds and sets up a new Home activity.
     */
    private fun start() = Robolectric.buildActivity(DateActivity::class.java).setup().get()

    @Test
    fun calculatesAgeFromTheTwoDates() {
        val activity = start()
        activity.typeDate(R.id.x_today, "10", "03", "2024")
        activity.typeDate(R.id.x_dob, "15", "01", "2000")
        activity.tapAndIdle(R.id.x_b_2)

        // Years / months / days, with a two-digit year: 15 January 2000 to 15 January 2024 is 24
        // years. To 15 February 2024 is 1 month. From 15 February to 10 March 2024 is 14 + 10 = 24
        // days, since 2024 February has 29 days.
        assertEquals("24/01/24", activity.readDate(R.id.x_age))
        // The birthday has passed in 2024, so the next one is 15 January 2025: 10 months 5 days on.
        val next = activity.findViewById<LinearLayout>(R.id.x_next)
        assertEquals(View.VISIBLE, next.visibility)
        assertEquals("10 / 05", next.findViewById<EditText>(R.id.x_e_2).text.toString() + " / " + next.findViewById<EditText>(R.id.x_e_3).text)
        assertEquals("Total years | 24", activity.extraRow(R.id.x_extra, R.id.x_item_1))
        // 24 years × 12 + 1 month gives 289.
        assertEquals("Total months | 289", activity.extraRow(R.id.x_extra, R.id.x_item_2))
        assertEquals("Total weeks | 1260", activity.extraRow(R.id.x_extra, R.id.x_item_3))
        // 24 × 365 days plus 6 leap days (2000 through 2020) gives 8766. Adding 16 + 29 + 10 days
        // for 15 January to 10 March 2024 gives 8821. Weeks are 8821 / 7 rounded down to 1260, and
        // hours, minutes and seconds multiply 8821 by 24, then by 60, then by 60.
        assertEquals("Total days | 8821", activity.extraRow(R.id.x_extra, R.id.x_item_4))
        assertEquals("Total hours | 211704", activity.extraRow(R.id.x_extra, R.id.x_item_5))
        assertEquals("Total minutes | 12702240", activity.extraRow(R.id.x_extra, R.id.x_item_6))
        assertEquals("Total seconds | 762134400", activity.extraRow(R.id.x_extra, R.id.x_item_7))
        // The upcoming list starts at the next birthday and its tenth row is nine years later,
        // each with its weekday.
        assertEquals("15 January 2025 | Wednesday", activity.extraRow(R.id.x_upcoming, R.id.x_item_1))
        assertEquals("15 January 2034 | Sunday", activity.extraRow(R.id.x_upcoming, R.id.x_item_10))

        // The dates come back when Home is opened again.
        val again = start()
        // The dates come back without zero padding, unlike the typed "03" and "01".
        assertEquals("10/3/2024", again.readDate(R.id.x_today))
        assertEquals("15/1/2000", again.readDate(R.id.x_dob))
    }

    @Test
    fun impossibleDateShowsInItsBoxAndCalculateRefusesIt() {
        val activity = start()
        activity.typeDate(R.id.x_today, "31", "04", "2021")
        activity.typeDate(R.id.x_dob, "15", "01", "2000")
        // The invalid note shows as soon as the impossible date is typed, before any button is
        // pressed.
        assertEquals(activity.getString(R.string.s_invalid_date), activity.dateNote(R.id.x_today))

        activity.tapAndIdle(R.id.x_b_2)
        assertEquals(activity.getString(R.string.s_please_enter_correct_date), ShadowToast.getTextOfLatestToast())
        // After the refusal the age box stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.x_age).visibility)
    }

    @Test
    fun clearEmptiesThePageAndTheCheckboxSwitchesTheWording() {
        val activity = start()
        val box = activity.findViewById<CheckBox>(R.id.x_checkbox_1)
        val ageTitle = activity.findViewById<View>(R.id.x_age).findViewById<TextView>(R.id.x_txt_1)
        // With the box unchecked the age title reads s_duration_spent. Checking it gives s_age and
        // s_date_of_birth, and unchecking it gives s_end_date.
        assertEquals(activity.getString(R.string.s_duration_spent), ageTitle.text.toString())
        activity.typeDate(R.id.x_today, "10", "03", "2024")
        activity.typeDate(R.id.x_dob, "15", "01", "2000")
        activity.tapAndIdle(R.id.x_b_2)

        activity.tapAndIdle(R.id.x_b_1)
        assertEquals(activity.getString(R.string.s_cleared), ShadowToast.getTextOfLatestToast())
        // Clearing empties the date fields and the age result and hides the result boxes.
        assertEquals("//", activity.readDate(R.id.x_today))
        assertEquals("//", activity.readDate(R.id.x_age))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.x_age).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.x_upcoming).visibility)

        box.performClick()
        assertEquals(activity.getString(R.string.s_age), ageTitle.text.toString())
        assertEquals(activity.getString(R.string.s_date_of_birth), title1(activity, R.id.x_dob))
        box.performClick()
        assertEquals(activity.getString(R.string.s_end_date), title1(activity, R.id.x_dob))
        // The switch clears quietly: still only the one toast from the clear button.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun datesPickedInThePickerFillTheThreeFields() {
        val activity = start()
        // The month argument is 0-based, as DatePickerDialog takes it: 1 gives February, so 29
        // February 2024, a Thursday.
        pick(activity, R.id.x_today, "Today", 2024, 1, 29)
        pick(activity, R.id.x_dob, "DOB", 2000, 0, 15)
        assertEquals("29/2/2024", activity.readDate(R.id.x_today))
        assertEquals(activity.getString(R.string.s_thursday), activity.dateNote(R.id.x_today))
        assertEquals("15/1/2000", activity.readDate(R.id.x_dob))
    }

    @Test
    fun aPickerKeptAcrossARotationClosesOnAPickWithoutACrash() {
        val controller = Robolectric.buildActivity(DateActivity::class.java).setup()
        controller.get().findViewById<LinearLayout>(R.id.x_today).findViewById<ImageView>(R.id.x_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate rebuilds the activity. The dialog fragment still exists after it and is found
        // under the same tag in the new activity's fragment manager.
        val activity = controller.recreate().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("Today") as androidx.fragment.app.DialogFragment
        (fragment.dialog as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Pressing OK on the restored dialog removes its fragment.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("Today"))
    }

    private fun title1(activity: DateActivity, box: Int) =
        activity.findViewById<LinearLayout>(box).findViewById<TextView>(R.id.x_txt_1).text.toString()

    /**
     * The icon opens a DialogFragment tagged "Today" or "DOB". The date is set on its dialog and
     * then confirmed with the positive button, with the looper idled after each step.
     */
    private fun pick(activity: DateActivity, box: Int, tag: String, y: Int, m: Int, d: Int) {
        activity.findViewById<LinearLayout>(box).findViewById<ImageView>(R.id.x_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment
        val dialog = fragment.dialog as DatePickerDialog
        dialog.updateDate(y, m, d)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
