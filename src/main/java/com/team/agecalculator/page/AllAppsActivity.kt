/*
 * Shows a list of apps taken from the shared AppData, under a toolbar and a header line, and runs
 * two banner ad slots, ad_apps_b_1 and ad_apps_b_2. onCreate reads appData first, because the ad
 * preparation and the list both depend on it. ad1 and ad2 become non-null only when the callbacks
 * in initAdLayouts store a provider. Every later hook reaches them through safe calls, so a slot
 * that was never built is skipped. The hooks for banner slots 3 and 4, interstitials and rewards
 * do nothing here.
 */
package com.team.agecalculator.page

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.toolbar.ToolbarContent
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.adp.AppListAdapter
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.getApp

class AllAppsActivity : SubActivity() {
    /**
     * Assigned in onCreate; every ad hook reads it, so any hook that runs before that assignment
     * would throw.
     */
    private lateinit var appData: AppData
    private lateinit var toolbarContent: ToolbarContent

    /**
     * Stays null until the initAdLayouts callback stores a provider.
     */
    private var ad1: BannerAdObjectProvider? = null
    private var ad2: BannerAdObjectProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l_all_apps)
        // This must come before the prepareBannerAd calls below, which read their slot settings
        // from appData.
        appData = getApp().appData

        prepareBannerAd1(appData.ad_apps_b_1)
        prepareBannerAd2(appData.ad_apps_b_2)

        toolbarContent = ToolbarContent(this, true)
        toolbarContent.setAttributes(R.color.c_toolbar_background_1,
            R.style.AppTheme_Toolbar_TitleText_App,
            R.style.AppTheme_Toolbar_Subtitle_App,
            R.color.c_toolbar_foreground_1)
        toolbarContent.setTitle(R.string.s_all_apps)

        val xMoreTv = findViewById<TextView>(R.id.x_more_apps)
        tools.setTextColor(xMoreTv, R.color.c_p_text_1)
        tools.setTextSize(xMoreTv, R.dimen.dimen_14_sp)
        tools.setItalicText(xMoreTv)
        xMoreTv.setText(R.string.s_our_more_apps_you_might_be_interested_in)
        tools.setTextViewGravity(xMoreTv, Gravity.CENTER_HORIZONTAL)

        val xListView = findViewById<RecyclerView>(R.id.x_listview)
        tools.linearRecyclerLayoutManager(xListView, false)
        val adapter = AppListAdapter(this)
        xListView.adapter = adapter
        xListView.itemAnimator = DefaultItemAnimator()

        // getDrawable can return null; in that case the decoration keeps its default divider
        // instead of d_line_1.
        val divider = ContextCompat.getDrawable(this, R.drawable.d_line_1)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        if (divider != null) {
            itemDecoration.setDrawable(divider)
        }
        xListView.addItemDecoration(itemDecoration)

        // The rows come from appData.appList and are added after the adapter has been attached to
        // the list.
        adapter.addItems(appData.appList)
    }

    /**
     * The toolbar decides whether the item counts as handled, and its result is returned as is.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return toolbarContent.performBackButton(item)
    }

    override fun showStartIoInterstitialAdOnBackPress(): Boolean {
        return false
    }

    /**
     * The test-suite flag comes from the AppData enum and the app id from a string resource. Both
     * are passed on to onIronSourceInitialise.
     */
    override fun buildIronSourceConfig() {
        val isTestMode = AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode
        val appId = getString(R.string.s_is_id)
        onIronSourceInitialise(isTestMode, appId)
    }

    /**
     * Connectivity changes trigger nothing on this screen.
     */
    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {

    }

    /**
     * Each call gets the current provider, the slot's container view, the slot settings and a
     * style chosen by that slot's ad size. The lambda writes the returned provider back into ad1
     * or ad2.
     */
    override fun initAdLayouts() {
        buildUninitializedAdObjectForValidAdvertiser(ad1,
            findViewById(R.id.x_ad_body_1),
            tools,
            appData.ad_apps_b_1,
            appData.getAdStyle(appData.ad_apps_b_1.adSize)) { bannerAdObjectProvider ->
            ad1 = bannerAdObjectProvider
        }
        buildUninitializedAdObjectForValidAdvertiser(ad2,
            findViewById(R.id.x_ad_body_2),
            tools,
            appData.ad_apps_b_2,
            appData.getAdStyle(appData.ad_apps_b_2.adSize)) { bannerAdObjectProvider ->
            ad2 = bannerAdObjectProvider
        }
    }

    /**
     * Runs only when ad1 exists. Inside run, hideLayout and setAdView act on the provider, not on
     * the activity. The layout is hidden and no request is made if canLoadAdNow fails or the slot
     * has no advertiser.
     */
    override fun postStartServingBannerAd1() {
        ad1?.run {
            if (!appData.ad_apps_b_1.canLoadAdNow()) {
                hideLayout(true)
                return
            }

            val advertiser = appData.ad_apps_b_1.advertiser
            if (advertiser == null) {
                hideLayout(true)
            } else {
                // The activity goes in as this@AllAppsActivity, while the later plain this is the
                // ad1 provider from the run block.
                val bannerAdView = AdProvider.getBannerAd(
                    appData.isTestingAd(advertiser),
                    appData.ad_apps_b_1.placementId,
                    getString(R.string.s_fb_ad_qa),
                    this@AllAppsActivity,
                    advertiser,
                    object : BannerAdsListener {
                        // Both an error and a successful load restamp the slot's timer counter, so
                        // the stamp moves on every finished attempt whatever its result.
                        override fun onError(errorCode: String, errorMessage: String) {
                            appData.ad_apps_b_1.setCurrentTimeIn_timer_counter()
                        }

                        override fun onLoaded() {
                            appData.ad_apps_b_1.setCurrentTimeIn_timer_counter()
                        }

                        override fun onClicked() {}

                        override fun onLoggingImpression() {}
                    },
                    this,
                    appData.ad_apps_b_1
                )
                setAdView(bannerAdView)
            }
        }
    }

    /**
     * This mirrors slot 1 step for step but uses ad2 and the ad_apps_b_2 settings, so a change to
     * one slot usually needs the same change in the other.
     */
    override fun postStartServingBannerAd2() {
        ad2?.run {
            if (!appData.ad_apps_b_2.canLoadAdNow()) {
                hideLayout(true)
                return
            }

            val advertiser = appData.ad_apps_b_2.advertiser
            if (advertiser == null) {
                hideLayout(true)
            } else {
                val bannerAdView = AdProvider.getBannerAd(
                    appData.isTestingAd(advertiser),
                    appData.ad_apps_b_2.placementId,
                    getString(R.string.s_fb_ad_qa),
                    this@AllAppsActivity,
                    advertiser,
                    object : BannerAdsListener {
                        override fun onError(errorCode: String, errorMessage: String) {
                            appData.ad_apps_b_2.setCurrentTimeIn_timer_counter()
                        }

                        override fun onLoaded() {
                            appData.ad_apps_b_2.setCurrentTimeIn_timer_counter()
                        }

                        override fun onClicked() {}

                        override fun onLoggingImpression() {}
                    },
                    this,
                    appData.ad_apps_b_2
                )
                setAdView(bannerAdView)
            }
        }
    }

    /**
     * This screen has only two banner slots, so slots 3 and 4 do nothing.
     */
    override fun postStartServingBannerAd3() {

    }

    override fun postStartServingBannerAd4() {

    }

    /**
     * No interstitial ads are set up on this screen.
     */
    override fun initInterstitialAd1() {
    }

    override fun initInterstitialAd2() {
    }

    override fun initInterstitialAd3() {
    }

    override fun initInterstitialAd4() {
    }

    /**
     * Safe calls skip any slot whose provider was never built.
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
     * There are no interstitial or reward ads here, so there is nothing to destroy.
     */
    override fun destroyServingInterstitial() {

    }

    override fun destroyServingReward() {

    }
}
