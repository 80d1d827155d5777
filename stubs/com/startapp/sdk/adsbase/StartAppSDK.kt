// Stand-in for the StartApp ads SDK (StartAppSDK): initialising does nothing; no ad is ever served.
package com.startapp.sdk.adsbase

import android.content.Context

object StartAppSDK {

    fun init(context: Context, appId: String, returnAdsEnabled: Boolean) {}

    fun setTestAdsEnabled(enabled: Boolean) {}
}
