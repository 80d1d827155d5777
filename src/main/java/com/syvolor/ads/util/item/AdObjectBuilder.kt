package com.syvolor.ads.util.item

import android.view.View
import android.view.ViewGroup
import com.syvolor.ads.ui.config.multiple.AdMultipleStyleHolder
import com.syvolor.ads.ui.config.single.AdBannerConfigHolder
import com.syvolor.ads.ui.config.single.AdDialogConfigHolder
import com.syvolor.ads.ui.config.single.AdInterstitialConfigHolder
import com.syvolor.common.attrs.Tools

/**
 * Builds the banner object of a slot, not yet serving an ad. It runs on every prepare of a slot,
 * so an existing object is kept and onBuild is not called again. A slot whose config names no
 * known advertiser gets no object and its layout is hidden.
 */
fun buildUninitializedAdObjectForValidAdvertiser(
    adObject: BannerAdObjectProvider?,
    parent: ViewGroup,
    tools: Tools,
    adConfigHolder: AdBannerConfigHolder,
    adStyle: AdMultipleStyleHolder,
    onBuild: (BannerAdObjectProvider) -> Unit
) {
    if (adObject != null) return
    val advertiser = adConfigHolder.advertiser
    if (advertiser == null) {
        parent.visibility = View.GONE
        return
    }
    onBuild(BannerAdObjectProvider(parent, adStyle.getStyle(advertiser)))
}

/**
 * The dialog form of an interstitial configured with OverrideByDialog. It uses the same slot name,
 * so it shares the interstitial's per-day count and timer.
 */
fun AdInterstitialConfigHolder.getAdDialogConfigHolder(): AdDialogConfigHolder {
    val interstitial = this
    return AdDialogConfigHolder(isReleaseMode, baseAppData, pref, prefEditor, adPrefName, pageName).apply {
        setAdvertiserId(interstitial.advertiserId)
        setPlacementId(interstitial.placementId)
        setEnabled(interstitial.isEnabled)
        setPerDayLimit(interstitial.perDayLimit)
        setGapPerAd(interstitial.gapPerAd)
        setWaitTime(interstitial.waitTime)
        setAdName(interstitial.adName)
        setOverrideByDialog(true)
    }
}
