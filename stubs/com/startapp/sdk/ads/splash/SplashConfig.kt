// Stand-in for the StartApp ads SDK (splash settings): holds the values it is given; no splash is shown.
package com.startapp.sdk.ads.splash

class SplashConfig {
    enum class Theme { DEEP_BLUE, SKY, ASHEN_SKY, BLAZE, GLOOMY, OCEAN, USER_DEFINED }

    enum class Orientation { PORTRAIT, LANDSCAPE, AUTO }

    private var theme: Theme = Theme.OCEAN
    private var appName: String = ""
    private var logo: Int = 0
    private var orientation: Orientation = Orientation.AUTO

    fun setTheme(theme: Theme): SplashConfig = apply { this.theme = theme }

    fun setAppName(appName: String): SplashConfig = apply { this.appName = appName }

    fun setLogo(logo: Int): SplashConfig = apply { this.logo = logo }

    fun setOrientation(orientation: Orientation): SplashConfig = apply { this.orientation = orientation }
}
