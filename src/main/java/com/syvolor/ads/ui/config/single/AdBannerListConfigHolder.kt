package com.syvolor.ads.ui.config.single

import android.content.SharedPreferences
import com.syvolor.ads.util.AdEnum
import com.syvolor.ads.util.BaseAppData

/**
 * Holds the configuration of a banner ad shown inside a list.
 */
class AdBannerListConfigHolder internal constructor(
    private val isReleaseMode: Boolean,
    baseAppData: BaseAppData,
    pref: SharedPreferences,
    prefEditor: SharedPreferences.Editor,
    adPrefName: String,
    pageName: String
) : AdBannerConfigHolder(isReleaseMode, baseAppData, pref, prefEditor, adPrefName, pageName) {
    private var gapItem = 0
    private var fixedPosition = 0

    /**
     * Set first ad size type - [AdEnum.AdSize.RECTANGLE_BANNER]
     */
    init {
        // Runs after the parent's initializers, replacing its BANNER default. A parsed AdSize may
        // still override it later.
        adSize = AdEnum.AdSize.RECTANGLE_BANNER
    }

    /**
     * @param gapItem - this value used for calculate position of ad item to show
     */
    fun setGapItem(gapItem: Int) {
        this.gapItem = gapItem
    }

    /**
     * @param fixedPosition - position at which the ad item is always shown
     */
    fun setFixedPosition(fixedPosition: Int) {
        this.fixedPosition = fixedPosition
    }

    /**
     * Check the position of item which must be show the ad.
     * @return this method return true if an ad must be shown at this position.
     */
    fun canShowAd(position: Int): Boolean {
        // Checks run in this order. First fixedPosition, then position 0, then the gap. For
        // example, gapItem 5 and fixedPosition 2 give 2, 5, 10, 15 and so on. Position 0 shows an
        // ad only when fixedPosition is 0.
        return if (isReleaseMode && isEnabled) {
            if (fixedPosition == position) {
                return true
            }
            if (position == 0) {
                return false
            }
            // A gapItem of 0 or 1 turns off repeating, and the short-circuit keeps position % 0
            // from ever being evaluated.
            gapItem > 1 && position % gapItem == 0
        } else false
    }
}
