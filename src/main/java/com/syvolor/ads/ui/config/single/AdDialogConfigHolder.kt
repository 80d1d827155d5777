package com.syvolor.ads.ui.config.single

import android.content.SharedPreferences
import com.syvolor.ads.util.AdEnum
import com.syvolor.ads.util.BaseAppData

/**
 * Holds the configuration of a dialog ad. It keeps the same per-day count, gap and wait rules as
 * an interstitial of the same slot name.
 */
class AdDialogConfigHolder internal constructor(
    isReleaseMode: Boolean,
    baseAppData: BaseAppData,
    pref: SharedPreferences,
    prefEditor: SharedPreferences.Editor,
    adPrefName: String,
    pageName: String
) : AdInterstitialConfigHolder(isReleaseMode, baseAppData, pref, prefEditor, adPrefName, pageName) {

    fun canLoadDialogAdNow() = canLoadAdNow()

    /**
     * The style configured under "All" for this advertiser, or null.
     */
    fun getAdStyle(): AdStyleHolder? =
        advertiser?.let { baseAppData.getAdStyle(AdEnum.AdSize.ALL).getStyle(it) }
}
