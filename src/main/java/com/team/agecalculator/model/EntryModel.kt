/*
 * Holds one stored entry together with the display and filter fields derived from it. After the
 * database columns are set, setDisplayDate derives dateNormalisedForSystem and displayDate.
 * setDisplayName builds displayName. setFiltrationData then reads dateNormalisedForSystem to pick
 * a colour pair and the window flags while adding to an EntryMetaModel, so these calls need that
 * order. getForBundle and setFromBundle copy every field except adView through a Bundle under
 * matching keys.
 */
package com.team.agecalculator.model

import android.content.Context
import android.os.Bundle
import androidx.annotation.ColorRes
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.datetime.date.DateUtil
import com.google.gson.annotations.Expose
import com.team.agecalculator.R
import com.team.agecalculator.util.Util
import java.util.Calendar

class EntryModel {
    /**
     * Null until read from the database; addEntry does not use it.
     */
    var id: Long? = null
    var name: String? = ""
    var notes: String? = ""
    var date: String? = ""
    var displayDate: String? = ""
        private set
    var displayName: String? = ""
        private set
    var event: Int? = 0
    var dateNormalisedForSystem: String? = ""
        private set

    var isInToday: Boolean = false
        private set
    var isInTomorrow: Boolean = false
        private set
    var isInWeek: Boolean = false
        private set
    var isInMonth: Boolean = false
        private set

    /**
     * The total colours stay when setFiltrationData matches no window or cannot parse the date.
     */
    @ColorRes var color: Int = R.color.c_age_total_1
        private set
    @ColorRes var backgroundColor: Int = R.color.c_age_total_background_1
        private set

    /**
     * Both annotations keep this field out of Gson output and input, and it is also left out of
     * the Bundle copies.
     */
    @Expose(serialize = false, deserialize = false)
    @Transient
    var adView: BannerAdObjectProvider? = null

    fun getForBundle(): Bundle {
        val b = Bundle()
        b.putString("Name", name)
        // A null event or id is stored as 0, so a round trip through setFromBundle gives 0 rather
        // than null.
        b.putInt("Event", event ?: 0)
        b.putString("Notes", notes)
        b.putString("Date", date)
        b.putLong("Id", id ?: 0)
        b.putString("DisplayDate", displayDate)
        b.putString("DisplayName", displayName)
        b.putString("DateForSystem", dateNormalisedForSystem)
        b.putBoolean("TotalToday", isInToday)
        b.putBoolean("TotalTomorrow", isInTomorrow)
        b.putBoolean("TotalWeek", isInWeek)
        b.putBoolean("TotalMonth", isInMonth)
        b.putInt("Color", color)
        b.putInt("BackgroundColor", backgroundColor)
        return b
    }

    fun setFromBundle(b: Bundle) {
        // Missing keys fall back to empty strings, 0, false and the total colours, and id becomes
        // 0 rather than its initial null.
        name = b.getString("Name", "")
        event = b.getInt("Event", 0)
        notes = b.getString("Notes", "")
        date = b.getString("Date", "")
        id = b.getLong("Id", 0)
        displayDate = b.getString("DisplayDate", "")
        displayName = b.getString("DisplayName", "")
        dateNormalisedForSystem = b.getString("DateForSystem", "")
        isInToday = b.getBoolean("TotalToday", false)
        isInTomorrow = b.getBoolean("TotalTomorrow", false)
        isInWeek = b.getBoolean("TotalWeek", false)
        isInMonth = b.getBoolean("TotalMonth", false)
        color = b.getInt("Color", R.color.c_age_total_1)
        backgroundColor = b.getInt("BackgroundColor", R.color.c_age_total_background_1)
    }

    /**
     * date must have three "-"-separated parts with a numeric middle. Otherwise this throws, and a
     * null date throws too. Example: "12-4-1990" gives dateNormalisedForSystem "12-5-1990" and
     * parses "12-5-1990" for display.
     */
    fun setDisplayDate(dateUtil: DateUtil) {
        val parts = date!!.split("-")
        // in the form getInCalendar reads: the month one above its 1-based number
        dateNormalisedForSystem = "${parts[0]}-${(parts[1].toInt() + 1)}-${parts[2]}"
        // for displaying purpose
        val shown = dateUtil.getInCalendar("${parts[0]}-${(parts[1].toInt() + 1)}-${parts[2]}", "dd-MM-yyyy", false)
        // A date that getInCalendar cannot parse throws at shown!!, and the first two results of
        // getNextBirthday are asserted non-null.
        val upcoming = dateUtil.getNextBirthday(shown!!, 0)
        displayDate = "${upcoming[0]!!} | ${upcoming[1]!!}"
    }

    fun setDisplayName(context: Context, util: Util) {
        // Wraps the name in HTML bold tags ahead of the text util.parseEventType returns for
        // event; a null name shows as the text null.
        displayName = "<b>$name</b> | ${util.parseEventType(context, event)}"
    }

    /**
     * Counts this entry into the totals of [metaModel] and marks it, with its colours,
     * as coming today, tomorrow, within a week or within a month.
     */
    fun setFiltrationData(today: Calendar, dateUtil: DateUtil, util: Util, metaModel: EntryMetaModel) {
        // total counts every call, even when the date is missing or unparsable and no window
        // matches.
        metaModel.total += 1
        if(dateNormalisedForSystem == null) return
        val thatDay = dateUtil.getInCalendar(dateNormalisedForSystem!!, "dd-MM-yyyy", false) ?: return

        // Only the first matching check runs its branch. An entry matching the 0 check adds one to
        // today, week and month but never to tomorrow, and an entry matching only the 30 check
        // adds to month alone.
        when {
            util.eventComesInBetween(today, thatDay, dateUtil, 0) -> {
                isInToday = true
                isInWeek = true
                isInMonth = true
                color = R.color.c_age_today_1
                backgroundColor = R.color.c_age_today_background_1
                metaModel.totalInToday += 1
                metaModel.totalInWeek += 1
                metaModel.totalInMonth += 1
            }
            util.eventComesInBetween(today, thatDay, dateUtil, 1) -> {
                isInTomorrow = true
                isInWeek = true
                isInMonth = true
                color = R.color.c_age_tomorrow_1
                backgroundColor = R.color.c_age_tomorrow_background_1
                metaModel.totalInTomorrow += 1
                metaModel.totalInWeek += 1
                metaModel.totalInMonth += 1
            }
            util.eventComesInBetween(today, thatDay, dateUtil, 7) -> {
                isInWeek = true
                isInMonth = true
                color = R.color.c_age_week_1
                backgroundColor = R.color.c_age_week_background_1
                metaModel.totalInWeek += 1
                metaModel.totalInMonth += 1
            }
            util.eventComesInBetween(today, thatDay, dateUtil, 30) -> {
                isInMonth = true
                color = R.color.c_age_month_1
                backgroundColor = R.color.c_age_month_background_1
                metaModel.totalInMonth += 1
            }
        }
    }

}
