package com.syvolor.common.net.state

import android.content.Context

/**
 * Told by RegisterNetworkDetector whenever the device's connection comes or goes; may be called
 * from a background thread.
 */
interface NetworkStatus {
    fun onNetworkStatusChange(context: Context?, isConnected: Boolean)
}
