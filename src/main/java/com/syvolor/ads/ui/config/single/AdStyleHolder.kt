/*
 * Holds one advertiser's banner look, filled through its setters from the config.
 * AdMultipleStyleHolder.getStyle picks an enabled entry by advertiserId, and
 * BannerAdObjectProvider then colours the slot and may pad its body.
 */
package com.syvolor.ads.ui.config.single

/**
 * Holds the look of the ad slots of one advertiser. Colours are strings such as "#FFFFFF".
 */
class AdStyleHolder internal constructor() {
    /**
     * Matched against AdEnum.Advertiser.id; the default 0 matches no advertiser, since the ids run
     * 1 to 7.
     */
    var advertiserId: Int = 0
        private set
    /**
     * Goes to Color.parseColor when this style is chosen, so an enabled style needs a parseable
     * colour.
     */
    var backgroundColor: String = ""
        private set
    private var labelColor: String = ""
    private var loadingLabelColor: String = ""
    var isEnabled = false
        private set
    /**
     * When true, the banner body gets 5 dp of padding above and below.
     */
    var isIncreasedHeight = false
        private set
    private var isLabelEnabled = false
    private var isLoadingLabelEnabled = false

    fun setAdvertiserId(advertiserId: Int) {
        this.advertiserId = advertiserId
    }

    fun setBackgroundColor(backgroundColor: String) {
        this.backgroundColor = backgroundColor
    }

    fun setLabelColor(labelColor: String) {
        this.labelColor = labelColor
    }

    fun setLoadingLabelColor(loadingLabelColor: String) {
        this.loadingLabelColor = loadingLabelColor
    }

    fun setEnabled(enabled: Boolean) {
        this.isEnabled = enabled
    }

    fun setIncreasedHeight(increasedHeight: Boolean) {
        this.isIncreasedHeight = increasedHeight
    }

    fun setLabelEnabled(labelEnabled: Boolean) {
        this.isLabelEnabled = labelEnabled
    }

    fun setLoadingLabelEnabled(loadingLabelEnabled: Boolean) {
        this.isLoadingLabelEnabled = loadingLabelEnabled
    }
}
