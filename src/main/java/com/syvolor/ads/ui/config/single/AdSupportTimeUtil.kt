package com.syvolor.ads.ui.config.single

import java.util.concurrent.TimeUnit

/**
 * Time rules of the ad slots. Timer counters hold wall-clock milliseconds; wait times from the
 * config are in seconds.
 */
object AdSupportTimeUtil {

    val currentMilli: Long
        get() = System.currentTimeMillis()

    /**
     * Milliseconds from the stored timer counter to now. A counter never set (0) gives the whole
     * time since the epoch, so the first wait has always passed.
     */
    fun getDurationSpentFromCurrentTime(timerCounter: Long): Long =
        currentMilli - timerCounter

    /**
     * True once durationSpent (milliseconds) has reached waitTime (seconds).
     */
    fun durationElapsedFromTimer(durationSpent: Long, waitTime: Long): Boolean =
        durationSpent >= TimeUnit.SECONDS.toMillis(waitTime)

    /**
     * Milliseconds still to wait until waitTime (seconds) has passed.
     */
    fun getRemainingDurationToElapseTimer(durationSpent: Long, waitTime: Long): Long =
        TimeUnit.SECONDS.toMillis(waitTime) - durationSpent
}
