/*
 * Application class that holds shared state for the app. It lazily caches AppData and a DateUtil,
 * and exposes helpers for the rest of the app: caller, process, share, the downloader and the
 * image loader. onCreate touches AppData and the analytics client first, then assigns the two
 * lateinit fields. buildAdConfigs reads those fields, so it has to run after onCreate. onTerminate
 * clears the cached data and destroys QurekaSdk before calling the superclass.
 */
package com.team.agecalculator

import android.app.Activity
import android.content.Context
import androidx.multidex.MultiDex
import com.syvolor.ads.sdk.qureka.QurekaSdk
import com.syvolor.ads.ui.AdBaseApp
import com.syvolor.ads.util.AdEnum
import com.syvolor.common.lib.GlideImageLoader
import com.syvolor.common.net.download.Downloader
import com.syvolor.common.util.ShareOptions
import com.syvolor.datetime.date.DateUtil
import com.syvolor.firebase.analytics.FirebaseEventClient
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.Caller
import com.team.agecalculator.util.Process

class App : AdBaseApp() {
    /**
     * Backing cache for appData; clearAppData sets it back to null, so the next read calls
     * AppData.getInstance again.
     */
    private var cachedAppData: AppData? = null
    /**
     * Filled on the first getDateUtil call with the activity given then; later calls return that
     * same instance and ignore their argument.
     */
    private var cachedDateUtil: DateUtil? = null

    val caller = Caller()
    val process = Process()
    val share = ShareOptions()
    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException; the
     * same holds for glideImageLoader.
     */
    lateinit var downloader: Downloader
    lateinit var glideImageLoader: GlideImageLoader
    private val gaid = listOf("00000000-0000-0000-0000-000000000000")

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base) 
        MultiDex.install(this) 
        android.support.multidex.MultiDex.install(this) 
    } 

    /**
     * Feeds each advertiser's flags from appData into the base-class builders, and passes the
     * lateinit downloader and glideImageLoader to the Qureka config.
     */
    fun buildAdConfigs(context: Context) {
        buildFBConfig(context) 

        buildStartIOConfig(context, R.integer.s_startio_app_id, appData.getStartIOSplashDisabled(), appData.getStartIOReturnAdEnabled(), appData.getStartIOAutostitialSecondGap(), appData.getStartIOAutostitialActivityGap(), appData.isTestingAd(AdEnum.Advertiser.START_IO)) 

        buildAppLovinConfig(context, appData.isTestingAd(AdEnum.Advertiser.APP_LOVIN), appData.isTestSuiteMode(AdEnum.Advertiser.APP_LOVIN), gaid) 

        buildQurekaConfig(appData.isTestingAd(AdEnum.Advertiser.QUREKA), downloader, glideImageLoader, tools) 
    } 

    override fun onTerminate() {
        clearAppData() 

        QurekaSdk.destroy() 

        super.onTerminate() 
    } 

    /**
     * Clears the stored AppData, drops the cached reference and destroys the shared analytics
     * client instance.
     */
    fun clearAppData() {
        appData.clear() 
        cachedAppData = null 

        FirebaseEventClient.getInstance(this).destroy() 
    } 

    /**
     * Fetched on first read and reused until clearAppData clears the cache.
     */
    val appData: AppData
        get() {
            return cachedAppData ?: AppData.getInstance(this).also { cachedAppData = it } 
        } 

    fun getDateUtil(activity: Activity): DateUtil {
        return cachedDateUtil ?: DateUtil(activity).also { cachedDateUtil = it } 
    } 

    override fun isReleaseMode(): Boolean {
        return appData.isReleaseMode 
    } 

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/team/agecalculator/App;->onCreate()V") 
        DexBridge.appClassOnCreateBefore(this) 

        super.onCreate() 

        // The property is read only for its side effect of filling cachedAppData.
        appData // INITIALIZE

        FirebaseEventClient.getInstance(this) // INITIALIZE

        // Assigned after super.onCreate so the lateinit fields exist before buildAdConfigs reads
        // them.
        glideImageLoader = GlideImageLoader(this, 0) 
        downloader = Downloader(this, packageName, R.color.c_toolbar_background_1, R.color.c_toolbar_background_1) 
    } 


}
