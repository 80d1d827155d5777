// Stand-in for the network-facing part of the ad layer (com.syvolor.ads.provider.AdProvider, the bridge to
// Facebook, AdMob, IronSource, MoPub, StartIO, AppLovin and Qureka): serves no ad. Every request ends in the
// listener's onError, a banner slot is hidden and no ad object is handed back.
package com.syvolor.ads.provider

import android.app.Activity
import android.content.Context
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.listener.InterstitialAdsListener
import com.syvolor.ads.ui.config.single.AdBannerConfigHolder
import com.syvolor.ads.util.AdEnum
import com.syvolor.ads.util.callback.InterstitialAdCallbackProvider
import com.syvolor.ads.util.item.AdObject
import com.syvolor.ads.util.item.BannerAdObjectProvider

object AdProvider {
    private const val NO_FILL = "3"
    private const val NO_FILL_MESSAGE = "No ad served"

    fun initFacebook(context: Context) {}

    fun initAppLovin(
        context: Context,
        isTesting: Boolean,
        isTestSuiteMode: Boolean,
        testDeviceAdvertisingIds: List<String>
    ) {}

    /**
     * @return the served banner, here always null
     */
    fun getBannerAd(
        isTestSuite: Boolean,
        placementId: String,
        fbAdQA: String,
        context: Context,
        advertiser: AdEnum.Advertiser,
        adsListener: BannerAdsListener,
        builder: BannerAdObjectProvider,
        adObject: AdBannerConfigHolder
    ): AdObject? {
        builder.hideLayout(true)
        adsListener.onError(NO_FILL, "$NO_FILL_MESSAGE (${advertiser.advertiser})")
        return null
    }

    /**
     * @param preloadOnly - keep the loaded ad instead of showing it at once
     * @param callbackProvider - would receive the loaded ad; never called here
     */
    fun getInterstitialAd(
        isTestSuite: Boolean,
        placementId: String,
        fbAdQA: String,
        context: Activity,
        advertiser: AdEnum.Advertiser,
        adsListener: InterstitialAdsListener,
        pageName: String,
        adName: String,
        preloadOnly: Boolean = false,
        callbackProvider: InterstitialAdCallbackProvider
    ) {
        adsListener.onError(NO_FILL, "$NO_FILL_MESSAGE (${advertiser.advertiser})")
    }
}
