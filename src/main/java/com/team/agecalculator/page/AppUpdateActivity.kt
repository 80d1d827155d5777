/*
 * Shows a page that compares the fixed string "1.00x", displayed as the installed version, with
 * appData.latestVersion. When they match, the page acts as a change log with a Cancel button;
 * otherwise it becomes an update prompt with a shaking Update button that opens the Play Store.
 * onCreate loads appData first because the banner, toolbar, field and button setup all read it.
 * Back navigation is blocked while an update is mandatory and the versions differ. Two banner
 * slots work together: initAdLayouts fills ad1 and ad2 through callbacks, the postStartServing
 * methods load them, and the stop and destroy methods act on both.
 */
package com.team.agecalculator.page

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Button
import android.widget.TableRow
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.toolbar.ToolbarContent
import com.syvolor.common.transition.Transitions
import com.syvolor.common.util.PlayStoreLink
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.app
import com.team.agecalculator.views.EntryBox

class AppUpdateActivity : SubActivity() {
    /**
     * Stays null until the callback in initAdLayouts assigns it, and every banner method reaches
     * it through ?. so calls made before then do nothing.
     */
    private var ad1: BannerAdObjectProvider? = null
    private var ad2: BannerAdObjectProvider? = null
    private lateinit var toolbarContent: ToolbarContent
    private lateinit var installedVersion: EntryBox
    private lateinit var latestVersion: EntryBox
    private lateinit var changes: EntryBox
    private lateinit var btn: Button
    private lateinit var appData: AppData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l_app_update_page)
        // Must run before the four setup calls, because each one reads the lateinit appData and
        // would throw if it were not yet set.
        appData = app.appData

        prepareBanners()
        initToolbar()
        fillData()
        initButton()
    }

    private fun prepareBanners() {
        // Example: a latestVersion of "1.00x" gives "Changes" and "2.00" gives "Update". Both
        // banner objects get the name before prepareBannerAd1 and prepareBannerAd2 receive them.
        val pageName = if (appData.latestVersion == "1.00x") "Changes" else "Update"

        appData.ad_update_b_1.pageName = pageName
        appData.ad_update_b_2.pageName = pageName

        prepareBannerAd1(appData.ad_update_b_1)
        prepareBannerAd2(appData.ad_update_b_2)

    }

    private fun fillData() {
        installedVersion = EntryBox(findViewById(R.id.x_installed_version), tools)
        latestVersion = EntryBox(findViewById(R.id.x_latest_version), tools)
        changes = EntryBox(findViewById(R.id.x_changes), tools)

        installedVersion.title.setText(R.string.s_installed_version)
        installedVersion.notes.setText("1.00x")

        latestVersion.title.setText(R.string.s_new_version)
        latestVersion.notes.setText(appData.latestVersion)

        // Lifting the length cap to Integer.MAX_VALUE keeps a long change list from being cut off.
        tools.setMaxLength(changes.notes, Integer.MAX_VALUE)

        // The three notes fields are made non-focusable so the entry boxes only display text and
        // never take input.
        tools.setViewFocusable(installedVersion.notes, false)
        tools.setViewFocusable(latestVersion.notes, false)
        tools.setViewFocusable(changes.notes, false)

        installedVersion.notes.setHint("")
        latestVersion.notes.setHint("")
        changes.notes.setHint("")
        changes.title.setText(R.string.s_changes)
        // The multi-line flag lets the change text wrap over several lines instead of staying on
        // one.
        changes.notes.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        tools.setTextViewMinimumHeight(changes.notes, R.dimen.dimen_40_dp)
        tools.setTextViewGravity(changes.notes, Gravity.TOP or Gravity.START)

        tools.setHeightWidth(ViewGroup.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, changes.notes)

        // Runs last so the HTML change text fills a field that already has its final height, width
        // and gravity.
        tools.showHtmlOnTextView(changes.notes, appData.changes)
    }

    private fun initButton() {
        val transitions = Transitions()
        btn = findViewById(R.id.x_btn)
        btn.setBackgroundResource(R.drawable.d_button_1)
        // The foreground is applied before the branch, so the shake in the update case animates
        // the styled button.
        transitions.setForegroundOnView(btn, 0, ContextCompat.getColor(this, R.color.c_green_8), R.drawable.d_button_1)
        // The same version comparison decides the label. The shake draws attention only when a
        // newer version exists.
        if (appData.latestVersion == "1.00x") {
            btn.setText(getString(R.string.s_cancel))
        } else {
            btn.setText(getString(R.string.s_update))
            transitions.startTransition(btn, R.anim.a_shake)
        }
        btn.setOnClickListener {
            // Checked again at click time, so the action follows appData as it is when tapped.
            // Cancel goes through onBackPressed and its mandatory-update gate.
            if (appData.latestVersion == "1.00x") {
                onBackPressed()
            } else {
                PlayStoreLink().checkForUpdate(this, "com.team.agecalculator")
            }
        }
    }

    private fun initToolbar() {
        toolbarContent = ToolbarContent(this, true)
        toolbarContent.setAttributes(
            R.color.c_toolbar_background_1,
            R.style.AppTheme_Toolbar_TitleText_App,
            R.style.AppTheme_Toolbar_Subtitle_App,
            R.color.c_toolbar_foreground_1
        )

        // The title follows the same version comparison used for the banner page name and the
        // button.
        toolbarContent.setTitle(if (appData.latestVersion == "1.00x") R.string.s_changes else R.string.s_app_update_available)
    }

    // *******************************************     following two methods handle the back button     ************************************************* //

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's back item is handled entirely by ToolbarContent.
        return toolbarContent.performBackButton(item)
    }

    override fun onBackPressed() {
        // The checks run in order. A non-mandatory update always leaves, and a mandatory one
        // leaves only when the versions match. Example: isMandatoryUpdate true with latestVersion
        // "2.00" shows the toast and keeps the page open.
        if (!appData.isMandatoryUpdate) {
            super.onBackPressed()
        } else if (appData.latestVersion == "1.00x") {
            super.onBackPressed()
        } else {
            Toast.makeText(this, R.string.s_this_update_is_mandatory_please_click_update, Toast.LENGTH_SHORT).show()
        }
    }

    /********************************************     Following methods are for Ads      *************************************************/

    override fun buildIronSourceConfig() {
        // The test-suite flag comes from the IRON_SOURCE entry of AdTestMode.
        onIronSourceInitialise(AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode, getString(R.string.s_is_id))
    }

    override fun initAdLayouts() {
        // Each call gets the current provider and the slot's style from its adSize. The built
        // provider is kept only through the lambda that assigns the field.
        buildUninitializedAdObjectForValidAdvertiser(ad1, findViewById(R.id.x_ad_body_1), tools, appData.ad_update_b_1, appData.getAdStyle(appData.ad_update_b_1.adSize)) { ad1 = it }
        buildUninitializedAdObjectForValidAdvertiser(ad2, findViewById(R.id.x_ad_body_2), tools, appData.ad_update_b_2, appData.getAdStyle(appData.ad_update_b_2.adSize)) { ad2 = it }
    }

    /**
     * The page uses no interstitial ads, so all four interstitial hooks do nothing.
     */
    override fun initInterstitialAd1() = Unit

    override fun initInterstitialAd2() = Unit

    override fun initInterstitialAd3() = Unit

    override fun initInterstitialAd4() = Unit

    override fun postStartServingBannerAd1() {
        // The layout is hidden when canLoadAdNow() is false or advertiser is null, because either
        // case makes the chain null and reaches the elvis branch.
        ad1?.let { provider ->
            appData.ad_update_b_1.takeIf { it.canLoadAdNow() }?.let { ad ->
                ad.advertiser?.let {
                    provider.setAdView(
                        AdProvider.getBannerAd(
                            appData.isTestingAd(it),
                            ad.placementId,
                            getString(R.string.s_fb_ad_qa),
                            this, it,
                            object : BannerAdsListener {
                                // Both an error and a successful load stamp the slot's timer, so a
                                // failed request updates it just as a served one does.
                                override fun onError(errorCode: String, errorMessage: String) { with(appData) { ad_update_b_1.setCurrentTimeIn_timer_counter() } }
                                override fun onLoaded() { with(appData) { ad_update_b_1.setCurrentTimeIn_timer_counter() } }
                                override fun onClicked() = Unit
                                override fun onLoggingImpression() = Unit
                            }, provider, ad
                        )
                    )
                }
            } ?: provider.hideLayout(true)
        }
    }

    override fun postStartServingBannerAd2() {
        // Mirrors postStartServingBannerAd1 for the second slot, using ad_update_b_2 and its own
        // timer.
        ad2?.let { provider ->
            appData.ad_update_b_2.takeIf { it.canLoadAdNow() }?.let { ad ->
                ad.advertiser?.let {
                    provider.setAdView(
                        AdProvider.getBannerAd(
                            appData.isTestingAd(it),
                            ad.placementId,
                            getString(R.string.s_fb_ad_qa),
                            this, it,
                            object : BannerAdsListener {
                                override fun onError(errorCode: String, errorMessage: String) { with(appData) { ad_update_b_2.setCurrentTimeIn_timer_counter() } }
                                override fun onLoaded() { with(appData) { ad_update_b_2.setCurrentTimeIn_timer_counter() } }
                                override fun onClicked() = Unit
                                override fun onLoggingImpression() = Unit
                            }, provider, ad
                        )
                    )
                }
            } ?: provider.hideLayout(true)
        }
    }

    /**
     * Only two banner slots exist on this page, so slots 3 and 4 are no-ops.
     */
    override fun postStartServingBannerAd3() = Unit

    override fun postStartServingBannerAd4() = Unit

    /**
     * Returning false means no Start.io interstitial is shown when leaving by back press.
     */
    override fun showStartIoInterstitialAdOnBackPress() = false

    /**
     * Stops both slots, and a slot whose provider is still null is skipped.
     */
    override fun stopServingBanner() {
        ad1?.stopBanner()
        ad2?.stopBanner()
    }

    /**
     * Destroys both banners, again skipping any slot that was never built.
     */
    override fun destroyServingBanner() {
        ad1?.destroyBanner()
        ad2?.destroyBanner()
    }

    override fun destroyServingInterstitial() = Unit

    override fun destroyServingReward() = Unit

    /**
     * Connectivity changes are ignored, so banners that failed offline are not retried from here.
     */
    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) = Unit

    /********************************************     Above methods are for Ads      *************************************************/
}
