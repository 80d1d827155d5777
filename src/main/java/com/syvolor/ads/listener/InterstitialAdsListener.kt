package com.syvolor.ads.listener

/**
 * Events of one interstitial (or dialog) ad request.
 */
interface InterstitialAdsListener {
    fun onLoaded()
    fun onDisplayed()
    fun onDismissed()
    fun onLoggingImpression()
    fun onClicked()
    fun onError(errorCode: String, errorMessage: String)
}
