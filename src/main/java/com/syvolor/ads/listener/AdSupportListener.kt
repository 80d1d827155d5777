package com.syvolor.ads.listener

import com.syvolor.ads.ui.config.single.AdDialogConfigHolder

/**
 * Implemented by screens that can show the dialog ad.
 */
interface AdSupportListener {

    /**
     * Shows the dialog ad of the given slot when it may load now. callback is the close action: it
     * runs when the dialog closes, or at once when no dialog is shown.
     */
    fun showDialogAd1(adDialogConfigHolder: AdDialogConfigHolder, callback: (() -> Unit)? = null)
}
