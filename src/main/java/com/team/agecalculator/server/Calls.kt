/*
 * Loads the app's remote configuration in one pass, copies it into a shared AppData object, and
 * then reports the outcome through two optional callbacks. Calls.call hands doCoroutineTask three
 * blocks: one shows the progress bar, one fetches and parses the JSON, and one picks a callback
 * and hides the bar. The parsing block fills AppData section by section in a fixed order and makes
 * more GET requests for an ads index and for the app list. Any missing key, wrong type or failed
 * request stops the load at that point. The local isError flag is the only state that carries the
 * parse outcome to the final block.
 */
package com.team.agecalculator.server

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.syvolor.ads.sdk.qureka.QurekaSdk
import com.syvolor.ads.util.AdParser
import com.syvolor.common.listener.ActionPerformer
import com.syvolor.common.net.conn.Connector
import com.syvolor.common.net.state.CheckNetState
import com.syvolor.common.page.BaseActivity
import com.syvolor.common.util.Logger
import com.syvolor.common.util.doCoroutineTask
import com.syvolor.values.model.AppModel
import com.syvolor.values.model.AppText
import com.team.agecalculator.R
import com.team.agecalculator.model.GreetingAssetModel
import com.team.agecalculator.util.AppData
import org.json.JSONArray
import org.json.JSONObject

class Calls : Connector() {

    /**
     * Both callbacks may be null, and a null one is simply skipped for its outcome.
     * actionPerformerActive is used for both the offline case and the error case, so the callback
     * alone does not tell the caller which of the two happened.
     */
    fun call(
        activity: BaseActivity, progressBar: ProgressBar, appData: AppData,
        actionPerformerSuccess: ActionPerformer?,
        actionPerformerActive: ActionPerformer?,
    ) {
        // The parsing block sets this flag and the final block reads it, so the final block must
        // run after parsing for the flag to mean anything. Because it is local, each call starts
        // with false.
        var isError = false
        activity.lifecycleScope.doCoroutineTask({
            // The bar is shown before any request is made and is hidden again only at the end of
            // the final block.
            progressBar.visibility = View.VISIBLE
        }, {
            try {
                val parser = AdParser()

                // A JVM system property can override the config address; if it is unset, the
                // built-in default is used. A response that is not a JSON object makes the
                // JSONObject constructor throw into the catch below.
                val response = doGetCall(System.getProperty("agecalculator.config.url", "https://config.example/v1/index_25.json"))
                val root = JSONObject(response)
                appData.apply {
                    // getInt, getBoolean and getString throw when a key is missing or has the
                    // wrong type, so each of these top-level keys must be present.
                    versionCode = root.getInt("VersionCode")
                    licenseCheck = root.getBoolean("LicenseCheck")
                    storeCheck = root.getBoolean("StoreCheck")
                    markerImageUrl = root.getString("MarkerImage")
                    token = root.getString("GoogleDriveToken")
                    privacy = root.getString("Privacy")
                    terms = root.getString("Terms")
                    isGreetingEnabled = root.getBoolean("Greeting")
                    sendGreetingEnabled = root.getBoolean("SendGreetingEnabled")
                    sendGreetingWeekEnabled = root.getBoolean("SendGreetingWeekEnabled")
                }

                //greeting assets
                val assetObject = root.getJSONObject("Assets")
                // Clearing first stops a repeated call from adding to old entries. After a full
                // load, index 0 holds the hdpi set and index 1 the xhdpi set; if the xhdpi block
                // lacks a key, only the hdpi entry is in the list when the exception reaches the
                // catch.
                appData.greetingAssets.clear()
                assetObject.getJSONObject("hdpi").apply {
                    appData.greetingAssets.add(
                        GreetingAssetModel().also {
                            // The JSON key "Bday" fills birthday, and all seven keys are required
                            // for each density.
                            it.drape = getString("Drape")
                            it.light = getString("Light")
                            it.anniversary = getString("Anniversary")
                            it.birthday = getString("Bday")
                            it.line = getString("Line")
                            it.balloon = getString("Balloon")
                            it.ribbon = getString("Ribbon")
                        })
                }
                assetObject.getJSONObject("xhdpi").apply {
                    appData.greetingAssets.add(
                        GreetingAssetModel().also {
                            it.drape = getString("Drape")
                            it.light = getString("Light")
                            it.anniversary = getString("Anniversary")
                            it.birthday = getString("Bday")
                            it.line = getString("Line")
                            it.balloon = getString("Balloon")
                            it.ribbon = getString("Ribbon")
                        })
                }

                //vendors
                root.getJSONArray("Vendors").let {
                    // The list is cleared only after the "Vendors" array has been found. Entries
                    // are copied in array order and duplicates are kept.
                    appData.vendors.clear()
                    for (i in 0 until it.length()) {
                        appData.vendors.add(it.getString(i))
                    }
                }

                //styles
                root.getJSONObject("Style").apply {
                    // The same Style object is passed to all four calls, and the key name picks
                    // which part of it fills each holder.
                    parser.initMultipleStyleConfigHolder(
                        appData.ad_all_style_holder, this, "All"
                    )
                    parser.initMultipleStyleConfigHolder(
                        appData.ad_banner_style_holder, this, "Banner"
                    )
                    parser.initMultipleStyleConfigHolder(
                        appData.ad_rectangle_banner_style_holder, this, "RectangleBanner"
                    )
                    parser.initMultipleStyleConfigHolder(
                        appData.ad_banner_extended_style_holder, this, "BannerExtended"
                    )

                }

                //promote
                root.getJSONObject("Promote").apply {
                    // All three Promote keys are required, even when IsVisible is false.
                    appData.promoteAppIcon = getString("Icon")
                    appData.promoteIsVisible = getBoolean("IsVisible")
                    appData.promoteAppPackage = getString("Package")
                }

                //update
                root.getJSONObject("Update").apply {
                    // Version is stored as a string and is not compared with anything here.
                    appData.isMandatoryUpdate = getBoolean("Mandatory")
                    appData.latestVersion = getString("Version")
                    appData.changes = getString("Changes")
                }

                //AD
                root.getJSONObject("ADs").apply {
                    //get qureka index
                    QurekaSdk.parseConfig(doGetCall(getString("QurekaIndex")))
                    //start io
                    parser.initStartIOConfig(appData, this)

                    // Before this point, QurekaIndex has already caused a nested request whose
                    // body goes to QurekaSdk.parseConfig, so a failure there skips all ad parsing
                    // below. Interstitial holders receive this Individual object together with a
                    // key, which leaves the key lookup to the parser.
                    getJSONObject("Individual").apply {
                        //interstitial
                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_home_i_1, this, "home_i_1"
                        )
                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_home_i_2, this, "home_i_2"
                        )
                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_entry_i_1, this, "entry_i_1"
                        )
                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_list_i_1, this, "list_i_1"
                        )

                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_sheet_i_1, this, "sheet_i_1"
                        )
                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_sheet_i_2, this, "sheet_i_2"
                        )
                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_sheet_i_3, this, "sheet_i_3"
                        )
                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_sheet_i_4, this, "sheet_i_4"
                        )
                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_greeting_i_1, this, "greeting_i_1"
                        )

                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_calc_i_1, this, "calc_i_1"
                        )
                        parser.initMultipleInterstitialConfigHolder(
                            appData.ad_calc_i_2, this, "calc_i_2"
                        )

                        //banner
                        parser.initBannerAdConfigHolder(
                            appData.ad_launch_b_1, this.getJSONArray("launch_b_1")
                        )
                        // Banner holders get their array through getJSONArray, so a missing banner
                        // key throws here, before the parser is called.
                        parser.initBannerAdConfigHolder(
                            appData.ad_launch_b_2, this.getJSONArray("launch_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_launch_b_3, this.getJSONArray("launch_b_3")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_home_b_1, this.getJSONArray("home_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_home_b_2, this.getJSONArray("home_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_home_b_3, this.getJSONArray("home_b_3")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_home_b_4, this.getJSONArray("home_b_4")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_list_b_1, this.getJSONArray("list_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_list_b_2, this.getJSONArray("list_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_list_b_3, this.getJSONArray("list_b_3")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_sheet_b_1, this.getJSONArray("sheet_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_entry_b_1, this.getJSONArray("entry_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_entry_b_2, this.getJSONArray("entry_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_sheetreport_b_1,
                            this.getJSONArray("sheetreport_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_sheetreport_b_2,
                            this.getJSONArray("sheetreport_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_userreport_b_1, this.getJSONArray("userreport_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_userreport_b_2, this.getJSONArray("userreport_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_userreport_b_3, this.getJSONArray("userreport_b_3")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_userreport_b_4, this.getJSONArray("userreport_b_4")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_calc_b_1, this.getJSONArray("calc_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_calc_b_2, this.getJSONArray("calc_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_calc_b_3, this.getJSONArray("calc_b_3")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_settings_b_1, this.getJSONArray("settings_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_settings_b_2, this.getJSONArray("settings_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_contact_b_1, this.getJSONArray("contact_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_contact_b_2, this.getJSONArray("contact_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_apps_b_1, this.getJSONArray("apps_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_apps_b_2, this.getJSONArray("apps_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_about_b_1, this.getJSONArray("about_b_1")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_about_b_2, this.getJSONArray("about_b_2")
                        )
                        parser.initBannerAdConfigHolder(
                            appData.ad_update_b_1, this.getJSONArray("update_b_1")
                        )
                        // The last banner entries are followed by one dialog holder, which is read
                        // from home_d_1 in the same way.
                        parser.initBannerAdConfigHolder(
                            appData.ad_update_b_2, this.getJSONArray("update_b_2")
                        )
                        //Dialog
                        parser.initDialogAdConfigHolder(
                            appData.ad_home_d_1, this.getJSONArray("home_d_1")
                        )
                    }

                    //List
                    getJSONObject("List").apply {
                        // The List section is read separately from Individual and holds only
                        // listsheet_b_1, which is looked up by key inside the parser.
                        parser.initMultipleBannerListConfigHolder(
                            appData.ad_listsheet_b_1, this, "listsheet_b_1"
                        )
                    }
                }

                //Apps
                doGetCall(
                    root.getString(
                        if (appData.versionCode == 25)
                            "AppList"
                        else
                            "AppListFallback"
                    )
                ).let {
                    // Each load replaces appList. A response that is not a JSON array throws and
                    // aborts the whole load.
                    appData.appList.clear()
                    // The list address comes from AppList when the VersionCode read above is
                    // exactly 25, and from AppListFallback for any other value such as 24 or 26.
                    // Only the chosen key has to exist in the root object.
                    JSONArray(it).apply {
                        for (i in 0 until length()) {
                            // Each element must be a JSON object, because getJSONObject throws on
                            // anything else.
                            getJSONObject(i).let { obj ->
                                AppModel().also { app ->
                                    app.appIcon = obj.getString("Icon")
                                    app.appPackage = obj.getString("Package")
                                    app.tag = obj.getBoolean("Tag")
                                    // Tag and Enabled are required even for entries that end up
                                    // skipped.
                                    app.enabled = obj.getBoolean("Enabled")

                                    // Text must hold both an "en" and a "hi" object, each with
                                    // Name and Desc. Any other language entries are ignored.
                                    obj.getJSONObject("Text").let { text ->
                                        AppText().also { at ->
                                            text.getJSONObject("en").let { txt ->
                                                at.appName = txt.getString("Name")
                                                at.appDesc = txt.getString("Desc")
                                                // The English text is put in the map only after both
                                                // of its strings have been read.
                                                app.appText["en"] = at
                                            }
                                        }

                                        AppText().also { at ->
                                            text.getJSONObject("hi").let { txt ->
                                                at.appName = txt.getString("Name")
                                                at.appDesc = txt.getString("Desc")
                                                // The Hindi text is stored the same way, so a
                                                // complete AppModel always has both keys in appText.
                                                app.appText["hi"] = at
                                            }
                                        }
                                    }

                                    // The enabled filter runs only after every field has been
                                    // parsed. A malformed entry that is disabled still aborts the
                                    // whole load, and the enabled apps keep their order from the
                                    // array.
                                    if (app.enabled == true) {
                                        appData.appList.add(app)
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                // Fields and lists written before the failing step stay set until this call, so
                // appData.clear() runs on any failure, whether it comes from the network or from
                // parsing. The exception is only logged and is not rethrown.
                appData.clear()
                isError = true
                Logger.logError("Config", e.toString())
            }
        }, {
            // Connectivity is checked before isError. If a request fails because the device is
            // offline, actionPerformerActive runs without the error toast.
            if (!CheckNetState.isNetActive(activity)) {
                actionPerformerActive?.perform()
            } else if (isError) {
                // The toast uses the progress bar's context, so the activity parameter is needed
                // here only for the network check.
                Toast.makeText(
                    progressBar.context, R.string.s_something_went_wrong, Toast.LENGTH_SHORT
                ).show()
                actionPerformerActive?.perform()
            } else {
                actionPerformerSuccess?.perform()
            }

            // The bar is hidden after whichever callback ran, so it is hidden after the success,
            // error and offline cases alike.
            progressBar.visibility = View.GONE
        })
    }
}
