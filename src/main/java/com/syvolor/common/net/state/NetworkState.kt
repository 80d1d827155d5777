package com.syvolor.common.net.state

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.syvolor.values.AndroidAPI

object NetworkState {

    /**
     * True when the active network runs over Wi-Fi, mobile data, Ethernet or a VPN (on older
     * systems: when the active network is connected).
     */
    fun isConnectingToInternet(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (AndroidAPI.IS_ABOVE_MARSHMALLOW) {
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return false)
                    ?: return false
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        } else {
            @Suppress("DEPRECATION")
            manager.activeNetworkInfo?.isConnected == true
        }
    }
}
