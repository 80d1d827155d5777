package com.syvolor.ads.util

import android.content.Context
import android.content.SharedPreferences
import com.syvolor.ads.ui.config.multiple.AdMultipleStyleHolder
import com.syvolor.common.preference.PrefParser
import com.syvolor.values.model.AppModel

/**
 * Base of the app's data: its preferences, the values read from the config server and the ad
 * styles and StartIO settings the ad layer needs.
 * @param prefName - name of the preference file
 * @param isMultiProcess - open the preference file in multi-process mode
 */
abstract class BaseAppData(context: Context, prefName: String, isMultiProcess: Boolean) : PrefParser() {
    @Suppress("DEPRECATION")
    protected val prefs: SharedPreferences = context.getSharedPreferences(
        prefName,
        if (isMultiProcess) Context.MODE_MULTI_PROCESS else Context.MODE_PRIVATE
    )
    protected val prefsEditor: SharedPreferences.Editor = prefs.edit()

    abstract fun isReleaseModeEnabled(): Boolean

    /**
     * True until the config says otherwise, so without a config the licence is still checked.
     */
    var licenseCheck = true
    var storeCheck = false
    var markerImageUrl = ""
    var privacy = ""
    var terms = ""
    val vendors = ArrayList<String>()
    val appList = ArrayList<AppModel>()

    //promote
    var promoteAppIcon = ""
    var promoteIsVisible = false
    var promoteAppPackage = ""

    //update
    var isMandatoryUpdate = false

    /**
     * The installed version until the config names a newer one.
     */
    var latestVersion: String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
    var changes = ""

    //styles
    val ad_all_style_holder = AdMultipleStyleHolder()
    val ad_banner_style_holder = AdMultipleStyleHolder()
    val ad_rectangle_banner_style_holder = AdMultipleStyleHolder()
    val ad_banner_extended_style_holder = AdMultipleStyleHolder()

    /**
     * Returns the styles configured for the ad size: "All", "Banner", "RectangleBanner" or
     * "BannerExtended".
     */
    fun getAdStyle(adSize: AdEnum.AdSize): AdMultipleStyleHolder {
        return when (adSize) {
            AdEnum.AdSize.ALL -> ad_all_style_holder
            AdEnum.AdSize.BANNER, AdEnum.AdSize.MEDIUM_BANNER -> ad_banner_style_holder
            AdEnum.AdSize.RECTANGLE_BANNER -> ad_rectangle_banner_style_holder
            AdEnum.AdSize.RECTANGLE_BANNER_EXTENDED, AdEnum.AdSize.SMALL_BANNER_EXTENDED -> ad_banner_extended_style_holder
        }
    }

    //start io; without a config no splash, return ad or autostitial is asked for
    private var startIOSplashDisabled = true
    private var startIOReturnAdEnabled = false
    private var showStartIoInterstitialAdOnBackPress = false
    private var startIOAutostitialSecondGap = 0
    private var startIOAutostitialActivityGap = 0

    fun getStartIOSplashDisabled() = startIOSplashDisabled

    fun setStartIOSplashDisabled(value: Boolean) {
        startIOSplashDisabled = value
    }

    fun getStartIOReturnAdEnabled() = startIOReturnAdEnabled

    fun setStartIOReturnAdEnabled(value: Boolean) {
        startIOReturnAdEnabled = value
    }

    fun setShowStartIoInterstitialAdOnBackPress(value: Boolean) {
        showStartIoInterstitialAdOnBackPress = value
    }

    fun getStartIOAutostitialSecondGap() = startIOAutostitialSecondGap

    fun setStartIOAutostitialSecondGap(value: Int) {
        startIOAutostitialSecondGap = value
    }

    fun getStartIOAutostitialActivityGap() = startIOAutostitialActivityGap

    fun setStartIOAutostitialActivityGap(value: Int) {
        startIOAutostitialActivityGap = value
    }
}
