/*
 * An abstract base activity that times up to four banner slots and four interstitial slots, while
 * subclasses supply the real ad loading through the abstract hooks. Each prepareBannerAdN builds a
 * runnable for its slot. The runnable runs at once if the configured wait has passed since the
 * slot's timer counter, and is otherwise posted on a main-looper handler for the remaining time.
 * When the network is active it calls postStartServingBannerAdN and clears that slot's handler
 * state. Each interstitial slot either switches to the dialog ad through showDialogAd1 or counts a
 * daily use and calls initInterstitialAdN. onDestroy tears down rewards, interstitials and any
 * pending banner callbacks, and only then destroys the banners.
 */
package com.syvolor.ads.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import com.syvolor.ads.listener.AdSupportListener
import com.syvolor.ads.listener.IronSourceInitializer
import com.syvolor.ads.provider.QurekaAdProvider
import com.syvolor.ads.ui.config.single.AdBannerConfigHolder
import com.syvolor.ads.ui.config.single.AdDialogConfigHolder
import com.syvolor.ads.ui.config.single.AdInterstitialConfigHolder
import com.syvolor.ads.ui.config.single.AdSupportTimeUtil
import com.syvolor.ads.util.item.getAdDialogConfigHolder
import com.syvolor.common.net.state.CheckNetState
import com.syvolor.common.page.BaseActivity
import com.startapp.sdk.ads.splash.SplashConfig
import com.startapp.sdk.adsbase.StartAppAd

abstract class AdSupportActivity : BaseActivity(), AdSupportListener, IronSourceInitializer {

    //BANNER
    private var runnableForBannerAd1: Runnable? = null
    /**
     * Each banner slot keeps its own runnable and handler pair. The pair is null when nothing is
     * pending, the handler is created lazily, and removeHandlerForBannerAdN clears both.
     */
    private var handlerForBannerAd1: Handler? = null
    private var runnableForBannerAd2: Runnable? = null
    private var handlerForBannerAd2: Handler? = null
    private var runnableForBannerAd3: Runnable? = null
    private var handlerForBannerAd3: Handler? = null
    private var runnableForBannerAd4: Runnable? = null
    private var handlerForBannerAd4: Handler? = null

    /**
     * Empty default, so subclasses that do not use this callback need not override it.
     */
    override fun onIronSourceInitialise(isTestSuiteMode: Boolean, appKey: String) {}
    abstract fun initAdLayouts()
    abstract fun stopServingBanner()
    abstract fun destroyServingBanner()
    /**
     * Decides whether onBackPressed also hands the back press to StartAppAd.
     */
    abstract fun showStartIoInterstitialAdOnBackPress(): Boolean
    /**
     * Invoked only from the slot runnable, on the UI thread, after the network check passes.
     */
    abstract fun postStartServingBannerAd1()
    abstract fun postStartServingBannerAd2()
    abstract fun postStartServingBannerAd3()
    abstract fun postStartServingBannerAd4()

    //INTERSTITIAL
    abstract fun initInterstitialAd1()
    abstract fun initInterstitialAd2()
    abstract fun initInterstitialAd3()
    abstract fun initInterstitialAd4()
    abstract fun destroyServingInterstitial()
    abstract fun destroyServingReward()


    override fun onStart() {
        super.onStart()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so whatever it sets is already in place while BaseActivity's
        // onCreate executes.
        avoidInitialNetworkCheckAtPageLaunch()
        super.onCreate(savedInstanceState)
        // Called after super.onCreate, once the base activity has finished its own setup.
        buildIronSourceConfig()
    }

    fun startAdCompatActivityForResult(intent: Intent, requestCode: Int?) {

        // Forwards unchanged to BaseActivity's startIntentActivityForResult, including a null
        // requestCode.
        this.startIntentActivityForResult(intent, requestCode)
    }

    fun showStartIoSplash(
        skipSplash: Boolean, activity: AdSupportActivity, savedInstanceState: Bundle?,
        theme: SplashConfig.Theme,
        appName: String,
        @DrawableRes logo: Int,
        orientation: SplashConfig.Orientation
    ) {
        // With skipSplash true nothing is shown. Otherwise the StartApp splash is built from the
        // given theme, name, logo and orientation.
        if (!skipSplash) {
            StartAppAd.showSplash(
                activity, savedInstanceState,
                SplashConfig()
                    .setTheme(theme)
                    .setAppName(appName)
                    .setLogo(logo) //your resource ID
                    .setOrientation(orientation)
            )
        }
    }

    open fun prepareBannerAd1(adBannerConfigHolder: AdBannerConfigHolder) {
        // A finishing activity gets no layout setup and no scheduled callback.
        if (this.isFinishing) return
        // Runs on every prepare call, before any timing decision, so the layouts exist even when
        // serving is delayed.
        initAdLayouts()
        val timerCounter = adBannerConfigHolder.timer_counter
        val waitTime = adBannerConfigHolder.waitTime

        // isFinishing is checked again because the runnable may fire after a delay. If the network
        // is inactive when it fires, nothing is served, and the runnable is not reposted until
        // prepareBannerAd1 is called again.
        runnableForBannerAd1 = Runnable {
            if (!isFinishing) {
                runOnUiThread {
                    if (CheckNetState.isNetActive(this@AdSupportActivity, false)) {
                        postStartServingBannerAd1()
                        // Serving happens first, then the slot's runnable and handler fields are
                        // cleared.
                        removeHandlerForBannerAd1()
                    }
                }
            }
        }
        // Measures how much time has passed since the slot's timer counter. The units are whatever
        // AdSupportTimeUtil uses for waitTime.
        val durationSpentFromCurrentTime =
            AdSupportTimeUtil.getDurationSpentFromCurrentTime(timerCounter)
        if (AdSupportTimeUtil.durationElapsedFromTimer(durationSpentFromCurrentTime, waitTime)) {
            // The wait has already elapsed, so the runnable runs synchronously on the caller's
            // thread. Its body still goes through runOnUiThread.
            runnableForBannerAd1!!.run()
        } else {
            // The handler is reused across calls until removeHandlerForBannerAd1 sets it back to
            // null.
            if (handlerForBannerAd1 == null)
                handlerForBannerAd1 = Handler(Looper.getMainLooper())
            // The delay comes from getRemainingDurationToElapseTimer, using the same elapsed value
            // and waitTime that the check above used.
            handlerForBannerAd1!!.postDelayed(
                runnableForBannerAd1!!,
                AdSupportTimeUtil.getRemainingDurationToElapseTimer(
                    durationSpentFromCurrentTime,
                    waitTime
                )
            )
        }

    }

    /**
     * Same flow as slot 1, but with the slot 2 fields and the postStartServingBannerAd2 hook.
     */
    open fun prepareBannerAd2(adBannerConfigHolder: AdBannerConfigHolder) {
        if (this.isFinishing) return
        initAdLayouts()
        val timerCounter = adBannerConfigHolder.timer_counter
        val waitTime = adBannerConfigHolder.waitTime

        runnableForBannerAd2 = Runnable {
            if (!isFinishing) {
                runOnUiThread {
                    if (CheckNetState.isNetActive(this@AdSupportActivity, false)) {
                        postStartServingBannerAd2()
                        removeHandlerForBannerAd2()
                    }
                }
            }
        }
        val durationSpentFromCurrentTime =
            AdSupportTimeUtil.getDurationSpentFromCurrentTime(timerCounter)
        if (AdSupportTimeUtil.durationElapsedFromTimer(durationSpentFromCurrentTime, waitTime)) {
            runnableForBannerAd2!!.run()
        } else {
            if (handlerForBannerAd2 == null)
                handlerForBannerAd2 = Handler(Looper.getMainLooper())
            handlerForBannerAd2!!.postDelayed(
                runnableForBannerAd2!!,
                AdSupportTimeUtil.getRemainingDurationToElapseTimer(
                    durationSpentFromCurrentTime,
                    waitTime
                )
            )
        }

    }

    /**
     * Same flow as slot 1, but with the slot 3 fields and the postStartServingBannerAd3 hook.
     */
    open fun prepareBannerAd3(adBannerConfigHolder: AdBannerConfigHolder) {
        if (this.isFinishing) return
        initAdLayouts()
        val timerCounter = adBannerConfigHolder.timer_counter
        val waitTime = adBannerConfigHolder.waitTime

        runnableForBannerAd3 = Runnable {
            if (!isFinishing) {
                runOnUiThread {
                    if (CheckNetState.isNetActive(this@AdSupportActivity, false)) {
                        postStartServingBannerAd3()
                        removeHandlerForBannerAd3()
                    }
                }
            }
        }
        val durationSpentFromCurrentTime =
            AdSupportTimeUtil.getDurationSpentFromCurrentTime(timerCounter)
        if (AdSupportTimeUtil.durationElapsedFromTimer(durationSpentFromCurrentTime, waitTime)) {
            runnableForBannerAd3!!.run()
        } else {
            if (handlerForBannerAd3 == null)
                handlerForBannerAd3 = Handler(Looper.getMainLooper())
            handlerForBannerAd3!!.postDelayed(
                runnableForBannerAd3!!,
                AdSupportTimeUtil.getRemainingDurationToElapseTimer(
                    durationSpentFromCurrentTime,
                    waitTime
                )
            )
        }

    }

    /**
     * Same flow as slot 1, but with the slot 4 fields and the postStartServingBannerAd4 hook.
     */
    open fun prepareBannerAd4(adBannerConfigHolder: AdBannerConfigHolder) {
        if (this.isFinishing) return
        initAdLayouts()
        val timerCounter = adBannerConfigHolder.timer_counter
        val waitTime = adBannerConfigHolder.waitTime

        runnableForBannerAd4 = Runnable {
            if (!isFinishing) {
                runOnUiThread {
                    if (CheckNetState.isNetActive(this@AdSupportActivity, false)) {
                        postStartServingBannerAd4()
                        removeHandlerForBannerAd4()
                    }
                }
            }
        }
        val durationSpentFromCurrentTime =
            AdSupportTimeUtil.getDurationSpentFromCurrentTime(timerCounter)
        if (AdSupportTimeUtil.durationElapsedFromTimer(durationSpentFromCurrentTime, waitTime)) {
            runnableForBannerAd4!!.run()
        } else {
            if (handlerForBannerAd4 == null)
                handlerForBannerAd4 = Handler(Looper.getMainLooper())
            handlerForBannerAd4!!.postDelayed(
                runnableForBannerAd4!!,
                AdSupportTimeUtil.getRemainingDurationToElapseTimer(
                    durationSpentFromCurrentTime,
                    waitTime
                )
            )
        }
    }

    /**
     * Cancels the posted runnable only when both fields are set, then nulls both. Calling it with
     * nothing pending does nothing harmful, which is how onDestroy calls all four.
     */
    private fun removeHandlerForBannerAd1() {
        runnableForBannerAd1?.let {
            handlerForBannerAd1?.removeCallbacks(it)
        }
        runnableForBannerAd1 = null
        handlerForBannerAd1 = null
    }

    private fun removeHandlerForBannerAd2() {
        runnableForBannerAd2?.let {
            handlerForBannerAd2?.removeCallbacks(it)
        }
        runnableForBannerAd2 = null
        handlerForBannerAd2 = null
    }

    private fun removeHandlerForBannerAd3() {
        runnableForBannerAd3?.let {
            handlerForBannerAd3?.removeCallbacks(it)
        }
        runnableForBannerAd3 = null
        handlerForBannerAd3 = null
    }

    private fun removeHandlerForBannerAd4() {
        runnableForBannerAd4?.let {
            handlerForBannerAd4?.removeCallbacks(it)
        }
        runnableForBannerAd4 = null
        handlerForBannerAd4 = null
    }

    /**
     * The whole method does nothing while the network is inactive.
     */
    open fun prepareInterstitialAd1(item: AdInterstitialConfigHolder?) {
        if (CheckNetState.isNetActive(this@AdSupportActivity, false)) {
            // A null item fails this check and takes the else branch. There the counter step is
            // skipped, but initInterstitialAd1 still runs.
            if (item?.overrideByDialog == true) {
                // The dialog replaces the interstitial entirely, and initInterstitialAd1 is not
                // called on this path.
                showDialogAd1(item.getAdDialogConfigHolder())
            } else {
                // The daily counter is incremented before the subclass starts loading the
                // interstitial.
                item?.incrementPerDayLimit()
                initInterstitialAd1()
            }
        }
    }

    open fun prepareInterstitialAd2(item: AdInterstitialConfigHolder?) {
        if (CheckNetState.isNetActive(this@AdSupportActivity, false)) {
            if (item?.overrideByDialog == true) {
                // Slots 2 to 4 route their dialog override to the same showDialogAd1 as slot 1.
                showDialogAd1(item.getAdDialogConfigHolder())
            } else {
                item?.incrementPerDayLimit()
                initInterstitialAd2()
            }
        }
    }

    open fun prepareInterstitialAd3(item: AdInterstitialConfigHolder?) {
        if (CheckNetState.isNetActive(this@AdSupportActivity, false)) {
            if (item?.overrideByDialog == true) {
                showDialogAd1(item.getAdDialogConfigHolder())
            } else {
                item?.incrementPerDayLimit()
                initInterstitialAd3()
            }
        }
    }

    open fun prepareInterstitialAd4(item: AdInterstitialConfigHolder?) {
        if (CheckNetState.isNetActive(this@AdSupportActivity, false)) {
            if (item?.overrideByDialog == true) {
                showDialogAd1(item.getAdDialogConfigHolder())
            } else {
                item?.incrementPerDayLimit()
                initInterstitialAd4()
            }
        }
    }

    override fun showDialogAd1(adDialogConfigHolder: AdDialogConfigHolder, callback: (() -> Unit)?) {
        // The counter is incremented before the canLoadDialogAdNow check, so a call is counted
        // even when the dialog is not loaded.
        adDialogConfigHolder.incrementPerDayLimit()
        if (adDialogConfigHolder.canLoadDialogAdNow())
            // When the dialog is loaded, callback goes to the provider as onCloseAction and runs
            // when the dialog closes.
            QurekaAdProvider.loadDialog(
                activity = this,
                tools = tools,
                adCallback = DialogAdCallback(adDialogConfigHolder),
                adConfigHolder = adDialogConfigHolder,
                adStyle = adDialogConfigHolder.getAdStyle(),
                onCloseAction = callback
            )
        else
            callback?.invoke()
    }

    override fun onDestroy() {
        destroyServingReward()
        destroyServingInterstitial()
        // Pending banner runnables are cancelled before destroyServingBanner. This keeps a delayed
        // postStartServingBannerAdN from firing against banners that are being torn down.
        removeHandlerForBannerAd1()
        removeHandlerForBannerAd2()
        removeHandlerForBannerAd3()
        removeHandlerForBannerAd4()
        destroyServingBanner()
        // super.onDestroy runs last, after every subclass cleanup hook.
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Banners are stopped before any back-press ad is shown.
        stopServingBanner()
        if (showStartIoInterstitialAdOnBackPress()) {
            StartAppAd.onBackPressed(this)
        }
        // Always runs, whether or not StartAppAd handled the back press.
        super.onBackPressed()
    }
}
