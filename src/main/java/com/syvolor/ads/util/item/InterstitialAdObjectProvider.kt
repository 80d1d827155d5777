package com.syvolor.ads.util.item

/**
 * Keeps a loaded interstitial until the page releases it.
 */
class InterstitialAdObjectProvider(
    private var adObject: AdObject?,
    private val listener: AdObjectListener?
) {
    /**
     * Releases the ad once; later calls do nothing.
     */
    fun destroyInterstitial() {
        adObject?.let { listener?.onDestroy(it) }
        adObject = null
    }
}
