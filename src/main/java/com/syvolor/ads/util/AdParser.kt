/*
 * Copies ad settings from JSON objects into config holders and app data. Each multiple-holder
 * method reads the array under the given key, has the holder build one sub-holder per entry
 * through initArray, then fills each sub-holder from the entry at the same index, so holder order
 * follows JSON order. The single banner and dialog methods copy into one holder from every entry
 * whose Enabled is true, so the last enabled entry wins. Required fields are read with get calls,
 * which throw JSONException when a key is absent or has the wrong type.
 */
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
    private fun initInterstitialAdConfigHolder(holder: AdInterstitialConfigHolder, entry: JSONObject) {
        holder.setAdvertiserId(entry.getInt("Id"))
        holder.setPlacementId(entry.getString("AdId"))
        holder.setEnabled(entry.getBoolean("Enabled"))
        holder.setPerDayLimit(entry.getInt("PerDayLimit"))
        holder.setGapPerAd(entry.getInt("GapPerAd"))
        holder.setWaitTime(entry.getLong("WaitTime"))
        holder.setAdName(entry.getString("AdName"))
        // OverrideByDialog is the only optional field here and defaults to false when absent.
        holder.setOverrideByDialog(entry.optBoolean("OverrideByDialog", false))
    }

    fun initMultipleInterstitialConfigHolder(
        holder: AdMultipleInterstitialConfigHolder,
        jsonObject: JSONObject,
        key: String
    ) {
        val jsonArray = jsonObject.getJSONArray(key)
        // initArray replaces the holder's previous array, so repeated calls drop earlier configs
        // instead of appending.
        val holders = holder.initArray(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            initInterstitialAdConfigHolder(holders[i], jsonArray.getJSONObject(i))
        }
    }

    private fun initBannerListAdConfigHolder(holder: AdBannerListConfigHolder, entry: JSONObject) {
        // The advertiser id is stored raw; an id that matches no known advertiser makes advertiser
        // null. That id should be set before timer_counter is first used, because the lazily built
        // preference key is fixed on that first use.
        holder.setAdvertiserId(entry.getInt("Id"))
        holder.placementId = entry.getString("AdId")
        // GapItem and FixPos drive canShowAd. With GapItem 5 and FixPos 2, the ad shows at
        // positions 2, 5, 10 and so on. Position 0 shows only when FixPos is 0, and a GapItem of 1
        // or less turns off the repeating positions.
        holder.setGapItem(entry.getInt("GapItem"))
        holder.setFixedPosition(entry.getInt("FixPos"))
        holder.isEnabled = entry.getBoolean("Enabled")
        holder.adName = entry.getString("AdName")
        holder.adPosition = entry.getString("AdPosition")
        holder.hideOnClick = entry.getBoolean("HideOnClick")
        // An unknown size code leaves adSize unchanged, which for list holders is RECTANGLE_BANNER
        // from their init block.
        holder.setAdSizeType(entry.getInt("AdSize"))
    }

    fun initMultipleBannerListConfigHolder(
        holder: AdMultipleBannerListConfigHolder,
        jsonObject: JSONObject,
        key: String
    ) {
        val jsonArray = jsonObject.getJSONArray(key)
        // getValidAdObject returns the first holder that matches a position, so the JSON order
        // sets priority when entries overlap.
        val holders = holder.initArray(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            initBannerListAdConfigHolder(holders[i], jsonArray.getJSONObject(i))
        }
    }

    fun initBannerAdConfigHolder(holder: AdBannerConfigHolder, jsonArray: JSONArray) {
        for (i in 0 until jsonArray.length()) {
            val entry = jsonArray.getJSONObject(i)
            // Disabled entries are skipped. If no entry is enabled, the holder keeps its previous
            // values, which leaves isEnabled false on a fresh holder.
            if (entry.getBoolean("Enabled")) {
                holder.setAdvertiserId(entry.getInt("Id"))
                holder.placementId = entry.getString("AdId")
                holder.isEnabled = entry.getBoolean("Enabled")
                holder.waitTime = entry.getLong("WaitTime")
                holder.adName = entry.getString("AdName")
                holder.adPosition = entry.getString("AdPosition")
                holder.hideOnClick = entry.getBoolean("HideOnClick")
                holder.setAdSizeType(entry.getInt("AdSize"))
            }
        }
    }

    fun initDialogAdConfigHolder(holder: AdDialogConfigHolder, jsonArray: JSONArray) {
        for (i in 0 until jsonArray.length()) {
            val entry = jsonArray.getJSONObject(i)
            if (entry.getBoolean("Enabled")) {
                holder.setAdvertiserId(entry.getInt("Id"))
                holder.setPlacementId(entry.getString("AdId"))
                holder.setEnabled(entry.getBoolean("Enabled"))
                holder.setPerDayLimit(entry.getInt("PerDayLimit"))
                holder.setGapPerAd(entry.getInt("GapPerAd"))
                holder.setWaitTime(entry.getLong("WaitTime"))
                holder.setAdName(entry.getString("AdName"))
                // Dialog holders are always marked as overriding, whatever the JSON says.
                holder.setOverrideByDialog(true)
            }
        }
    }

    /**** ads styles holder****/
    private fun initStyleHolder(holder: AdStyleHolder, entry: JSONObject) {
        holder.setAdvertiserId(entry.getInt("Id"))
        holder.setBackgroundColor(entry.getString("Back"))
        holder.setLabelColor(entry.getString("Label"))
        holder.setLoadingLabelColor(entry.getString("LoadLabel"))
        holder.setEnabled(entry.getBoolean("Enabled"))
        holder.setIncreasedHeight(entry.getBoolean("IncreasedHeight"))
        holder.setLabelEnabled(entry.getBoolean("LabelEnabled"))
        holder.setLoadingLabelEnabled(entry.getBoolean("LoadLabelEnabled"))
    }

    fun initMultipleStyleConfigHolder(
        holder: AdMultipleStyleHolder,
        jsonObject: JSONObject,
        key: String
    ) {
        val jsonArray = jsonObject.getJSONArray(key)
        val holders = holder.initArray(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            initStyleHolder(holders[i], jsonArray.getJSONObject(i))
        }
    }

    fun initStartIOConfig(appData: BaseAppData, jsonObject: JSONObject) {
        // Throws if the StartIO object or any of its five fields is missing.
        val startIO = jsonObject.getJSONObject("StartIO")
        appData.setStartIOSplashDisabled(startIO.getBoolean("SplashAdDisabled"))
        appData.setStartIOReturnAdEnabled(startIO.getBoolean("ReturnAdEnabled"))
        appData.setShowStartIoInterstitialAdOnBackPress(startIO.getBoolean("AppExitAdEnabled"))
        appData.setStartIOAutostitialSecondGap(startIO.getInt("AutoActSec"))
        appData.setStartIOAutostitialActivityGap(startIO.getInt("AutoActGap"))
    }
}
