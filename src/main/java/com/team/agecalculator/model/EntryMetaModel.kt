/*
 * Holds the number of entries in total and in the today, tomorrow, week and month windows, and
 * moves these counts to and from a Bundle under fixed keys.
 */
package com.team.agecalculator.model

import android.os.Bundle

class EntryMetaModel {

    var total = 0
    var totalInToday = 0
    var totalInTomorrow = 0
    var totalInWeek = 0
    var totalInMonth = 0

    fun reset() {
        total = 0
        totalInToday = 0
        totalInTomorrow = 0
        totalInWeek = 0
        totalInMonth = 0
    }

    fun getAsBundle(): Bundle {
        val b = Bundle()
        b.putInt("TotalToday", totalInToday)
        b.putInt("TotalTomorrow", totalInTomorrow)
        b.putInt("TotalWeek", totalInWeek)
        b.putInt("TotalMonth", totalInMonth)
        b.putInt("Total", total)
        return b
    }

    /**
     * A null bundle changes nothing; a missing key reads as 0.
     */
    fun setData(b: Bundle?) {
        if(b != null) {
            totalInToday = b.getInt("TotalToday", 0)
            totalInTomorrow = b.getInt("TotalTomorrow", 0)
            totalInWeek = b.getInt("TotalWeek", 0)
            totalInMonth = b.getInt("TotalMonth", 0)
            total = b.getInt("Total", 0)
        }
    }

}
