/*
 * Shows a list of upcoming birthdays or events worked out from a date of birth passed in the
 * intent, with up to three banner ads and one interstitial ad around it. onCreate takes the shared
 * AppData and DateUtil from the application and hands the banner configs to the base class. It
 * then builds the toolbar, which hosts a progress bar, and then the views. initViews passes that
 * progress bar and the recycler to Process.buildDates, so initToolbar must run first. The
 * overridden ad hooks are invoked by SubActivity: initAdLayouts creates the banner holders, the
 * postStartServing methods attach an ad or hide its layout, and the stop and destroy hooks release
 * whatever exists.
 */
package com.team.agecalculator.page

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.listener.InterstitialAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.callback.InterstitialAdCallbackProvider
import com.syvolor.ads.util.item.AdObject
import com.syvolor.ads.util.item.AdObjectListener
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.InterstitialAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.toolbar.ToolbarContent
import com.syvolor.common.transition.Transitions
import com.syvolor.datetime.date.DateUtil
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.Process
import com.team.agecalculator.util.getApp

class ListActivity : SubActivity() {
    /**
     * Assigned in initToolbar and read by initViews, initTransitions and onOptionsItemSelected;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbarContent: ToolbarContent
    /**
     * Lives inside the toolbar container and is handed to Process.buildDates along with the
     * recycler.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var recycler: RecyclerView
    /**
     * Holds the ad configs used here: ad_list_b_1 to ad_list_b_3 for banners and ad_list_i_1 for
     * the interstitial.
     */
    private lateinit var appData: AppData
    private lateinit var dateUtil: DateUtil

    /**
     * Each banner holder stays null until initAdLayouts stores it through a callback; all later
     * uses go through ?. so a null holder is skipped.
     */
    private var ad1: BannerAdObjectProvider? = null
    private var ad2: BannerAdObjectProvider? = null
    private var ad3: BannerAdObjectProvider? = null
    /**
     * Set only by the interstitial onLoad callback and cleared again on error or dismissal, so at
     * most one loaded interstitial is held.
     */
    private var interstitial_list_i_1: InterstitialAdObjectProvider? = null

    private val transitions = Transitions()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l_date_list)
        val app = getApp(this)
        appData = app.appData
        dateUtil = app.getDateUtil(this)
        prepareBannerAd1(appData.ad_list_b_1)
        prepareBannerAd2(appData.ad_list_b_2)
        prepareBannerAd3(appData.ad_list_b_3)
        initToolbar()
        initViews()
        initTransitions()
        // validAdObject may be null, which initInterstitialAd1 also treats as "no interstitial".
        prepareInterstitialAd1(appData.ad_list_i_1.validAdObject)
    }

    // Initialise Toolbar
    private fun initToolbar() {
        toolbarContent = ToolbarContent(this, true)
        toolbarContent.setAttributes(
            R.color.c_toolbar_background_1,
            R.style.AppTheme_Toolbar_TitleText_App,
            R.style.AppTheme_Toolbar_Subtitle_App,
            R.color.c_toolbar_foreground_1
        )
        // The cast requires the root of l_control_progress to be a ProgressBar, otherwise it
        // throws ClassCastException.
        progressBar = tools.inflateView(
            this, R.layout.l_control_progress, toolbarContent.container
        ) as ProgressBar
        tools.changeProgressColor(progressBar, R.color.c_green_6)
        toolbarContent.addViewsInContainer(progressBar)
    }

    // Initialise Views
    private fun initViews() {
        recycler = findViewById(R.id.x_listview)
        tools.linearRecyclerLayoutManager(recycler, false)
        val extras = intent.extras
        // finish() only schedules closing, so onCreate still goes on to initTransitions and
        // prepareInterstitialAd1 after it.
        if (extras == null)
            finish()
        else {
            // getInt returns 0 when "Data" is missing, so the title would then show 0 and
            // buildDates gets a count of 0.
            val yearCount = extras.getInt("Data")
            val isEvent = extras.getBoolean("Event", false)
            val titleTemplate = getString(
                if (isEvent) R.string.s_next_10_upcoming_events
                else R.string.s_next_10_upcoming_birthdays
            )
            // The title text contains "10" as a placeholder for the requested count
            toolbarContent.setTitle(titleTemplate.replace("10", yearCount.toString()))
            // The !! throws NullPointerException when extras exist but carry no "DOB" string.
            val dob = extras.getString("DOB")!!
            // The date is day-month-year with the month one above its 1-based number, the form
            // getInCalendar reads: "07-4-1990" is 7 March 1990.
            val dobCalendar = dateUtil.getInCalendar(dob, "dd-MM-yyyy", false)
            // Filling the list and driving the progress bar are left to Process, which receives
            // both views and the parsed calendar.
            val generator = Process()
            generator.buildDates(this, progressBar, recycler, dobCalendar, yearCount)
        }
    }

    // Initialise Transitions
    private fun initTransitions() {
        // Only the app bar is animated, using the a_move_left animation.
        transitions.startTransition(toolbarContent.appBarLayout, R.anim.a_move_left)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Back handling is delegated to the toolbar, which decides from the menu item whether the
        // event is consumed.
        return toolbarContent.performBackButton(item)
    }

    override fun buildIronSourceConfig() {
        // Test-suite mode comes from a fixed AppData flag, and the app id comes from resources.
        onIronSourceInitialise(
            AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode, getString(R.string.s_is_id)
        )
    }

    /**
     * Each call gets the current holder and the container view for one slot; the lambda writes the
     * built holder back to the field, because the function cannot assign the property itself.
     */
    override fun initAdLayouts() {
        buildUninitializedAdObjectForValidAdvertiser(
            ad1, findViewById(R.id.x_ad_body_1), tools,
            appData.ad_list_b_1, appData.getAdStyle(appData.ad_list_b_1.adSize)
        ) { ad1 = it }
        buildUninitializedAdObjectForValidAdvertiser(
            ad2, findViewById(R.id.x_ad_body_2), tools,
            appData.ad_list_b_2, appData.getAdStyle(appData.ad_list_b_2.adSize)
        ) { ad2 = it }
        buildUninitializedAdObjectForValidAdvertiser(
            ad3, findViewById(R.id.x_ad_body_3), tools,
            appData.ad_list_b_3, appData.getAdStyle(appData.ad_list_b_3.adSize)
        ) { ad3 = it }
    }

    /**
     * There are three outcomes: a null ad1 does nothing, a config that cannot load now or has no
     * advertiser hides the slot, and otherwise a fresh banner view is attached.
     */
    override fun postStartServingBannerAd1() {
        ad1?.let {
            if (appData.ad_list_b_1.canLoadAdNow())
                appData.ad_list_b_1.advertiser?.let { advertiser ->

                    val isTestSuite = appData.isTestingAd(advertiser)
                    it.setAdView(
                        AdProvider.getBannerAd(
                            isTestSuite = isTestSuite,
                            placementId = appData.ad_list_b_1.placementId,
                            fbAdQA = getString(R.string.s_fb_ad_qa),
                            context = this,
                            advertiser = advertiser,
                            adsListener = object : BannerAdsListener {
                                override fun onLoaded() {
                                    // Success and failure both record the current time in the
                                    // config, so its timer restarts from the last attempt either
                                    // way.
                                    appData.ad_list_b_1.setCurrentTimeIn_timer_counter()
                                }

                                override fun onClicked() {
                                }

                                override fun onError(errorCode: String, errorMessage: String) {
                                    appData.ad_list_b_1.setCurrentTimeIn_timer_counter()
                                }

                                override fun onLoggingImpression() {
                                }
                            },
                            builder = it,
                            adObject = appData.ad_list_b_1
                        )
                    )
                } ?: it.hideLayout(true)
            else it.hideLayout(true)
        }
    }

    /**
     * Same flow as the first banner, driven by ad2 and ad_list_b_2.
     */
    override fun postStartServingBannerAd2() {
        ad2?.let {
            if (appData.ad_list_b_2.canLoadAdNow())
                appData.ad_list_b_2.advertiser?.let { advertiser ->

                    val isTestSuite = appData.isTestingAd(advertiser)
                    it.setAdView(
                        AdProvider.getBannerAd(
                            isTestSuite = isTestSuite,
                            placementId = appData.ad_list_b_2.placementId,
                            fbAdQA = getString(R.string.s_fb_ad_qa),
                            context = this,
                            advertiser = advertiser,
                            adsListener = object : BannerAdsListener {
                                override fun onLoaded() {
                                    appData.ad_list_b_2.setCurrentTimeIn_timer_counter()
                                }

                                override fun onClicked() {
                                }

                                override fun onError(errorCode: String, errorMessage: String) {
                                    appData.ad_list_b_2.setCurrentTimeIn_timer_counter()
                                }

                                override fun onLoggingImpression() {
                                }
                            },
                            builder = it,
                            adObject = appData.ad_list_b_2
                        )
                    )
                } ?: it.hideLayout(true)
            else it.hideLayout(true)
        }
    }

    /**
     * Same flow as the first banner, driven by ad3 and ad_list_b_3.
     */
    override fun postStartServingBannerAd3() {
        ad3?.let {
            if (appData.ad_list_b_3.canLoadAdNow())
                appData.ad_list_b_3.advertiser?.let { advertiser ->

                    val isTestSuite = appData.isTestingAd(advertiser)
                    it.setAdView(
                        AdProvider.getBannerAd(
                            isTestSuite = isTestSuite,
                            placementId = appData.ad_list_b_3.placementId,
                            fbAdQA = getString(R.string.s_fb_ad_qa),
                            context = this,
                            advertiser = advertiser,
                            adsListener = object : BannerAdsListener {
                                override fun onLoaded() {
                                    appData.ad_list_b_3.setCurrentTimeIn_timer_counter()
                                }

                                override fun onClicked() {
                                }

                                override fun onError(errorCode: String, errorMessage: String) {
                                    appData.ad_list_b_3.setCurrentTimeIn_timer_counter()
                                }

                                override fun onLoggingImpression() {
                                }
                            },
                            builder = it,
                            adObject = appData.ad_list_b_3
                        )
                    )
                } ?: it.hideLayout(true)
            else it.hideLayout(true)
        }
    }

    /**
     * This screen has only three banner slots, so the fourth hook does nothing.
     */
    override fun postStartServingBannerAd4() {
    }

    /**
     * Skips any slot whose holder was never built.
     */
    override fun stopServingBanner() {
        ad1?.stopBanner()
        ad2?.stopBanner()
        ad3?.stopBanner()
    }

    /**
     * Holders are kept after destroyBanner; only their banners are destroyed.
     */
    override fun destroyServingBanner() {
        ad1?.destroyBanner()
        ad2?.destroyBanner()
        ad3?.destroyBanner()
    }

    /**
     * Does nothing when no interstitial is loaded or it was already cleared.
     */
    override fun destroyServingInterstitial() {
        interstitial_list_i_1?.destroyInterstitial()
    }

    /**
     * A request is made only when a valid config exists, it may load now and it has an advertiser;
     * otherwise nothing happens and interstitial_list_i_1 stays null.
     */
    override fun initInterstitialAd1() {
        appData.ad_list_i_1.validAdObject?.let { adObject ->
            if (adObject.canLoadAdNow()) {
                adObject.advertiser?.let { advertiser ->

                    val isTestSuite = appData.isTestingAd(advertiser)
                    AdProvider.getInterstitialAd(
                        isTestSuite = isTestSuite,
                        placementId = adObject.placementId,
                        fbAdQA = getString(R.string.s_fb_ad_qa),
                        context = this,
                        advertiser = advertiser,
                        adsListener = object : InterstitialAdsListener {
                            override fun onLoaded() {
                                // The per-day limit check is told whether the load succeeded: true
                                // here, false in onError.
                                adObject.checkAndResetPerDayLimit(true)
                            }

                            override fun onClicked() {
                            }

                            override fun onError(errorCode: String, errorMessage: String) {
                                adObject.checkAndResetPerDayLimit(false)

                                // A failed interstitial is destroyed and dropped so a later
                                // request starts from null.
                                interstitial_list_i_1?.destroyInterstitial()
                                interstitial_list_i_1 = null
                            }

                            override fun onDisplayed() {
                            }

                            override fun onLoggingImpression() {
                            }

                            override fun onDismissed() {
                                // After it is dismissed, the interstitial is released, so each
                                // loaded ad is shown at most once.
                                interstitial_list_i_1?.destroyInterstitial()
                                interstitial_list_i_1 = null
                            }
                        },
                        callbackProvider = object : InterstitialAdCallbackProvider {
                            // The adObject parameter here shadows the outer config; the holder is
                            // built from the one the callback supplies.
                            override fun onLoad(
                                adObject: AdObject, listener: AdObjectListener
                            ) {
                                interstitial_list_i_1 =
                                    InterstitialAdObjectProvider(adObject, listener)
                            }
                        },
                        pageName = adObject.pageName,
                        adName = adObject.adName
                    )
                }
            }
        }
    }

    /**
     * Only one interstitial is used on this screen, so the remaining interstitial hooks are empty.
     */
    override fun initInterstitialAd2() {
    }

    override fun initInterstitialAd3() {
    }

    override fun initInterstitialAd4() {
    }

    /**
     * Returning false means no interstitial is requested on back press from this screen.
     */
    override fun showStartIoInterstitialAdOnBackPress(): Boolean {
        return false
    }

    /**
     * No rewarded ad is created here, so there is nothing to destroy.
     */
    override fun destroyServingReward() {
    }

    /**
     * Network changes are ignored; ads are retried only through the base class hooks.
     */
    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {
    }
}
