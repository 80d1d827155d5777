package com.syvolor.common.page

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.syvolor.common.R
import com.syvolor.common.net.state.NetworkState

/**
 * The offline page (l_a_network) opened by IntentCalls.openNetworkActivity. Retry closes it once
 * the device is online again; otherwise a toast asks to check the connection.
 */
class NetworkActivity : LanguageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l_a_network)
        findViewById<View>(R.id.x_retry).setOnClickListener {
            if (NetworkState.isConnectingToInternet(this)) finish()
            else Toast.makeText(this, R.string.s_please_check_your_net_connection_and_try_again, Toast.LENGTH_SHORT).show()
        }
    }
}
