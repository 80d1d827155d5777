// Stand-in for the SafeDK ad-monitoring SDK (DexBridge): its application hook does nothing.
package com.safedk.android.internal

import android.app.Application

object DexBridge {

    fun appClassOnCreateBefore(application: Application) {}
}
