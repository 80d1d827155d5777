package com.syvolor.ads.util

/**
 * Ids used in the ad config: "Id" picks the [Advertiser], "AdSize" the [AdSize].
 */
object AdEnum {

    /**
     * @param id - the "Id" value in the config
     * @param advertiser - name used in preference keys
     */
    enum class Advertiser(val id: Int, val advertiser: String) {
        FACEBOOK(1, "facebook"),
        ADMOB(2, "admob"),
        IRON_SOURCE(3, "ironsource"),
        MOPUB(4, "mopub"),
        START_IO(5, "startio"),
        APP_LOVIN(6, "applovin"),
        QUREKA(7, "qureka")
    }

    /**
     * @param adSizeType - the "AdSize" value in the config
     */
    enum class AdSize(val adSizeType: Int) {
        ALL(0),
        BANNER(1),
        MEDIUM_BANNER(2),
        RECTANGLE_BANNER(3),
        RECTANGLE_BANNER_EXTENDED(4),
        SMALL_BANNER_EXTENDED(5)
    }
}
