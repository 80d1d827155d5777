/*
 * Shows the FAQ text as HTML under a toolbar with a back button, and runs two banner slots. The ad
 * methods are overrides of hooks declared above this class. initAdLayouts builds a provider for
 * each slot, the postStartServing methods load a banner into it, and stop and destroy pass on to
 * the providers. Slots 1 and 2 each pair a provider field with an AppData config holder, and every
 * method reads that same pair. The interstitial, reward and other banner hooks do nothing here.
 */
package com.team.agecalculator.page

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.ui.config.single.AdBannerConfigHolder
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.toolbar.ToolbarContent
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.app

/**
 * The about page: questions and answers on the app's features, with two banner slots.
 */
class FAQsActivity : SubActivity() {
    private var ad1: BannerAdObjectProvider? = null
    private var ad2: BannerAdObjectProvider? = null
    private lateinit var toolbarContent: ToolbarContent
    private lateinit var appData: AppData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l_faqs)
        appData = app.appData

        // These receive the same config holders that initAdLayouts and serveBanner later read for
        // slots 1 and 2.
        prepareBannerAd1(appData.ad_about_b_1)
        prepareBannerAd2(appData.ad_about_b_2)

        // toolbarContent is lateinit and is set only here. onOptionsItemSelected reads it, so it
        // must exist before any menu item is chosen.
        toolbarContent = ToolbarContent(this, true)
        toolbarContent.setAttributes(
            R.color.c_toolbar_background_1,
            R.style.AppTheme_Toolbar_TitleText_App,
            R.style.AppTheme_Toolbar_Subtitle_App,
            R.color.c_toolbar_foreground_1
        )
        toolbarContent.setTitle(R.string.s_about)

        // The FAQ string resource holds HTML, which tools renders into x_text.
        tools.showHtmlOnTextView(findViewById<TextView>(R.id.x_text), getString(R.string.s_faqs))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item goes to toolbarContent, and its answer is returned as whether the item
        // was handled.
        return toolbarContent.performBackButton(item)
    }

    /********************************************     Following methods are for Ads      *************************************************/

    override fun buildIronSourceConfig() {
        // Passes AppData's IronSource test-suite flag and the app id resource.
        onIronSourceInitialise(AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode, getString(R.string.s_is_id))
    }

    override fun initAdLayouts() {
        // Each call gets the current provider and a callback that stores the one it builds. ad1
        // and ad2 stay null until that callback runs, and every later ad method skips a null slot.
        buildUninitializedAdObjectForValidAdvertiser(ad1, findViewById(R.id.x_ad_body_1), tools, appData.ad_about_b_1, appData.getAdStyle(appData.ad_about_b_1.adSize)) { ad1 = it }
        buildUninitializedAdObjectForValidAdvertiser(ad2, findViewById(R.id.x_ad_body_2), tools, appData.ad_about_b_2, appData.getAdStyle(appData.ad_about_b_2.adSize)) { ad2 = it }
    }

    /**
     * This page has no interstitial slots, so these hooks are empty.
     */
    override fun initInterstitialAd1() = Unit

    override fun initInterstitialAd2() = Unit

    override fun initInterstitialAd3() = Unit

    override fun initInterstitialAd4() = Unit

    override fun postStartServingBannerAd1() {
        // Slot 1 loads only once its provider exists, and serveBanner then asks its holder whether
        // now is the time.
        ad1?.let { provider -> serveBanner(provider, appData.ad_about_b_1) }
    }

    override fun postStartServingBannerAd2() {
        ad2?.let { provider -> serveBanner(provider, appData.ad_about_b_2) }
    }

    /**
     * The layout is hidden whenever the slot can't load now or has no advertiser.
     */
    private fun serveBanner(provider: BannerAdObjectProvider, holder: AdBannerConfigHolder) {
        // The hide is reached through the elvis. Either takeIf gives null for a holder that can't
        // load now, or advertiser?.let gives null for a holder without an advertiser.
        holder.takeIf { it.canLoadAdNow() }?.let { ad ->
            ad.advertiser?.let {
                provider.setAdView(
                    AdProvider.getBannerAd(
                        appData.isTestingAd(it),
                        ad.placementId,
                        getString(R.string.s_fb_ad_qa),
                        this, it,
                        object : BannerAdsListener {
                            // Both outcomes record the current time on the holder, so a failed
                            // request restarts the slot's timer just as a loaded one does. Clicks
                            // and impressions change nothing.
                            override fun onError(errorCode: String, errorMessage: String) { holder.setCurrentTimeIn_timer_counter() }
                            override fun onLoaded() { holder.setCurrentTimeIn_timer_counter() }
                            override fun onClicked() = Unit
                            override fun onLoggingImpression() = Unit
                        }, provider, ad
                    )
                )
            }
        } ?: provider.hideLayout(true)
    }

    override fun postStartServingBannerAd3() = Unit

    override fun postStartServingBannerAd4() = Unit

    /**
     * Back press on this page shows no interstitial.
     */
    override fun showStartIoInterstitialAdOnBackPress() = false

    override fun stopServingBanner() {
        // The ?. calls skip a slot whose provider was never built.
        ad1?.stopBanner()
        ad2?.stopBanner()
    }

    override fun destroyServingBanner() {
        ad1?.destroyBanner()
        ad2?.destroyBanner()
    }

    override fun destroyServingInterstitial() = Unit

    override fun destroyServingReward() = Unit

    /**
     * Network changes are ignored on this page.
     */
    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) = Unit

    /********************************************     Above methods are for Ads      *************************************************/
}
