package com.syvolor.ads.ui

import com.syvolor.ads.listener.InterstitialAdsListener
import com.syvolor.ads.ui.config.single.AdDialogConfigHolder

/**
 * Reports the outcome of a dialog ad to its slot, as the pages do for interstitials: a loaded
 * dialog starts the wait time, a failed one gives its attempt back.
 */
class DialogAdCallback(private val adDialogConfigHolder: AdDialogConfigHolder) : InterstitialAdsListener {

    override fun onLoaded() {
        adDialogConfigHolder.checkAndResetPerDayLimit(true)
    }

    override fun onDisplayed() {}

    override fun onDismissed() {}

    override fun onLoggingImpression() {}

    override fun onClicked() {}

    override fun onError(errorCode: String, errorMessage: String) {
        adDialogConfigHolder.checkAndResetPerDayLimit(false)
    }
}
