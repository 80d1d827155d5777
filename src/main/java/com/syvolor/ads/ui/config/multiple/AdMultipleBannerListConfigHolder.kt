package com.syvolor.ads.ui.config.multiple

import android.content.SharedPreferences
import com.syvolor.ads.ui.config.single.AdBannerListConfigHolder
import com.syvolor.ads.util.BaseAppData

/**
 * Holds several banner list ad configurations for one ad name and page.
 */
class AdMultipleBannerListConfigHolder internal constructor(
    private val isReleaseMode: Boolean,
    private val baseAppData: BaseAppData,
    private val pref: SharedPreferences,
    private val prefEditor: SharedPreferences.Editor,
    private val adName: String,
    private val pageName: String
) {
    /**
     * Stays empty until initArray runs, so getValidAdObject returns null before any configuration
     * is parsed.
     */
    private var array = emptyArray<AdBannerListConfigHolder>()

    /**
     * Replaces any earlier holders. All new holders share the same prefs, ad name and page, so
     * holders with the same advertiser read and write one timer key.
     */
    fun initArray(arraySize: Int): Array<AdBannerListConfigHolder> {
        array = Array(arraySize) {
            AdBannerListConfigHolder(isReleaseMode, baseAppData, pref, prefEditor, adName, pageName)
        }
        return array
    }

    /**
     * Returns the first configuration that can show an ad at the given position, or null.
     * @param position - position in some array (list/recycler view)
     */
    fun getValidAdObject(position: Int): AdBannerListConfigHolder? {
        // Array order is priority: the first match wins, so an earlier entry hides later ones at
        // positions they share.
        for (adConfigHolder in array) {
            if (adConfigHolder.canShowAd(position))
                return adConfigHolder
        }
        return null
    }
}
