package com.team.agecalculator.page

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.team.agecalculator.R
import com.team.agecalculator.adp.EventListAdapter
import com.team.agecalculator.db.DatabaseEventTableHandler
import com.team.agecalculator.model.EntryModel
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration
import java.util.Calendar

// Steps shared by the sheet's page tests: each page is opened and driven the way the app does it.

/** Runs the main looper, letting the IO dispatcher's loads finish, until [done] holds. */
fun idleUntil(done: () -> Boolean) {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(10)
    }
    fail("the page never settled")
}

/** A date [days] from today, moved [yearsBack] years back. */
fun daysFromToday(days: Int, yearsBack: Int = 0): Calendar =
    Calendar.getInstance().apply { add(Calendar.DATE, days); add(Calendar.YEAR, -yearsBack) }

/** The date as the add form stores it: day-month-year with the 1-based month. */
fun Calendar.stored() = "${get(Calendar.DATE)}-${get(Calendar.MONTH) + 1}-${get(Calendar.YEAR)}"

fun entryTable() = DatabaseEventTableHandler(RuntimeEnvironment.getApplication())

/** Saves an entry straight to the table, as the add form would. */
fun seed(name: String, event: Int, date: Calendar) {
    entryTable().addEntry(EntryModel().also { it.name = name; it.event = event; it.date = date.stored() })
}

/** Home's sheet button opens the sheet; it has loaded once its progress bar is gone. */
fun openSheetFromHome(): EventListActivity {
    val home = Robolectric.buildActivity(DateActivity::class.java).setup().get()
    home.findViewById<Button>(R.id.x_b_4).performClick()
    val sheet = Robolectric.buildActivity(EventListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    sheet.settle()
    return sheet
}

fun EventListActivity.settle() = idleUntil { findViewById<ProgressBar>(R.id.x_progress).visibility != View.VISIBLE }

val EventListActivity.list: RecyclerView get() = findViewById(R.id.x_listview)

fun EventListActivity.rows(): List<EventListAdapter.MyViewHolder> =
    (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) as EventListAdapter.MyViewHolder }

/** The names on the rows, in list order. */
fun EventListActivity.names(): List<String> {
    idleUntil { true }
    return rows().map { it.data.text.toString().substringBefore(" |") }
}

/** The colour resource each row's bar shows, by name. */
fun EventListActivity.barColours(vararg colours: Int): Map<String, Int> {
    idleUntil { true }
    return rows().associate { row ->
        row.data.text.toString().substringBefore(" |") to
            colours.first { getColor(it) == (row.bar.background as ColorDrawable).color }
    }
}

/** Taps a row's menu icon and picks [item] from the popup menu. */
fun EventListActivity.pickFromEntryMenu(position: Int, item: Int) {
    rows()[position].menu.performClick()
    ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
}

/** Drags row [position] leftwards across the list, as a finger would. */
fun EventListActivity.swipeLeft(position: Int) {
    val row = rows()[position].itemView
    val y = row.top + row.height / 2f
    val start = list.width * 0.9f
    val t = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start, y, 0))
    for (i in 1..8) {
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, start - i * list.width * 0.1f, y, 0))
    }
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, start - list.width * 0.8f, y, 0))
}

/** Opens the add/edit form through [open] and returns it with the intent it was started with. */
fun EventListActivity.openForm(open: () -> Unit): Pair<AddEntryActivity, Intent> {
    open()
    val started = shadowOf(this).nextStartedActivityForResult.intent
    val form = Robolectric.buildActivity(AddEntryActivity::class.java, started).setup().get()
    idleUntil { true }
    return form to started
}

fun AddEntryActivity.field(box: Int, field: Int): EditText = findViewById<LinearLayout>(box).findViewById(field)

/** Types the form; [event] is the spinner position (0 is the "select event" header). */
fun AddEntryActivity.fill(name: String, event: Int, day: String, month: String, year: String) {
    field(R.id.x_name, R.id.x_content).setText(name)
    findViewById<Spinner>(R.id.x_spinner).setSelection(event)
    field(R.id.x_dob, R.id.x_e_1).setText(day)
    field(R.id.x_dob, R.id.x_e_2).setText(month)
    field(R.id.x_dob, R.id.x_e_3).setText(year)
}

fun AddEntryActivity.fill(name: String, event: Int, date: Calendar) =
    fill(name, event, "${date.get(Calendar.DATE)}", "${date.get(Calendar.MONTH) + 1}", "${date.get(Calendar.YEAR)}")

/** Presses done; a form that closed hands its result back to the sheet, which reloads. */
fun EventListActivity.save(form: AddEntryActivity, started: Intent) {
    form.findViewById<Button>(R.id.x_done).performClick()
    if (form.isFinishing) shadowOf(this).receiveResult(started, shadowOf(form).resultCode, shadowOf(form).resultIntent)
    settle()
}

/** Adds an entry through the sheet's add button and the form. */
fun EventListActivity.add(name: String, event: Int, date: Calendar) {
    val (form, started) = openForm { findViewById<Button>(R.id.x_add).performClick() }
    form.fill(name, event, date)
    save(form, started)
}
