/*
 * Drives the entry form opened from the entries sheet from start to end. Each invalid input gives
 * its toast, keeps the form open and stores nothing. A valid save adds the row, and the sheet
 * shows it. The edit form then opens filled with the stored values, and saving it replaces that
 * same row. Robolectric runs with a screen 2000dp tall.
 */
package com.team.agecalculator.page

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvolor.datetime.date.DateUtil
import com.team.agecalculator.R
import com.team.agecalculator.model.EntryMetaModel
import com.team.agecalculator.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AddEntryActivityTest {

    @Test
    fun formValidatesThenAddsAndEditsAnEntryAndTheSheetReloads() {
        val sheet = openSheetFromHome()
        // openForm hands back both the form activity and what was started. The pair goes back into
        // every save call for that form.
        val (form, started) = sheet.openForm { sheet.findViewById<Button>(R.id.x_add).performClick() }

        // The fill arguments are name, event index, day, month and year. This step leaves the name
        // empty; index 0 is tested next as the unselected event.
        form.fill("", 1, "5", "3", "1990")
        sheet.save(form, started)
        assertEquals("Person or event name space is empty, please fill", ShadowToast.getTextOfLatestToast())

        form.fill("Dev", 0, "5", "3", "1990")
        sheet.save(form, started)
        assertEquals("Select event space is empty, please fill", ShadowToast.getTextOfLatestToast())

        // 31 February 2023 is not a real date. The test expects the form to stay open and the
        // table's first info field, read as the row count, to stay "0".
        form.fill("Dev", 1, "31", "2", "2023")
        sheet.save(form, started)
        assertEquals(form.getString(R.string.s_please_enter_correct_date), ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        assertEquals("0", entryTable().getInfo()[0])

        form.fill("Dev", 1, "5", "3", "1990")
        sheet.save(form, started)
        assertEquals(form.getString(R.string.s_successfully_added), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Dev"), sheet.names())

        // The edit form opens filled in with the stored entry, and saving updates that row.
        val (edit, editStarted) = sheet.openForm { sheet.pickFromEntryMenu(0, R.id.x_edit) }
        assertEquals("Dev", edit.field(R.id.x_name, R.id.x_content).text.toString())
        // Event index 1 comes back as the birthday label, and the day, month and year reload into
        // their three fields as typed.
        assertEquals(form.getString(R.string.s_birthday), edit.findViewById<LinearLayout>(R.id.x_event).findViewById<TextView>(R.id.x_content).text.toString())
        assertEquals(listOf("5", "3", "1990"), listOf(R.id.x_e_1, R.id.x_e_2, R.id.x_e_3).map { edit.field(R.id.x_dob, it).text.toString() })

        edit.fill("Devi", 2, "6", "4", "1991")
        sheet.save(edit, editStarted)
        assertTrue(ShadowToast.showedToast(form.getString(R.string.s_successfully_updated)))
        assertEquals(listOf("Devi"), sheet.names())
        val stored = entryTable().getAllEntries(sheet, DateUtil(sheet), Util(), EntryMetaModel()).single()
        // The date is stored as unpadded day-month-year, and the event is stored as the index
        // chosen in the form.
        assertEquals(listOf("Devi", "6-4-1991", 2), listOf(stored.name, stored.date, stored.event))
    }
}
