package com.syvolor.ads.ui

import android.content.Context
import androidx.annotation.IntegerRes
import com.startapp.sdk.adsbase.AutoInterstitialPreferences
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.sdk.qureka.QurekaSdk
import com.syvolor.common.attrs.Tools
import com.syvolor.common.lib.GlideImageLoader
import com.syvolor.common.net.download.Downloader
import com.syvolor.common.page.BaseApp

/**
 * Application base of apps that show ads. The app builds each network's setup once its config is
 * loaded. Outside release mode no network is asked for ads.
 */
abstract class AdBaseApp : BaseApp() {

    abstract fun isReleaseMode(): Boolean

    fun buildFBConfig(context: Context) {
        if (isReleaseMode()) AdProvider.initFacebook(context)
    }

    /**
     * @param appId - integer resource holding the StartIO app id
     * @param autostitialSecondGap - seconds between autostitial ads
     * @param autostitialActivityGap - activities between autostitial ads
     */
    fun buildStartIOConfig(
        context: Context,
        @IntegerRes appId: Int,
        splashDisabled: Boolean,
        returnAdEnabled: Boolean,
        autostitialSecondGap: Int,
        autostitialActivityGap: Int,
        isTesting: Boolean
    ) {
        val releaseMode = isReleaseMode()
        StartAppSDK.init(context, context.resources.getInteger(appId).toString(), returnAdEnabled && releaseMode)
        StartAppSDK.setTestAdsEnabled(isTesting)
        if (splashDisabled || !releaseMode) StartAppAd.disableSplash()
        if (releaseMode) {
            StartAppAd.setAutoInterstitialPreferences(
                AutoInterstitialPreferences()
                    .setSecondsBetweenAds(autostitialSecondGap)
                    .setActivitiesBetweenAds(autostitialActivityGap)
            )
            StartAppAd.enableAutoInterstitial()
        } else {
            StartAppAd.disableAutoInterstitial()
        }
    }

    /**
     * @param testDeviceAdvertisingIds - advertising ids of devices that get test ads
     */
    fun buildAppLovinConfig(
        context: Context,
        isTesting: Boolean,
        isTestSuiteMode: Boolean,
        testDeviceAdvertisingIds: List<String>
    ) {
        if (isReleaseMode())
            AdProvider.initAppLovin(context, isTesting, isTestSuiteMode, testDeviceAdvertisingIds)
    }

    fun buildQurekaConfig(
        isTesting: Boolean,
        downloader: Downloader,
        glideImageLoader: GlideImageLoader,
        tools: Tools
    ) {
        if (isReleaseMode()) QurekaSdk.init(this, isTesting, downloader, glideImageLoader, tools)
    }
}
