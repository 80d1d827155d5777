// Stand-in for the StartApp ads SDK (autostitial settings): holds the values it is given; no ad is shown.
package com.startapp.sdk.adsbase

class AutoInterstitialPreferences {
    private var secondsBetweenAds = 0
    private var activitiesBetweenAds = 0

    fun setSecondsBetweenAds(seconds: Int): AutoInterstitialPreferences =
        apply { secondsBetweenAds = seconds }

    fun setActivitiesBetweenAds(activities: Int): AutoInterstitialPreferences =
        apply { activitiesBetweenAds = activities }
}
