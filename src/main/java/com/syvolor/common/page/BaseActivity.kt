/*
 * Abstract activity base that ties network monitoring and an optional result launcher to the
 * activity lifecycle. onCreate reads the shared Tools from the application, creates the network
 * detector and, only when the subclass also implements ActivityResultListener, builds a result
 * launcher. onResume activates the detector and may run an immediate connectivity check, while
 * onPause and onStop deactivate it. Every status change reaches the subclass's
 * onNetworkStatusChanged on the UI thread, and a lost connection also opens the network activity
 * through IntentCalls.
 */
package com.syvolor.common.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syvolor.common.attrs.Tools
import com.syvolor.common.listener.ActivityResultListener
import com.syvolor.common.net.state.NetworkState
import com.syvolor.common.net.state.NetworkStatus
import com.syvolor.common.net.state.RegisterNetworkDetector
import com.syvolor.common.util.IntentCalls
import com.syvolor.common.util.Logger
import com.syvolor.common.util.SingleActivityResultIntent
import com.syvolor.common.util.getActivityResultLauncher
import com.syvolor.common.util.getBaseApp
import com.syvolor.values.AndroidAPI

abstract class BaseActivity : LanguageActivity(), NetworkStatus {

    lateinit var tools: Tools
    private lateinit var intentOpen: IntentCalls
    private lateinit var singleActivityResultIntent: SingleActivityResultIntent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (this as? ActivityResultListener)?.let {
            // Left uninitialized for subclasses that do not implement ActivityResultListener,
            // which startIntentActivityForResult checks before use.
            singleActivityResultIntent = getActivityResultLauncher(it)
        }
        tools = getBaseApp().tools
        registerNetworkDetector()
    }

    /**
     * A null requestCode starts the intent plainly; a non-null code with no launcher logs and also
     * starts it plainly, so the result is then never delivered.
     */
    fun startIntentActivityForResult(intent: Intent, requestCode: Int?) {
        requestCode?.let {
            if (::singleActivityResultIntent.isInitialized) {
                // Stored on the shared wrapper right before launching, so it replaces any code
                // from an earlier request.
                singleActivityResultIntent.requestCode = it
                singleActivityResultIntent.activityResultLauncher.launch(intent)
            } else {
                Logger.logError("ActivityResultLauncher", "Result Callback  not initialized using ActivityResultListener, falling back to startActivity()")
                startActivity(intent)
            }
        } ?: startActivity(intent)
    }

    private var registerNetworkDetector: RegisterNetworkDetector? = null

    private fun registerNetworkDetector() {
        registerNetworkDetector = RegisterNetworkDetector(this)
    }

    private fun registerNetworkBroadcast() {
        registerNetworkDetector?.activate(this)
        // With the flag true every resume checks connectivity at once; after
        // avoidInitialNetworkCheckAtPageLaunch the first resume skips the check and resets the
        // flag, so later resumes check again.
        if (initialNetworkCheckAtPageLaunch) NetworkState.isConnectingToInternet(this)
                .also { onNetworkStatusChange(this, it) }
        else initialNetworkCheckAtPageLaunch = true
    }

    private var initialNetworkCheckAtPageLaunch: Boolean = true
    /**
     * Only affects the next onResume, so it must be called before that, for example in onCreate.
     */
    fun avoidInitialNetworkCheckAtPageLaunch() {
        initialNetworkCheckAtPageLaunch = false
    }

    override fun onNetworkStatusChange(context: Context?, isConnected: Boolean) {
        // Skipped while the activity is finishing; runOnUiThread keeps the subclass callback and
        // navigation on the main thread whatever thread reported the change.
        if (!isFinishing)
            runOnUiThread {
                onNetworkStatusChanged(context, isConnected)
                if (!isConnected) {
                    // Created once, on the first disconnection, and reused afterwards.
                    if (!::intentOpen.isInitialized) intentOpen = IntentCalls()
                    intentOpen.openNetworkActivity(this)
                }
            }
    }

    override fun onResume() {
        super.onResume()
        registerNetworkBroadcast()
    }

    override fun onPause() {
        registerNetworkDetector?.deactivate()
        super.onPause()
    }

    override fun onStop() {
        // Also deactivated here, after onPause has already done so, before the matching activate
        // in the next onResume.
        registerNetworkDetector?.deactivate()
        super.onStop()
    }

    abstract fun onNetworkStatusChanged(context: Context?, isConnected: Boolean)

    override fun onBackPressed() {
        super.onBackPressed()
        // When AndroidAPI.IS_ABOVE_R is true the activity is finished explicitly after the default
        // back handling.
        if (AndroidAPI.IS_ABOVE_R) finish()
    }
}
