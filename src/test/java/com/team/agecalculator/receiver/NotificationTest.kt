/*
 * Robolectric tests of the daily notification path. ScheduleNotification sets an alarm, and
 * sending its PendingIntent by hand fires AlarmNotificationReceiver. That receiver posts one
 * notification for entries today and one for tomorrow, each with tap and delete intents that carry
 * its own id. The tests also check that boot sets the alarm again, that the alarm falls at 23:30
 * or the next midnight, the tap path through HiddenActivity to LaunchActivity, and that
 * EventListActivity opened with Data 2 selects tomorrow. pinLocalTime changes the default time
 * zone, and restoreZone puts it back after each test.
 */
package com.team.agecalculator.receiver

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.service.notification.StatusBarNotification
import android.widget.RadioButton
import com.team.agecalculator.R
import com.team.agecalculator.db.DatabaseEventTableHandler
import com.team.agecalculator.model.EntryModel
import com.team.agecalculator.page.EventListActivity
import com.team.agecalculator.page.HiddenActivity
import com.team.agecalculator.page.LaunchActivity
import com.team.agecalculator.page.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    /**
     * Saved before any test moves the zone, for restoreZone.
     */
    private val defaultZone = TimeZone.getDefault()
    /**
     * Expects a count of one, because fireAlarm adds one entry for each day.
     */
    private val todayTitle get() = "1 " + app.getString(R.string.s_new_events_today)
    private val tomorrowTitle get() = "1 " + app.getString(R.string.s_new_events_tomorrow)

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    /** Saves an entry [daysFromToday] days from today, in the "d-m-yyyy" form AddEntryActivity saves. */
    private fun addEntry(name: String, daysFromToday: Int) {
        // Calendar.add rolls across month ends, so 31 January + 1 gives 1 February.
        val c = Calendar.getInstance().apply { add(Calendar.DATE, daysFromToday) }
        DatabaseEventTableHandler(app).addEntry(EntryModel().also {
            it.name = name
            // MONTH is zero-based, hence the + 1. The year stays 2000, so the entry shares today's
            // (or tomorrow's) day and month but not its year.
            it.date = "${c.get(Calendar.DATE)}-${c.get(Calendar.MONTH) + 1}-2000"
            it.event = 0
            it.notes = ""
        })
    }

    /**
     * Sets the daily alarm as the launch page does and takes it off the schedule, as its firing
     * or a reboot does (Robolectric keeps a fired alarm), so only a re-arm sets it again.
     */
    private fun armAndDrop(): PendingIntent {
        ScheduleNotification().schedule(app)
        // Both !! need schedule to have set an alarm; otherwise the test fails here.
        return shadowOf(am).peekNextScheduledAlarm()!!.operation!!.also { am.cancel(it) }
    }

    /**
     * Fires the daily alarm with one entry today and one tomorrow. The receiver posts from a
     * background thread, so this waits for both notifications.
     */
    private fun fireAlarm(): List<StatusBarNotification> {
        addEntry("A", 0)
        addEntry("B", 1)
        armAndDrop().send()
        idleUntil { shadowOf(nm).activeNotifications.size >= 2 }
        return shadowOf(nm).activeNotifications.toList()
    }

    private fun StatusBarNotification.title() = notification.extras.getString(Notification.EXTRA_TITLE)

    @Test
    fun alarmPostsTodayAndTomorrowAndSetsTheNextAlarm() {
        val posted = fireAlarm()
        // Sorting removes the background thread's posting order from the comparison.
        assertEquals(listOf(todayTitle, tomorrowTitle), posted.map { it.title() }.sorted())
        posted.forEach {
            val tap = shadowOf(it.notification.contentIntent)
            val remove = shadowOf(it.notification.deleteIntent)
            assertEquals(NotificationReceiver::class.java.name, tap.savedIntent.component?.className)
            // Each tap and delete intent carries the id of its own notification, which lets the
            // receivers act on that one alone. 0 is the fallback when the extra is missing.
            assertEquals(it.id, tap.savedIntent.getIntExtra("NotificationId", 0))
            assertEquals(NotificationRemove::class.java.name, remove.savedIntent.component?.className)
            assertEquals(it.id, remove.savedIntent.getIntExtra("NotificationId", 0))
        }
        val alarms = shadowOf(am).scheduledAlarms
        // Exactly one alarm is expected: the one the receiver set after armAndDrop had cancelled
        // the first.
        assertEquals(1, alarms.size)
        assertEquals(
            AlarmNotificationReceiver::class.java.name,
            shadowOf(alarms[0].operation).savedIntent.component?.className
        )
    }

    @Test
    fun bootSetsTheDailyAlarmAgain() {
        armAndDrop()
        // armAndDrop left no alarm, so an alarm found afterwards can only come from the boot
        // broadcast's receiver.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val alarm = shadowOf(am).peekNextScheduledAlarm()?.operation
        assertEquals(AlarmNotificationReceiver::class.java.name, alarm?.let { shadowOf(it).savedIntent.component?.className })
    }

    /** Moves the default zone so that the local time of day is now [h]:[m]. */
    private fun pinLocalTime(h: Int, m: Int) {
        val day = TimeUnit.DAYS.toMillis(1)
        val wanted = TimeUnit.HOURS.toMillis(h.toLong()) + TimeUnit.MINUTES.toMillis(m.toLong())
        // currentTimeMillis mod one day is the UTC time of day. The offset is the wanted time
        // minus that, mod one day, then folded into −12 h to +12 h. For example, UTC 14:00 with
        // 12:00 wanted gives 22 h, which folds to −2 h and fits in an Int.
        var offset = Math.floorMod(wanted - System.currentTimeMillis(), day)
        if (offset >= day / 2) offset -= day
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "Pinned"))
    }

    /**
     * Local epoch milliseconds for h:m:00.000 on the date [days] days from today, in the current
     * default zone.
     */
    private fun localTimeIn(days: Int, h: Int, m: Int) = Calendar.getInstance().apply {
        add(Calendar.DATE, days)
        set(Calendar.HOUR_OF_DAY, h)
        set(Calendar.MINUTE, m)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun nextAlarmIsAt2330OrAtTheNextMidnightOnce2330HasPassed() {
        pinLocalTime(12, 0)
        ScheduleNotification().schedule(app)
        val at2330 = shadowOf(am).peekNextScheduledAlarm()!!.triggerAtTime - localTimeIn(0, 23, 30)
        // At 23:45 today's 23:30 has passed, so the expected mark is the midnight that starts
        // tomorrow.
        pinLocalTime(23, 45)
        ScheduleNotification().schedule(app)
        val atMidnight = shadowOf(am).peekNextScheduledAlarm()!!.triggerAtTime - localTimeIn(1, 0, 0)
        // The schedule keeps the current milliseconds, so each lands within a second of its mark.
        assertTrue("$at2330 $atMidnight", at2330 in 0..1000 && atMidnight in 0..1000)
    }

    @Test
    fun tapOpensHiddenThenLaunchWithTheExtrasAndDismissCancels() {
        val posted = fireAlarm()
        val tomorrow = posted.first { it.title() == tomorrowTitle }
        val today = posted.first { it.title() == todayTitle }

        tomorrow.notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping tomorrow's notification must remove it and leave only today's.
        assertEquals(listOf(today.id), shadowOf(nm).activeNotifications.map { it.id })
        val hidden = shadowOf(app).nextStartedActivity
        assertEquals(HiddenActivity::class.java.name, hidden.component?.className)

        // Built from the intent the tap started. It must start LaunchActivity and finish itself.
        val page = Robolectric.buildActivity(HiddenActivity::class.java, hidden).setup().get()
        val launch = shadowOf(page).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, launch.component?.className)
        assertTrue(page.isFinishing)
        val model = NotificationModel().also { it.setData(launch.extras) }
        // pageSessionTag gives 2 from the passed extras, the same value
        // sheetOpenedWithData2SelectsTomorrow sends as Data.
        assertEquals(2, model.pageSessionTag(app))

        // Sending today's delete intent must remove the last notification.
        today.notification.deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, shadowOf(nm).activeNotifications.size)
    }

    @Test
    fun sheetOpenedWithData2SelectsTomorrow() {
        val intent = Intent(app, EventListActivity::class.java).putExtra("Data", 2)
        val sheet = Robolectric.buildActivity(EventListActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Also moves the main looper's clock on by one second, so work posted with a delay of up
        // to a second runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue(sheet.findViewById<RadioButton>(R.id.x_tomorrow).isChecked)
    }
}
