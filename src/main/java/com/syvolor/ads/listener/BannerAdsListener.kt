package com.syvolor.ads.listener

/**
 * Events of one banner request.
 */
interface BannerAdsListener {
    fun onLoaded()
    fun onLoggingImpression()
    fun onClicked()
    fun onError(errorCode: String, errorMessage: String)
}
