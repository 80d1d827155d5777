package com.syvolor.ads.util.item

/**
 * A served ad: the network's own object (for a banner, its View) and the listener that stops and
 * releases it.
 */
class AdObject(val ad: Any?, val listener: AdObjectListener?)
