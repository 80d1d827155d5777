/*
 * Shows a contact form with a subject box and a multi-line body box, plus two banner ad slots. On
 * send, it checks that both boxes hold non-blank text, then hands a Gmail helper a recipient, a
 * subject prefixed with the app name, and the body followed by device details. The banner slots
 * are driven by overridden base-class hooks: initAdLayouts creates the slot objects, the
 * postStartServing methods request or hide ads, and the stop and destroy methods release them.
 * Those hooks read appData, which onCreate assigns, so they depend on onCreate having run first.
 */
package com.team.agecalculator.page

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.toolbar.ToolbarContent
import com.syvolor.common.transition.Transitions
import com.syvolor.common.util.Gmail
import com.team.agecalculator.App
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.getApp
import com.team.agecalculator.views.EntryBox

class ContactActivity : SubActivity() {

    /**
     * Assigned in onCreate; reading it any earlier throws UninitializedPropertyAccessException,
     * and every banner hook reads it.
     */
    private lateinit var appData : AppData

    /**
     * Both stay null until the callbacks in initAdLayouts assign them, and every later banner hook
     * checks for null, so a slot without an object is skipped.
     */
    private var ad1: BannerAdObjectProvider? = null
    private var ad2: BannerAdObjectProvider? = null

    private lateinit var toolbarContent : ToolbarContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l_mail)

        appData = getApp(this).appData

        prepareBannerAd1(appData.ad_contact_b_1)
        prepareBannerAd2(appData.ad_contact_b_2)

        toolbarContent = ToolbarContent(this, true)
        toolbarContent.setAttributes(R.color.c_toolbar_background_1,
            R.style.AppTheme_Toolbar_TitleText_App,
            R.style.AppTheme_Toolbar_Subtitle_App,
            R.color.c_toolbar_foreground_1)
        toolbarContent.setTitle(R.string.s_contact)

        val send     = findViewById<Button>(R.id.x_btn)
        val eSub     = findViewById<View>(R.id.x_subject)
        val subject  = EntryBox(eSub, tools)

        val eBody    = findViewById<View>(R.id.x_body)
        val body     = EntryBox(eBody, tools)

        subject.title.setText(R.string.s_subject)
        subject.notes.setHint(R.string.s_type)
        // Integer.MAX_VALUE is passed so neither entry box is held to a shorter length limit.
        tools.setMaxLength(subject.notes, Integer.MAX_VALUE)

        body.title.setText(R.string.s_body)
        body.notes.setHint(R.string.s_type)
        tools.setMaxLength(body.notes, Integer.MAX_VALUE)

        // The multi-line flag lets the body accept line breaks. Together with the minimum height
        // and top-start gravity below, this makes the field behave as a text area.
        body.notes.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        tools.setTextViewMinimumHeight(body.notes, R.dimen.dimen_150_dp)
        tools.setTextViewGravity(body.notes, Gravity.TOP or Gravity.START)
        tools.setHeightWidth(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT, body.notes)

        send.setBackgroundResource(R.drawable.d_button_1)

        val transitions = Transitions()
        transitions.setForegroundOnView(send, 0,
            ContextCompat.getColor(this, R.color.c_green_8),
            R.drawable.d_button_1)

        send.setText(R.string.s_send)

        // Both fields are trimmed before the check, so a subject of only spaces counts as empty
        // and shows the toast instead. A subject of " Hi " becomes "<app name>: Hi".
        send.setOnClickListener {
            if (subject.notes.text.toString().trim().isNotEmpty()
                && body.notes.text.toString().trim().isNotEmpty()) {
                val gm = Gmail()
                val rec = getString(R.string.s_mail)
                val sub = getString(R.string.s_app_name) + ": " +
                        subject.notes.text.toString().trim()
                val bodyStr = body.notes.text.toString().trim()
                // Five line breaks separate the user's text from the appended device information.
                gm.openGMailForText(this, rec, sub, bodyStr + "\n\n\n\n\n" +
                        (application as App).downloader.getSystemCalls().getDeviceInfoForMail(tools, this))
            }else{
                Toast.makeText(this, R.string.s_please_enter_body_and_sub, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's back-button handling decides the result, so the menu item is only reported
        // as handled when that call says so.
        return toolbarContent.performBackButton(item)
    }

    override fun buildIronSourceConfig() {
        // The test-suite flag comes from the IRON_SOURCE test-mode entry and the key from a string
        // resource, and both go to onIronSourceInitialise.
        val testing = AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode
        val key = getString(R.string.s_is_id)
        onIronSourceInitialise(testing, key)
    }

    override fun initAdLayouts() {
        // Each call gets the slot's current object (possibly null), its container, its config and
        // a style chosen by the config's adSize. The lambda writes the resulting object back into
        // the field, which is the only place ad1 and ad2 become non-null.
        buildUninitializedAdObjectForValidAdvertiser(ad1, findViewById<ViewGroup>(R.id.x_ad_body_1),
            tools, appData.ad_contact_b_1, appData.getAdStyle(appData.ad_contact_b_1.adSize))
        {  adObject: BannerAdObjectProvider  -> ad1 = adObject}

        buildUninitializedAdObjectForValidAdvertiser(ad2, findViewById<ViewGroup>(R.id.x_ad_body_2),
            tools, appData.ad_contact_b_2, appData.getAdStyle(appData.ad_contact_b_2.adSize))
        {  adObject: BannerAdObjectProvider  -> ad2 = adObject}
    }

    override fun initInterstitialAd1() {

    }

    override fun initInterstitialAd2() {

    }

    override fun initInterstitialAd3() {

    }

    override fun initInterstitialAd4() {

    }

    override fun destroyServingInterstitial() {

    }

    override fun destroyServingBanner() {
        // Safe calls skip any slot whose object was never created.
        ad1?.destroyBanner()
        ad2?.destroyBanner()
    }

    override fun destroyServingReward() {

    }

    override fun stopServingBanner() {
        ad1?.stopBanner()
        ad2?.stopBanner()
    }

    /**
     * If ad1 is null, nothing happens. If the config cannot load now, or has no advertiser, the
     * slot is hidden. Only when all three checks pass is a banner view built and attached.
     */
    override fun postStartServingBannerAd1() {
        if(ad1 != null) {
            if (appData.ad_contact_b_1.canLoadAdNow()) {
                if(appData.ad_contact_b_1.advertiser != null) {
                    // The advertiser is read with !! only after the null check above. The listener
                    // stamps the config's timer on both load and error, so a failed request
                    // updates the same state as a successful one.
                    ad1!!.setAdView(AdProvider.getBannerAd(appData.isTestingAd(appData.ad_contact_b_1.advertiser!!)
                        , appData.ad_contact_b_1.placementId,
                        getString(R.string.s_fb_ad_qa),
                        this, appData.ad_contact_b_1.advertiser!!, object : BannerAdsListener {
                            override fun onLoggingImpression() {

                            }

                            override fun onLoaded() {
                                appData.ad_contact_b_1.setCurrentTimeIn_timer_counter()
                            }

                            override fun onClicked() {

                            }

                            override fun onError(errorCode: String, errorMessage: String) {
                                appData.ad_contact_b_1.setCurrentTimeIn_timer_counter()
                            }
                        }, ad1!!, appData.ad_contact_b_1))
                }else
                    ad1!!.hideLayout(true)
            } else
                ad1!!.hideLayout(true)
        }
    }

    override fun postStartServingBannerAd2() {
        // Same decision chain as slot 1, applied to ad2 and ad_contact_b_2.
        if(ad2 != null) {
            if (appData.ad_contact_b_2.canLoadAdNow()) {
                if(appData.ad_contact_b_2.advertiser != null) {
                    ad2!!.setAdView(AdProvider.getBannerAd(appData.isTestingAd(appData.ad_contact_b_2.advertiser!!)
                        , appData.ad_contact_b_2.placementId,
                        getString(R.string.s_fb_ad_qa),
                        this, appData.ad_contact_b_2.advertiser!!, object : BannerAdsListener {
                            override fun onLoggingImpression() {

                            }

                            override fun onLoaded() {
                                appData.ad_contact_b_2.setCurrentTimeIn_timer_counter()
                            }

                            override fun onClicked() {

                            }

                            override fun onError(errorCode: String, errorMessage: String) {
                                appData.ad_contact_b_2.setCurrentTimeIn_timer_counter()
                            }
                        }, ad2!!, appData.ad_contact_b_2))
                }else
                    ad2!!.hideLayout(true)
            } else
                ad2!!.hideLayout(true)
        }
    }

    /**
     * This screen has only the two banner fields, so the hooks for slots 3 and 4 do nothing.
     */
    override fun postStartServingBannerAd3() {

    }

    override fun postStartServingBannerAd4() {

    }

    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {

    }

    override fun showStartIoInterstitialAdOnBackPress(): Boolean {
        return false
    }
}
