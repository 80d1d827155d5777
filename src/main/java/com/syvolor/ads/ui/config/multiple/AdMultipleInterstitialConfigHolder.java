package com.syvolor.ads.ui.config.multiple;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.syvolor.ads.ui.config.single.AdInterstitialConfigHolder;
import com.syvolor.ads.util.BaseAppData;

/**
 * Holds several interstitial ad configurations for one ad name and page. Callers read the valid
 * entry either as getValidAdObject() or as the property validAdObject, so this holder is a Java
 * class.
 */
public class AdMultipleInterstitialConfigHolder {
    private final boolean isReleaseMode;
    private final BaseAppData baseAppData;
    private final SharedPreferences pref;
    private final SharedPreferences.Editor prefEditor;
    private final String adName;
    private final String pageName;

    /**
     * Stays empty until initArray runs, so getValidAdObject returns null before any configuration
     * is parsed.
     */
    private AdInterstitialConfigHolder[] array = new AdInterstitialConfigHolder[0];

    public AdMultipleInterstitialConfigHolder(
            boolean isReleaseMode,
            BaseAppData baseAppData,
            SharedPreferences pref,
            SharedPreferences.Editor prefEditor,
            String adName,
            String pageName
    ) {
        this.isReleaseMode = isReleaseMode;
        this.baseAppData = baseAppData;
        this.pref = pref;
        this.prefEditor = prefEditor;
        this.adName = adName;
        this.pageName = pageName;
    }

    /**
     * Replaces any earlier holders. All of them share the slot's per-day count and timer.
     */
    public AdInterstitialConfigHolder[] initArray(int arraySize) {
        array = new AdInterstitialConfigHolder[arraySize];
        for (int i = 0; i < arraySize; i++) {
            array[i] = newHolder();
        }
        return array;
    }

    /**
     * Returns the first enabled configuration, or null. Array order is priority.
     */
    @Nullable
    public AdInterstitialConfigHolder getValidAdObject() {
        for (AdInterstitialConfigHolder adConfigHolder : array) {
            if (adConfigHolder.isEnabled())
                return adConfigHolder;
        }
        return null;
    }

    /**
     * The count is kept per slot, so a blank holder of this slot resets it, even before the
     * configuration is parsed.
     */
    public void resetPerDayLimit() {
        newHolder().resetPerDayLimit();
    }

    private AdInterstitialConfigHolder newHolder() {
        return new AdInterstitialConfigHolder(isReleaseMode, baseAppData, pref, prefEditor, adName, pageName);
    }
}
