package com.syvolor.ads.ui.config.single

import android.content.SharedPreferences
import com.syvolor.ads.util.AdEnum
import com.syvolor.ads.util.BaseAppData
import com.syvolor.common.preference.PrefParser
import com.syvolor.values.AndroidAPI

/**
 * Holds the configuration of a banner ad.
 */
open class AdBannerConfigHolder internal constructor(
    private val isReleaseMode: Boolean,
    baseAppData: BaseAppData,
    private val pref: SharedPreferences,
    private val prefEditor: SharedPreferences.Editor,
    adPrefName: String,
    var pageName: String,
) : PrefParser() {
    private var advertiserId: Int = 0
    var adSize: AdEnum.AdSize = AdEnum.AdSize.BANNER
    var placementId: String = ""
    var waitTime: Long = 0
    var isEnabled = false
    var adName: String = ""
    var adPosition: String = ""
    var hideOnClick = false
    /**
     * Built once, on first access, from the advertiser at that moment. A later setAdvertiserId
     * does not change the key. For an unknown id the advertiser part is dropped, for example
     * "ad_home_timer_counter" for adPrefName "home".
     */
    private val TIMER_COUNTER by lazy {
        val advertiser = advertiser
        if (advertiser != null) "ad_${advertiser.advertiser}_${adPrefName}_timer_counter"
        else "ad_${adPrefName}_timer_counter"
    }

    /**
     * @param advertiserId - use [ADMOB] [FACEBOOK] [MOPUB] [IRON_SOURCE] [START_IO] [APP_LOVIN] [QUREKA]
     */
    fun setAdvertiserId(advertiserId: Int) {
        this.advertiserId = advertiserId
    }

    /**
     * @return return advertiser - [ADMOB] or [FACEBOOK] or [MOPUB] or [IRON_SOURCE] or [START_IO] or [APP_LOVIN] or [QUREKA], or null for an unknown id
     */
    val advertiser: AdEnum.Advertiser?
        get() {
            // An id with no match gives null rather than throwing, and the timer key then uses the
            // form without an advertiser.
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
     * Use adSize if you want to set custom size instead of default banner size.
     * @param sizeType - use [AdEnum.AdSize.BANNER]
     * <p></p>[AdEnum.AdSize.MEDIUM_BANNER]
     * <p></p>[AdEnum.AdSize.RECTANGLE_BANNER]
     * <p></p>[AdEnum.AdSize.RECTANGLE_BANNER_EXTENDED]
     * <p></p>[AdEnum.AdSize.SMALL_BANNER_EXTENDED]
     * <p></p>[AdEnum.AdSize.ALL]
     */
    fun setAdSizeType(sizeType: Int) {
        // An unknown size type keeps the current adSize instead of failing. A list holder
        // therefore stays on its RECTANGLE_BANNER default.
        adSize = when (sizeType) {
            AdEnum.AdSize.ALL.adSizeType -> AdEnum.AdSize.ALL
            AdEnum.AdSize.BANNER.adSizeType -> AdEnum.AdSize.BANNER
            AdEnum.AdSize.MEDIUM_BANNER.adSizeType -> AdEnum.AdSize.MEDIUM_BANNER
            AdEnum.AdSize.RECTANGLE_BANNER.adSizeType -> AdEnum.AdSize.RECTANGLE_BANNER
            AdEnum.AdSize.RECTANGLE_BANNER_EXTENDED.adSizeType -> AdEnum.AdSize.RECTANGLE_BANNER_EXTENDED
            AdEnum.AdSize.SMALL_BANNER_EXTENDED.adSizeType -> AdEnum.AdSize.SMALL_BANNER_EXTENDED
            else -> adSize
        }
    }

    /**
     * This method returns true when in release mode and the ad is enabled.
     */
    fun canLoadAdNow() =
        isReleaseMode && isEnabled

    /**
     * This is timer counter.
     */
    var timer_counter: Long
        get() = parseLong(pref, TIMER_COUNTER)
        set(value) {
            // Stored under TIMER_COUNTER, so every holder with the same advertiser and ad name
            // shares this value.
            saveLong(prefEditor, TIMER_COUNTER, value)
        }

    /**
     * set current milli to timer_counter
     */
    fun setCurrentTimeIn_timer_counter() {
        timer_counter = AdSupportTimeUtil.currentMilli
    }
}
