package com.syvolor.ads.ui.config.multiple

import com.syvolor.ads.ui.config.single.AdStyleHolder
import com.syvolor.ads.util.AdEnum

/**
 * Holds the ad styles of one ad size, one entry per advertiser.
 */
class AdMultipleStyleHolder internal constructor() {
    /**
     * Stays empty until initArray runs, so getStyle returns null before any configuration is
     * parsed.
     */
    private var array = emptyArray<AdStyleHolder>()

    /**
     * Replaces any earlier styles.
     */
    fun initArray(arraySize: Int): Array<AdStyleHolder> {
        array = Array(arraySize) { AdStyleHolder() }
        return array
    }

    /**
     * Returns the first enabled style of the advertiser, or null.
     */
    fun getStyle(advertiser: AdEnum.Advertiser): AdStyleHolder? =
        array.firstOrNull { it.isEnabled && it.advertiserId == advertiser.id }
}
