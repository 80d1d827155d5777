/*
 * Checks the sheet's report page. Entries seeded straight into the table fall into date windows,
 * and both pie charts show the same labelled counts. Clear all then deletes every entry after a
 * confirm. Control passes from Home to the sheet to the report through intents started for result,
 * and the test hands the report's result back to the sheet itself.
 */
package com.team.agecalculator.page

import android.view.View
import android.widget.ImageView
import com.github.mikephil.charting.charts.PieChart
import com.syvolor.common.dialog.SimplePopup
import com.team.agecalculator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SheetReportActivityTest {

    /**
     * Pairs each slice's label with its value as a whole number, in slice order.
     */
    private fun SheetReportActivity.slices(chart: Int) =
        findViewById<PieChart>(chart).data.dataSet.values.map { it.label to it.value.toInt() }

    @Test
    fun reportCountsTheWindowsAndClearAllDeletesEveryEntryOnConfirm() {
        seed("Asha", 1, daysFromToday(0, yearsBack = 20))
        seed("Bela", 2, daysFromToday(1, yearsBack = 4))
        seed("Chen", 3, daysFromToday(21))
        seed("Dara", 1, daysFromToday(90, yearsBack = 1))
        val sheet = openSheetFromHome()

        sheet.findViewById<ImageView>(R.id.x_report_icon).performClick()
        // The report is started for result, so the sheet can act on what it returns.
        val started = shadowOf(sheet).nextStartedActivityForResult.intent
        val report = Robolectric.buildActivity(SheetReportActivity::class.java, started).setup().get()

        // The windows are cumulative. Days 0 and 1 both fall within a week, giving 2. Adding day
        // 21 gives 3 within a month. Day 90 is the one entry after a month.
        val expected = listOf(
            report.getString(R.string.s_today) to 1, report.getString(R.string.s_tomorrow) to 1,
            report.getString(R.string.s_within_week) to 2, report.getString(R.string.s_within_month) to 3,
            report.getString(R.string.s_after_month) to 1
        )
        assertEquals(expected, report.slices(R.id.x_pie_percent))
        assertEquals(expected, report.slices(R.id.x_pie_count))

        // Clear all closes the report; the sheet then asks before deleting.
        (report.findViewById<View>(R.id.x_item_image).parent as View).performClick()
        // The clear-all row finishes the report with its result.
        assertTrue(report.isFinishing)
        // Robolectric does not deliver results between activities, so the report's result code and
        // intent are passed to the sheet here.
        shadowOf(sheet).receiveResult(started, shadowOf(report).resultCode, shadowOf(report).resultIntent)
        val confirm = ShadowDialog.getLatestDialog() as SimplePopup
        // While the confirm is open nothing has been deleted yet; the first info field holds the
        // entry count.
        assertEquals("4", entryTable().getInfo()[0])

        confirm.positive.performClick()
        // Waits for the sheet to reload after the delete.
        sheet.settle()
        assertEquals("0", entryTable().getInfo()[0])
        // The reloaded list has no rows.
        assertEquals(emptyList<String>(), sheet.names())
        assertEquals(sheet.getString(R.string.s_cleared_successfully), ShadowToast.getTextOfLatestToast())
    }
}
