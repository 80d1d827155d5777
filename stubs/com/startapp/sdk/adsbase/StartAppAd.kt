// Stand-in for the StartApp ads SDK (StartAppAd): serves no ad; splash, back-press and autostitial ads never show.
package com.startapp.sdk.adsbase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.startapp.sdk.ads.splash.SplashConfig

object StartAppAd {

    fun showSplash(activity: Activity, savedInstanceState: Bundle?, splashConfig: SplashConfig) {}

    fun onBackPressed(context: Context) {}

    fun disableSplash() {}

    fun enableAutoInterstitial() {}

    fun disableAutoInterstitial() {}

    fun setAutoInterstitialPreferences(preferences: AutoInterstitialPreferences) {}
}
