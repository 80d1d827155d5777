/*
 * Takes the app from a bare progress screen to its first real page. A failed config load opens a
 * retry dialog that loads again. The licence checker's two non-routing callbacks share one popup
 * that checks again. On both dialogs, the other button finishes the activity. licenseChecker is
 * the only state kept: each check replaces it, and onDestroy releases the last one. route reads
 * the launch intent, opens the next page and finishes this one.
 */
package com.team.agecalculator.page

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.vending.licensing.usage.LicenseChecker
import com.syvolor.common.listener.ActionPerformer
import com.syvolor.common.page.BaseActivity
import com.team.agecalculator.R
import com.team.agecalculator.model.GreetingModel
import com.team.agecalculator.receiver.NotificationModel
import com.team.agecalculator.receiver.ScheduleNotification
import com.team.agecalculator.server.Calls
import com.team.agecalculator.util.DialogBox
import com.team.agecalculator.util.getApp

/**
 * The app's start: loads the config, builds the ad configs, schedules the daily alarm, then runs
 * the licence check and routes only when the licence is allowed.
 */
class LaunchActivity : BaseActivity() {
    private lateinit var progressBar: ProgressBar
    private var licenseChecker: LicenseChecker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressBar = ProgressBar(this)
        setContentView(progressBar)
        loadConfig()
    }

    /**
     * The retry button calls this again, so every retry starts a new Calls request with the same
     * progress bar.
     */
    private fun loadConfig() {
        val app = getApp()
        Calls().call(this, progressBar, app.appData, object : ActionPerformer {
            override fun perform() {
                app.buildAdConfigs(this@LaunchActivity)
                ScheduleNotification().schedule(this@LaunchActivity)
                // The licence flags are read only after a successful load, from the AppData passed
                // to Calls. Without licenseCheck, or when the check is marked skipped, routing
                // follows at once.
                if (app.appData.licenseCheck && !app.appData.isLicenceCheckSkipped) checkLicense()
                else route()
            }
        }, object : ActionPerformer {
            override fun perform() {
                // Failure path: positive runs the whole load again, and negative closes this start
                // page.
                val popup = DialogBox.retryDialog(this@LaunchActivity, tools)
                popup.positive.setOnClickListener {
                    popup.dismiss()
                    loadConfig()
                }
                popup.negative.setOnClickListener {
                    popup.dismiss()
                    finish()
                }
            }
        })
    }

    private fun checkLicense() {
        // Any earlier checker is destroyed before a retry makes a new one, so only the latest is
        // kept and released in onDestroy.
        licenseChecker?.destroy()
        licenseChecker = LicenseChecker(this, getString(R.string.s_license_key),
            { route() }, { _, _ -> showLicensePopup() }, { showLicensePopup() })
        // Of the three callbacks, the first routes. The other two both show the licence popup, and
        // the second ignores its two values.
        licenseChecker?.startCheck()
    }

    private fun showLicensePopup() {
        val popup = Dialog(this)
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE)
        popup.setContentView(R.layout.l_license_popup)
        // Not cancellable, so back can't close it and the user must pick retry or cancel.
        popup.setCancelable(false)
        popup.findViewById<TextView>(R.id.x_retry).setOnClickListener {
            popup.dismiss()
            checkLicense()
        }
        popup.findViewById<TextView>(R.id.x_cancel).setOnClickListener {
            popup.dismiss()
            finish()
        }
        popup.show()
        // As SimplePopup: the popup spans the screen width, so each button label stays on one line.
        popup.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A greeting link opens the greeting, notification extras open the sheet on their filter,
     * anything else opens Home.
     */
    private fun route() {
        // data is checked before extras, so an intent that carries both opens the greeting.
        // Whatever opens, finish() follows, so back from the next page doesn't return here.
        val caller = getApp().caller
        val data = intent.data
        val extras = intent.extras
        if (data != null) {
            // The greeting model is filled from the link's query keys and values.
            val model = GreetingModel(true)
            model.setFromMap(model.getQueryKeyValueMap(data))
            caller.openGreeting(this, model)
        } else if (extras != null) {
            val model = NotificationModel()
            model.setData(extras)
            caller.openEventListPage(this, model.pageSessionTag(this))
        } else {
            caller.openHomePage(this)
        }
        finish()
    }

    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) = Unit

    override fun onDestroy() {
        // Releases the last checker before the activity goes.
        licenseChecker?.destroy()
        super.onDestroy()
    }
}
