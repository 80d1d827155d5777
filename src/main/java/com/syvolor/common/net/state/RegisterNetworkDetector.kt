package com.syvolor.common.net.state

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import com.syvolor.values.AndroidAPI

/**
 * Reports connection changes to networkStatus while active. activate and deactivate may each be
 * called more than once; only the first of a row has an effect.
 */
class RegisterNetworkDetector(private val networkStatus: NetworkStatus) {

    private var context: Context? = null
    private var callback: ConnectivityManager.NetworkCallback? = null
    private var receiver: BroadcastReceiver? = null

    fun activate(context: Context) {
        if (this.context != null) return
        val appContext = context.applicationContext
        this.context = appContext
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (AndroidAPI.IS_ABOVE_MARSHMALLOW) {
            // Follows the default network: a new one reports connected, losing it disconnected.
            callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    networkStatus.onNetworkStatusChange(appContext, true)
                }

                override fun onLost(network: Network) {
                    networkStatus.onNetworkStatusChange(appContext, false)
                }
            }.also { manager.registerDefaultNetworkCallback(it) }
        } else {
            // The sticky broadcast is skipped, so only real changes are reported.
            receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    if (!isInitialStickyBroadcast)
                        networkStatus.onNetworkStatusChange(c, NetworkState.isConnectingToInternet(c))
                }
            }.also {
                @Suppress("DEPRECATION")
                appContext.registerReceiver(it, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
        }
    }

    fun deactivate() {
        val appContext = context ?: return
        callback?.let {
            (appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                    .unregisterNetworkCallback(it)
        }
        receiver?.let { appContext.unregisterReceiver(it) }
        callback = null
        receiver = null
        context = null
    }
}
