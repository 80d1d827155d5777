/*
 * Builds the settings screen: onCreate inflates the layout, takes shared helpers from the
 * application object, styles the toolbar and turns each settings row into a titled, clickable
 * entry that opens another screen, a store page or a browser link. Each row goes through
 * getViewForScreen, which sets and styles its title and hands the row back so its click listener
 * can be chained on. Two banner slots, ad1 and ad2, are built by initAdLayouts and then filled by
 * the matching postStartServingBannerAd method, each driven by its own ad configuration in
 * appData. The stop and destroy hooks forward to both slots, while the interstitial, reward and
 * network hooks do nothing here.
 */
package com.team.agecalculator.page

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.net.download.Downloader
import com.syvolor.common.toolbar.ToolbarContent
import com.syvolor.common.util.PlayStoreLink
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.Caller
import com.team.agecalculator.util.getApp

class SettingsActivity : SubActivity() {


    /**
     * These lateinit fields are set only in onCreate, so reading one before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbarContent: ToolbarContent
    private lateinit var downloader: Downloader
    private lateinit var caller: Caller
    private lateinit var appData: AppData

    private val link: PlayStoreLink = PlayStoreLink()
    /**
     * Both slots stay null until the initAdLayouts callbacks assign them, and every use goes
     * through a safe call, so a slot that was never built is skipped.
     */
    private var ad1: BannerAdObjectProvider? = null
    private var ad2: BannerAdObjectProvider? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.l_setting)

        val app = getApp()
        appData = app.appData
        caller = app.caller
        downloader = app.downloader

        // The two calls take their own config objects, and the serve methods below read those same
        // objects again.
        prepareBannerAd1(appData.ad_settings_b_1)
        prepareBannerAd2(appData.ad_settings_b_2)

        toolbarContent = ToolbarContent(this, true)
        toolbarContent.setAttributes(
                R.color.c_toolbar_background_1,
                R.style.AppTheme_Toolbar_TitleText_App,
                R.style.AppTheme_Toolbar_Subtitle_App,
                R.color.c_toolbar_foreground_1)
        toolbarContent.setTitle(R.string.s_settings)

        // Each row is a container view holding a TextView with id x_title, which getViewForScreen
        // fills before the listener is attached to the whole row.
        findViewById<View>(R.id.x_language)
                .getViewForScreen(R.string.s_switch_language)
                .setOnClickListener {
                    // language argument left at its default
                    setNewLocale(
                            terminate = false,
                            launchIntent = HiddenActivity::class.java)
                }

        findViewById<View>(R.id.x_about)
                .getViewForScreen(R.string.s_about)
                .setOnClickListener { caller.openAboutActivity(this) }

        findViewById<View>(R.id.x_rating)
                .getViewForScreen(R.string.s_rating_and_review)
                .setOnClickListener { link.rateApp(this, "com.team.agecalculator") }

        // The title depends on appData.latestVersion: when it equals "1.00x" the row reads
        // s_changes, and any other value gives s_update, while both versions open the same update
        // page.
        findViewById<View>(R.id.x_update)
                .getViewForScreen(if (appData.latestVersion == "1.00x") R.string.s_changes else R.string.s_update)
                .setOnClickListener { caller.openAppUpdatePage(this) }

        findViewById<View>(R.id.x_contact)
                .getViewForScreen(R.string.s_contact)
                .setOnClickListener { caller.openContactActivity(this) }

        findViewById<View>(R.id.x_more_apps)
                .getViewForScreen(R.string.s_all_apps)
                .setOnClickListener { caller.openAllAppsActivity(this) }

        findViewById<View>(R.id.x_privacy)
                .getViewForScreen(R.string.s_privacy_policy)
                .setOnClickListener { downloader.openInBrowser(this, appData.privacy) }

        findViewById<View>(R.id.x_terms)
                .getViewForScreen(R.string.s_terms_and_conditions)
                .setOnClickListener { downloader.openInBrowser(this, appData.terms) }
    }


    /**
     * Finds the x_title TextView inside the receiver row, sets the given string resource, caps it
     * at two lines, applies the primary text color and 16sp size, and returns the receiver for
     * chaining. A row without x_title throws, since the result is stored in a non-null TextView.
     */
    private fun View.getViewForScreen(@StringRes title: Int): View {
        val txt: TextView = this.findViewById(R.id.x_title)
        txt.setText(title)
        tools.setMaxNumberOfLines(txt, 2)
        tools.setTextColor(txt, R.color.c_p_text_1)
        tools.setTextSize(txt, R.dimen.dimen_16_sp)
        return this
    }


    /**
     * Menu item handling, including the toolbar back arrow, is left to toolbarContent, and its
     * result is returned as is.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            toolbarContent.performBackButton(item)


    /**
     * Only a built slot is served. If the config says no ad may load now, or it has no advertiser,
     * the slot layout is hidden. Otherwise a banner is requested with the config's placement ID
     * and test-suite flag, and the result is stored on the slot's adView.
     */
    override fun postStartServingBannerAd1() {
        ad1?.let {
            if (appData.ad_settings_b_1.canLoadAdNow())
                appData.ad_settings_b_1.advertiser?.let { advertiser ->
                    it.adView = AdProvider.getBannerAd(
                            isTestSuite = appData.isTestingAd(advertiser),
                            placementId = appData.ad_settings_b_1.placementId,
                            fbAdQA = getString(R.string.s_fb_ad_qa),
                            context = this,
                            advertiser = advertiser,
                            adsListener = object : BannerAdsListener {
                                override fun onClicked() {
                                }

                                override fun onLoaded() {
                                    // The current time is stored on the config both on load and on
                                    // error, so a failed request is recorded the same way as a
                                    // shown ad.
                                    appData.ad_settings_b_1.setCurrentTimeIn_timer_counter()
                                }

                                override fun onLoggingImpression() {
                                }

                                override fun onError(errorCode: String, errorMessage: String) {
                                    appData.ad_settings_b_1.setCurrentTimeIn_timer_counter()
                                }
                            },
                            builder = it,
                            adObject = appData.ad_settings_b_1)
                } ?: it.hideLayout(true)
            else
                it.hideLayout(true)
        }
    }

    /**
     * Follows the same steps as slot 1 but reads ad_settings_b_2 and fills ad2.
     */
    override fun postStartServingBannerAd2() {
        ad2?.let {
            if (appData.ad_settings_b_2.canLoadAdNow())
                appData.ad_settings_b_2.advertiser?.let { advertiser ->
                    it.adView = AdProvider.getBannerAd(
                            isTestSuite = appData.isTestingAd(advertiser),
                            placementId = appData.ad_settings_b_2.placementId,
                            fbAdQA = getString(R.string.s_fb_ad_qa),
                            context = this,
                            advertiser = advertiser,
                            adsListener = object : BannerAdsListener {
                                override fun onClicked() {
                                }

                                override fun onLoaded() {
                                    appData.ad_settings_b_2.setCurrentTimeIn_timer_counter()
                                }

                                override fun onLoggingImpression() {
                                }

                                override fun onError(errorCode: String, errorMessage: String) {
                                    appData.ad_settings_b_2.setCurrentTimeIn_timer_counter()
                                }
                            },
                            builder = it,
                            adObject = appData.ad_settings_b_2)
                } ?: it.hideLayout(true)
            else
                it.hideLayout(true)
        }
    }

    /**
     * This screen has no third or fourth banner slot.
     */
    override fun postStartServingBannerAd3() {}

    override fun postStartServingBannerAd4() {}


    /**
     * Each call receives the current slot, its container view and its config, and hands back a
     * slot object through the lambda, which is then stored in ad1 or ad2.
     */
    override fun initAdLayouts() {
        buildUninitializedAdObjectForValidAdvertiser(
                ad1, findViewById<ViewGroup>(R.id.x_ad_body_1), tools, appData.ad_settings_b_1,
                appData.getAdStyle(appData.ad_settings_b_1.adSize)) { ad1 = it }
        buildUninitializedAdObjectForValidAdvertiser(
                ad2, findViewById<ViewGroup>(R.id.x_ad_body_2), tools, appData.ad_settings_b_2,
                appData.getAdStyle(appData.ad_settings_b_2.adSize)) { ad2 = it }
    }

    /**
     * The IronSource app key comes from a string resource, and test-suite mode comes from the
     * IRON_SOURCE entry of AdTestMode.
     */
    override fun buildIronSourceConfig() {
        onIronSourceInitialise(
                isTestSuiteMode = AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode,
                appKey = getString(R.string.s_is_id))
    }


    /**
     * Returning false means no Start.io interstitial is shown when the user presses back on this
     * screen.
     */
    override fun showStartIoInterstitialAdOnBackPress(): Boolean = false


    /**
     * Uses safe calls, so a slot that is still null is skipped.
     */
    override fun stopServingBanner() {
        ad1?.stopBanner()
        ad2?.stopBanner()
    }

    override fun destroyServingBanner() {
        ad1?.destroyBanner()
        ad2?.destroyBanner()
    }

    /**
     * This screen creates no interstitial or reward ads, so there is nothing to destroy.
     */
    override fun destroyServingInterstitial() {}

    override fun destroyServingReward() {}


    /**
     * A change in connectivity does not affect this screen.
     */
    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {}


    /**
     * None of the four interstitial slots are used on this screen.
     */
    override fun initInterstitialAd1() {}

    override fun initInterstitialAd2() {}

    override fun initInterstitialAd3() {}

    override fun initInterstitialAd4() {}
}
