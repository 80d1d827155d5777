// Stand-in for the network-facing part of the ad layer that shows Qureka dialog ads
// (com.syvolor.ads.provider.QurekaAdProvider): serves no ad. The callback gets onError and the close action runs.
package com.syvolor.ads.provider

import android.app.Activity
import com.syvolor.ads.listener.InterstitialAdsListener
import com.syvolor.ads.ui.config.single.AdDialogConfigHolder
import com.syvolor.ads.ui.config.single.AdStyleHolder
import com.syvolor.common.attrs.Tools

object QurekaAdProvider {

    fun loadDialog(
        activity: Activity,
        tools: Tools,
        adCallback: InterstitialAdsListener,
        adConfigHolder: AdDialogConfigHolder,
        adStyle: AdStyleHolder?,
        onCloseAction: (() -> Unit)?
    ) {
        adCallback.onError("3", "No ad served (qureka)")
        onCloseAction?.invoke()
    }
}
