/*
 * Checks the entries sheet opened from Home. Entries get a bar colour for the narrowest window
 * their date falls in, and the today, tomorrow, week and month radios filter the list. Search
 * narrows within the chosen window, and the clear button resets both the filter and the search. A
 * left swipe asks for confirmation before deleting. Each action waits for the sheet to settle
 * before reading names, and Robolectric runs with a screen 2000dp tall.
 */
package com.team.agecalculator.page

import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import com.syvolor.common.dialog.SimplePopup
import com.team.agecalculator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class EventListActivityTest {

    /**
     * Clicks the radio and waits for the list to settle before anything reads it.
     */
    private fun EventListActivity.radio(id: Int) {
        findViewById<RadioButton>(id).performClick()
        settle()
    }

    private fun EventListActivity.search(text: String) {
        findViewById<EditText>(R.id.x_search_box).setText(text)
        settle()
    }

    /**
     * Swipes the row left, waits until the confirmation popup is showing, then presses its
     * positive or negative button.
     */
    private fun EventListActivity.confirmSwipe(position: Int, yes: Boolean) {
        swipeLeft(position)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val popup = ShadowDialog.getLatestDialog() as SimplePopup
        (if (yes) popup.positive else popup.negative).performClick()
        settle()
    }

    @Test
    fun sheetColoursFiltersSearchesResetsAndDeletesOnConfirm() {
        val sheet = openSheetFromHome()
        sheet.add("Asha", 1, daysFromToday(0, yearsBack = 20))
        sheet.add("Bela", 2, daysFromToday(1, yearsBack = 4))
        sheet.add("Chen", 3, daysFromToday(21))

        // Each name maps to the colour of its narrowest window; Chen, 21 days on, falls in the
        // month window.
        assertEquals(
            mapOf("Asha" to R.color.c_age_today_1, "Bela" to R.color.c_age_tomorrow_1, "Chen" to R.color.c_age_month_1),
            sheet.barColours(R.color.c_age_today_1, R.color.c_age_tomorrow_1, R.color.c_age_week_1, R.color.c_age_month_1, R.color.c_age_total_1)
        )

        sheet.radio(R.id.x_today)
        assertEquals(listOf("Asha"), sheet.names())
        sheet.radio(R.id.x_tomorrow)
        assertEquals(listOf("Bela"), sheet.names())
        sheet.radio(R.id.x_month)
        // The windows nest: the month radio lists all three, and the week radio lists the today
        // and tomorrow entries.
        assertEquals(listOf("Asha", "Bela", "Chen"), sheet.names())
        sheet.radio(R.id.x_week)
        assertEquals(listOf("Asha", "Bela"), sheet.names())

        // The search keeps the chosen window: a name outside it finds nothing.
        sheet.search("BEL")
        // The search ignores case: "BEL" finds Bela.
        assertEquals(listOf("Bela"), sheet.names())
        sheet.search("chen")
        assertEquals(emptyList<String>(), sheet.names())

        // Clear brings back all entries and empties the search box.
        sheet.findViewById<Button>(R.id.x_clear).performClick()
        sheet.settle()
        assertEquals(listOf("Asha", "Bela", "Chen"), sheet.names())
        assertEquals("", sheet.findViewById<EditText>(R.id.x_search_box).text.toString())

        // Row 1 is Bela. The negative button keeps the row and the stored count at 3. The positive
        // button then removes it and the count drops to 2.
        sheet.confirmSwipe(1, yes = false)
        assertEquals(listOf("Asha", "Bela", "Chen"), sheet.names())
        assertEquals("3", entryTable().getInfo()[0])

        sheet.confirmSwipe(1, yes = true)
        assertEquals(listOf("Asha", "Chen"), sheet.names())
        assertEquals("2", entryTable().getInfo()[0])
    }

    @Test
    fun openingAndResettingShowNoPleaseWait() {
        val sheet = openSheetFromHome()
        sheet.radio(R.id.x_today)
        sheet.search("ash")
        sheet.findViewById<Button>(R.id.x_clear).performClick()
        sheet.settle()
        // None of opening, filtering, searching or resetting shows the please-wait toast.
        assertFalse(ShadowToast.showedToast(sheet.getString(R.string.s_please_wait)))
    }
}
