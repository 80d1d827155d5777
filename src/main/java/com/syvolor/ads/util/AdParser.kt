package com.syvolor.ads.util

import com.syvolor.ads.ui.config.multiple.AdMultipleBannerListConfigHolder
import com.syvolor.ads.ui.config.multiple.AdMultipleInterstitialConfigHolder
import com.syvolor.ads.ui.config.multiple.AdMultipleStyleHolder
import com.syvolor.ads.ui.config.single.AdBannerConfigHolder
import com.syvolor.ads.ui.config.single.AdBannerListConfigHolder
import com.syvolor.ads.ui.config.single.AdDialogConfigHolder
import com.syvolor.ads.ui.config.single.AdInterstitialConfigHolder
import com.syvolor.ads.ui.config.single.AdStyleHolder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implement this class to parse ad from json to ad holder.
 */
open class AdParser {

    /****  ads config holder****/
    private fun initInterstitialAdConfigHolder(holder: AdInterstitialConfigHolder, `object`: JSONObject) {
        // Each getX call throws JSONException on a missing key or wrong type. Only
        // OverrideByDialog is optional and defaults to false.
        holder.setAdvertiserId(`object`.getInt("Id"))
        holder.setPlacementId(`object`.getString("AdId"))
        holder.setEnabled(`object`.getBoolean("Enabled"))
        holder.setPerDayLimit(`object`.getInt("PerDayLimit"))
        holder.setGapPerAd(`object`.getInt("GapPerAd"))
        holder.setWaitTime(`object`.getLong("WaitTime"))
        holder.setAdName(`object`.getString("AdName"))
        holder.setOverrideByDialog(`object`.optBoolean("OverrideByDialog", false))
    }

    fun initMultipleInterstitialConfigHolder(
        holder: AdMultipleInterstitialConfigHolder,
        jsonObject: JSONObject,
        key: String
    ) {
        // Sizes the holder to the JSON array, replacing earlier entries. A throw partway through
        // leaves later holders with their defaults.
        val jsonArray = jsonObject.getJSONArray(key)
        val arrays = holder.initArray(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            val item = arrays[i]
            val arrayObject = jsonArray.getJSONObject(i)
            initInterstitialAdConfigHolder(item, arrayObject)
        }
    }

    private fun initBannerListAdConfigHolder(holder: AdBannerListConfigHolder, `object`: JSONObject) {
        holder.setAdvertiserId(`object`.getInt("Id"))
        holder.placementId = `object`.getString("AdId")
        holder.setGapItem(`object`.getInt("GapItem"))
        holder.setFixedPosition(`object`.getInt("FixPos"))
        holder.isEnabled = `object`.getBoolean("Enabled")
        holder.adName = `object`.getString("AdName")
        holder.adPosition = `object`.getString("AdPosition")
        holder.hideOnClick = `object`.getBoolean("HideOnClick")
        // Read last. An unknown AdSize leaves the RECTANGLE_BANNER default from the holder's init.
        holder.setAdSizeType(`object`.getInt("AdSize"))
    }

    fun initMultipleBannerListConfigHolder(
        holder: AdMultipleBannerListConfigHolder,
        jsonObject: JSONObject,
        key: String
    ) {
        // JSON order becomes lookup priority, because getValidAdObject returns the first entry
        // that can show an ad.
        val jsonArray = jsonObject.getJSONArray(key)
        val arrays = holder.initArray(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            val item = arrays[i]
            val arrayObject = jsonArray.getJSONObject(i)
            initBannerListAdConfigHolder(item, arrayObject)
        }
    }

    /**
     * Each enabled entry overwrites the same holder, so the last enabled one in the array wins.
     * Disabled entries still need an "Enabled" field or getBoolean throws. If none is enabled, the
     * holder keeps its previous values.
     */
    fun initBannerAdConfigHolder(holder: AdBannerConfigHolder, jsonArray: JSONArray) {
        for (i in 0 until jsonArray.length()) {
            val `object` = jsonArray.getJSONObject(i)
            if (`object`.getBoolean("Enabled")) {
                holder.setAdvertiserId(`object`.getInt("Id"))
                holder.placementId = `object`.getString("AdId")
                // Always true here, since only enabled entries reach this line.
                holder.isEnabled = `object`.getBoolean("Enabled")
                holder.waitTime = `object`.getLong("WaitTime")
                holder.adName = `object`.getString("AdName")
                holder.adPosition = `object`.getString("AdPosition")
                holder.hideOnClick = `object`.getBoolean("HideOnClick")
                holder.setAdSizeType(`object`.getInt("AdSize"))
            }
        }
    }

    /**
     * Same rule as banners: the last enabled entry wins. OverrideByDialog is forced to true
     * instead of being read from JSON.
     */
    fun initDialogAdConfigHolder(holder: AdDialogConfigHolder, jsonArray: JSONArray) {
        for (i in 0 until jsonArray.length()) {
            val `object` = jsonArray.getJSONObject(i)
            if (`object`.getBoolean("Enabled")) {
                holder.setAdvertiserId(`object`.getInt("Id"))
                holder.setPlacementId(`object`.getString("AdId"))
                holder.setEnabled(`object`.getBoolean("Enabled"))
                holder.setPerDayLimit(`object`.getInt("PerDayLimit"))
                holder.setGapPerAd(`object`.getInt("GapPerAd"))
                holder.setWaitTime(`object`.getLong("WaitTime"))
                holder.setAdName(`object`.getString("AdName"))
                holder.setOverrideByDialog(true)
            }
        }
    }

    /**** ads styles holder****/
    private fun initStyleHolder(holder: AdStyleHolder, `object`: JSONObject) {
        holder.setAdvertiserId(`object`.getInt("Id"))
        holder.setBackgroundColor(`object`.getString("Back"))
        holder.setLabelColor(`object`.getString("Label"))
        holder.setLoadingLabelColor(`object`.getString("LoadLabel"))
        holder.setEnabled(`object`.getBoolean("Enabled"))
        holder.setIncreasedHeight(`object`.getBoolean("IncreasedHeight"))
        holder.setLabelEnabled(`object`.getBoolean("LabelEnabled"))
        holder.setLoadingLabelEnabled(`object`.getBoolean("LoadLabelEnabled"))
    }

    fun initMultipleStyleConfigHolder(
        holder: AdMultipleStyleHolder,
        jsonObject: JSONObject,
        key: String
    ) {
        val jsonArray = jsonObject.getJSONArray(key)
        val arrays = holder.initArray(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            val item = arrays[i]
            val arrayObject = jsonArray.getJSONObject(i)
            initStyleHolder(item, arrayObject)
        }
    }

    fun initStartIOConfig(appData: BaseAppData, jsonObject: JSONObject) {
        // A missing "StartIO" object or field throws JSONException. Setters run in order, so the
        // ones before the failing field have already been applied.
        val startIO = jsonObject.getJSONObject("StartIO")
        appData.setStartIOSplashDisabled(startIO.getBoolean("SplashAdDisabled"))
        appData.setStartIOReturnAdEnabled(startIO.getBoolean("ReturnAdEnabled"))
        appData.setShowStartIoInterstitialAdOnBackPress(startIO.getBoolean("AppExitAdEnabled"))
        appData.setStartIOAutostitialSecondGap(startIO.getInt("AutoActSec"))
        appData.setStartIOAutostitialActivityGap(startIO.getInt("AutoActGap"))
    }
}
