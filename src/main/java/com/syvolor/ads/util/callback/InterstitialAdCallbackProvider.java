package com.syvolor.ads.util.callback;

import com.syvolor.ads.util.item.AdObject;
import com.syvolor.ads.util.item.AdObjectListener;

/**
 * Hands a loaded interstitial to the page, which keeps it until it is dismissed. A Java interface,
 * so pages may take the arguments as nullable or not and may pass a lambda.
 */
public interface InterstitialAdCallbackProvider {
    void onLoad(AdObject adObject, AdObjectListener listener);
}
