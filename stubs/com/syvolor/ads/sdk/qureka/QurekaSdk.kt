// Stand-in for the Qureka ad SDK of the ad layer (com.syvolor.ads.sdk.qureka.QurekaSdk): reads the Qureka
// index it is given and serves no ad.
package com.syvolor.ads.sdk.qureka

import android.content.Context
import com.syvolor.common.attrs.Tools
import com.syvolor.common.lib.GlideImageLoader
import com.syvolor.common.net.download.Downloader
import org.json.JSONObject

object QurekaSdk {
    private var config: JSONObject? = null

    fun init(
        context: Context,
        isTesting: Boolean,
        downloader: Downloader,
        glideImageLoader: GlideImageLoader,
        tools: Tools
    ) {}

    /**
     * Throws JSONException when the index is not a JSON object, like a broken index would.
     */
    fun parseConfig(json: String) {
        config = JSONObject(json)
    }

    fun destroy() {
        config = null
    }
}
