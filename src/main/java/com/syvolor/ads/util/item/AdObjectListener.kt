package com.syvolor.ads.util.item

/**
 * Network side of a served ad: stops and releases it.
 */
interface AdObjectListener {
    fun onStop(adObject: AdObject)
    fun onDestroy(adObject: AdObject)
}
