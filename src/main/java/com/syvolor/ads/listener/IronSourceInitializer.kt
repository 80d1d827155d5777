package com.syvolor.ads.listener

/**
 * IronSource setup of a screen. buildIronSourceConfig runs in onCreate and reports the key and test
 * suite flag through onIronSourceInitialise.
 */
interface IronSourceInitializer {
    fun buildIronSourceConfig()
    fun onIronSourceInitialise(isTestSuiteMode: Boolean, appKey: String)
}
