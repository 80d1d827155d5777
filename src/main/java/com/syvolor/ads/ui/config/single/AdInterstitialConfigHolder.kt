package com.syvolor.ads.ui.config.single

import android.content.SharedPreferences
import com.syvolor.ads.util.AdEnum
import com.syvolor.ads.util.BaseAppData
import com.syvolor.common.preference.PrefParser
import com.syvolor.values.AndroidAPI

/**
 * Holds the configuration of an interstitial ad and its per-day count.
 *
 * The count and the timer are kept per slot (adPrefName), whichever advertiser serves it, so every
 * holder of one slot shares them and a day reset works before the config is parsed.
 * incrementPerDayLimit counts each attempt of the day; an ad may load on attempts up to
 * perDayLimit, on every gapPerAd-th attempt, once waitTime seconds have passed since the last
 * loaded ad.
 */
open class AdInterstitialConfigHolder internal constructor(
    internal val isReleaseMode: Boolean,
    internal val baseAppData: BaseAppData,
    internal val pref: SharedPreferences,
    internal val prefEditor: SharedPreferences.Editor,
    internal val adPrefName: String,
    val pageName: String
) : PrefParser() {
    internal var advertiserId: Int = 0
        private set
    var placementId: String = ""
        private set
    var isEnabled = false
        private set
    var perDayLimit: Int = 0
        private set
    var gapPerAd: Int = 0
        private set
    var waitTime: Long = 0
        private set
    var adName: String = ""
        private set
    var overrideByDialog = false
        private set

    private val PER_DAY_COUNTER = "ad_${adPrefName}_per_day_counter"
    private val TIMER_COUNTER = "ad_${adPrefName}_timer_counter"

    /**
     * @param advertiserId - use [ADMOB] [FACEBOOK] [MOPUB] [IRON_SOURCE] [START_IO] [APP_LOVIN] [QUREKA]
     */
    fun setAdvertiserId(advertiserId: Int) {
        this.advertiserId = advertiserId
    }

    fun setPlacementId(placementId: String) {
        this.placementId = placementId
    }

    fun setEnabled(enabled: Boolean) {
        this.isEnabled = enabled
    }

    fun setPerDayLimit(perDayLimit: Int) {
        this.perDayLimit = perDayLimit
    }

    fun setGapPerAd(gapPerAd: Int) {
        this.gapPerAd = gapPerAd
    }

    /**
     * @param waitTime - seconds that must pass after a loaded ad before the next one
     */
    fun setWaitTime(waitTime: Long) {
        this.waitTime = waitTime
    }

    fun setAdName(adName: String) {
        this.adName = adName
    }

    fun setOverrideByDialog(overrideByDialog: Boolean) {
        this.overrideByDialog = overrideByDialog
    }

    /**
     * @return the advertiser of the "Id" value, or null for an unknown id
     */
    val advertiser: AdEnum.Advertiser?
        get() {
            return when (advertiserId) {
                AdEnum.Advertiser.FACEBOOK.id -> AdEnum.Advertiser.FACEBOOK
                AdEnum.Advertiser.ADMOB.id -> AdEnum.Advertiser.ADMOB
                AdEnum.Advertiser.IRON_SOURCE.id -> AdEnum.Advertiser.IRON_SOURCE
                AdEnum.Advertiser.MOPUB.id -> {
                    // below KitKat falls back to Facebook
                    if (AndroidAPI.IS_BELOW_KITKAT_1) AdEnum.Advertiser.FACEBOOK
                    else AdEnum.Advertiser.MOPUB
                }
                AdEnum.Advertiser.START_IO.id -> AdEnum.Advertiser.START_IO
                AdEnum.Advertiser.APP_LOVIN.id -> AdEnum.Advertiser.APP_LOVIN
                AdEnum.Advertiser.QUREKA.id -> AdEnum.Advertiser.QUREKA
                else -> null
            }
        }

    /**
     * Attempts counted today.
     */
    private var perDayCounter: Int
        get() = parseInt(pref, PER_DAY_COUNTER)
        set(value) {
            saveInt(prefEditor, PER_DAY_COUNTER, value)
        }

    /**
     * Time of the last loaded ad.
     */
    private var timerCounter: Long
        get() = parseLong(pref, TIMER_COUNTER)
        set(value) {
            saveLong(prefEditor, TIMER_COUNTER, value)
        }

    /**
     * Counts one attempt of the day, whether or not an ad may load on it.
     */
    fun incrementPerDayLimit() {
        perDayCounter += 1
    }

    /**
     * True in release mode for an enabled slot while today's attempts are within perDayLimit, the
     * attempt is a gapPerAd-th one (a gap of 0 or 1 allows every attempt) and waitTime has passed
     * since the last loaded ad.
     */
    fun canLoadAdNow(): Boolean {
        val counter = perDayCounter
        return isReleaseMode && isEnabled &&
                counter <= perDayLimit &&
                (gapPerAd <= 1 || counter % gapPerAd == 0) &&
                AdSupportTimeUtil.durationElapsedFromTimer(
                    AdSupportTimeUtil.getDurationSpentFromCurrentTime(timerCounter),
                    waitTime
                )
    }

    /**
     * Called with the outcome of a request. A loaded ad starts the wait time; a failed one gives
     * its attempt back, so the next attempt tries again.
     */
    fun checkAndResetPerDayLimit(isLoaded: Boolean) {
        if (isLoaded) timerCounter = AdSupportTimeUtil.currentMilli
        else perDayCounter -= 1
    }

    /**
     * Starts a new day: no attempts counted.
     */
    fun resetPerDayLimit() {
        perDayCounter = 0
    }
}
