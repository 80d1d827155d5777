/*
 * Base activity that sends any non-null exception passed to onException to Crashlytics.
 */
package com.team.agecalculator

import com.syvolor.ads.ui.AdSupportActivity
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

abstract class SubActivity: AdSupportActivity() {
    override fun onException(e: Throwable?) {
        e?.let { Firebase.crashlytics.recordException(it) } 
    } 


}
