/*
 * Shows a greeting card: after a feature-flag check, it reads sender, receiver, message and
 * sticker from the launching intent, picks a density-specific set of image URLs and hides the card
 * views. It then loads the images one at a time through the app's Glide loader, and each
 * successful load starts the next. The shared loadingStatus array records the outcome for each
 * image slot. Any failure opens a retry dialog that either clears the array and restarts the whole
 * chain or finishes the screen. When loading completes, loadComplete fills in the names, picks the
 * message or sticker layout and starts the glow, ribbon and fade animations. The end of the ribbon
 * animation hands off to interstitial ad preparation, and most other ad hooks are left empty.
 */
package com.team.agecalculator.page

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvolor.ads.listener.InterstitialAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.callback.InterstitialAdCallbackProvider
import com.syvolor.ads.util.item.AdObject
import com.syvolor.ads.util.item.AdObjectListener
import com.syvolor.ads.util.item.InterstitialAdObjectProvider
import com.syvolor.common.dialog.SimplePopup
import com.syvolor.common.listener.ActionPerformer
import com.syvolor.common.transition.Transitions
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.model.GreetingModel
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.DialogBox
import com.team.agecalculator.util.getApp

class GreetingActivity : SubActivity() {

    private val transitions = Transitions()
    /**
     * Filled from the intent extras in parseFromBundle and then read by validation, the loading
     * chain, the layout choice and sharing.
     */
    private val model = GreetingModel(false)

    /**
     * Assigned in onCreate before density() runs, because density() reads greetingAssets from it.
     */
    private lateinit var appData: AppData

    private lateinit var progress: ProgressBar
    private lateinit var drapes: ImageView
    private lateinit var glowLight: ImageView
    private lateinit var balloonGift: ImageView
    private lateinit var sticker: ImageView
    private lateinit var ribbon: ImageView
    private lateinit var senderName: TextView
    private lateinit var receiverName: TextView
    private lateinit var message: TextView
    private lateinit var abstractLine: ImageView
    private lateinit var credit: TextView
    private lateinit var share: FloatingActionButton

    /**
     * Holds one image URL per INDEX_ constant, in the order density() builds the array.
     */
    private lateinit var images: Array<String?>
    /**
     * Has the same size as images: null means not tried yet, true means loaded and false means
     * failed; checkResult reads it across all slots.
     */
    private lateinit var loadingStatus: Array<Boolean?>
    /**
     * These positions must match the element order in density(); reordering either one makes a
     * view load the wrong picture.
     */
    private val INDEX_DRAPES = 0
    private val INDEX_GLOW_LIGHT = 1
    private val INDEX_BALLOON_GIFT = 2
    private val INDEX_STICKER_BDAY = 3
    private val INDEX_STICKER_ANNIVERSARY = 4
    private val INDEX_RIBBON = 5
    private val INDEX_ABSTRACT_LINE = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.l_greeting)

        // Check if this feature is available.
        appData = getApp().appData
        // finish() does not stop onCreate, so the return keeps the remaining setup and loading
        // from running on a closing screen.
        if (!appData.isGreetingEnabled) {
            finish()
            return
        }

        // Order matters: the model must be parsed before validation reads it, images must exist
        // before loadAssets, and views must be bound before show() touches the lateinit fields.
        parseFromBundle()
        density()
        initViews()

        /*
        hide the greeting views until the assets are loaded
         */
        show(false)

        loadAssets()
    }

    private fun parseFromBundle() {
        // With no extras, the model keeps its constructed values, and isValidationFailed may then
        // close the screen.
        intent?.extras?.let {
            model.setFromBundle(it)
        }
    }

    private fun initViews() {
        progress = findViewById(R.id.x_progress)
        tools.changeProgressColor(progress, R.color.c_green_5)
        val size = tools.getSizeFromDimen(this, R.dimen.dimen_1_dp)
        tools.setPadding(progress, size, size, size, size)
        progress.background = ContextCompat.getDrawable(this, R.drawable.d_progress)

        drapes = findViewById(R.id.x_drapes)
        glowLight = findViewById(R.id.x_glow_light)
        balloonGift = findViewById(R.id.x_balloon_gift)
        sticker = findViewById(R.id.x_sticker)
        ribbon = findViewById(R.id.x_ribbon)
        senderName = findViewById(R.id.x_sender_name)
        receiverName = findViewById(R.id.x_receiver_name)
        message = findViewById(R.id.x_message)
        abstractLine = findViewById(R.id.x_abstract_line)
        credit = findViewById(R.id.x_credit)
        share = findViewById(R.id.x_share)

        credit.setOnClickListener {
            DialogBox.showCredit(this, tools, getApp().downloader)
        }

        share.setOnClickListener {
            getApp().share.share(
                this,
                R.string.s_choose_one,
                R.string.s_app_name,
                model.buildSharingContent(this),
                null
            )
        }
    }


    /**
     * The share button does not follow the show argument: it stays hidden when the model came from
     * a URL, and otherwise it is visible only while the progress bar is not visible.
     */
    private fun show(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        drapes.visibility = visibility
        glowLight.visibility = visibility
        balloonGift.visibility = visibility
        sticker.visibility = visibility
        ribbon.visibility = visibility
        senderName.visibility = visibility
        receiverName.visibility = visibility
        message.visibility = visibility
        abstractLine.visibility = visibility
        credit.visibility = visibility
        share.visibility = if (model.isFromUrl) {
            View.GONE
        } else {
            if (progress.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the sticker keeps its layout space even when hidden.
     */
    private fun showSticker(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.INVISIBLE
        sticker.visibility = visibility
    }

    private fun showMessage(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        message.visibility = visibility
    }

    private fun density() {
        val densityDpi = resources.displayMetrics.densityDpi
        // Picks the second asset set at 320 dpi (the xhdpi level) and above, and the first set
        // below that. For example, a 480 dpi device gets greetingAssets[1] and a 240 dpi device
        // gets greetingAssets[0].
        images = if (densityDpi >= 320) {
            arrayOf(
                appData.greetingAssets[1].drape,
                appData.greetingAssets[1].light,
                appData.greetingAssets[1].balloon,
                appData.greetingAssets[1].birthday,
                appData.greetingAssets[1].anniversary,
                appData.greetingAssets[1].ribbon,
                appData.greetingAssets[1].line
            )
        } else {
            arrayOf(
                appData.greetingAssets[0].drape,
                appData.greetingAssets[0].light,
                appData.greetingAssets[0].balloon,
                appData.greetingAssets[0].birthday,
                appData.greetingAssets[0].anniversary,
                appData.greetingAssets[0].ribbon,
                appData.greetingAssets[0].line
            )
        }
        // Every slot starts as null, which checkResult treats as not failed.
        loadingStatus = arrayOfNulls(images.size)
    }

    private fun loadAssets() {
        // Runs again on each retry, so a model with every field empty closes the screen before any
        // image request is made.
        if (isValidationFailed()) {
            finish()
            return
        }

        /*
        show progress when image going to get loaded
         */
        progressState(true)
        // Each nested lambda runs only after the previous image has succeeded. The order is
        // drapes, glow light, balloon gift, ribbon and abstract line, and the sticker comes last
        // only when there is no message.
        loadAssets(drapes, INDEX_DRAPES) {
            loadAssets(glowLight, INDEX_GLOW_LIGHT) {
                loadAssets(balloonGift, INDEX_BALLOON_GIFT) {
                    loadAssets(ribbon, INDEX_RIBBON) {
                        loadAssets(abstractLine, INDEX_ABSTRACT_LINE) {
                            // With no message, a sticker is required. If the sticker is empty too,
                            // the screen finishes, even though validation passed on a non-empty
                            // sender or receiver.
                            if (model.message == "") {
                                if (model.sticker != "") {
                                    loadAssets(
                                        sticker, if (model.sticker == "1") {
                                            INDEX_STICKER_BDAY
                                        } else {
                                            INDEX_STICKER_ANNIVERSARY
                                        }
                                    ) {
                                        loadComplete(false)
                                    }
                                } else {
                                    finish()
                                }
                            } else {
                                // The message path never loads a sticker image.
                                loadComplete(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fails only when all four fields are empty strings. For example, a model whose only non-empty
     * field is the receiver still passes.
     */
    private fun isValidationFailed() =
        model.message == "" && model.sticker == "" && model.sender == "" && model.receiver == ""

    /**
     * Called only at the end of the loading chain. The progress bar is hidden before show(true),
     * so show() sees it as GONE and can reveal the share button.
     */
    internal fun loadComplete(hasMessage: Boolean) {
        progressState(false)

        // Show others
        show(true)

        // Sender and receiver
        val receiverString = getString(R.string.s_to)
        // Replaces each capital X in the localized text with the name; a name containing X is
        // inserted as it is.
        receiverName.text = receiverString.replace("X", model.receiver)
        val senderString = getString(R.string.s_from)
        senderName.text = senderString.replace("X", model.sender)

        // In message mode, the sticker view is resized to 250 dp and kept INVISIBLE, so it still
        // reserves space while the message text is shown.
        if (hasMessage) {
            /*
            Resize the sticker when a text message is shown.
             */
            val height = tools.getSizeFromDimen(this, R.dimen.dimen_250_dp)
            val width = tools.getSizeFromDimen(this, R.dimen.dimen_250_dp)
            tools.setHeightWidth(height, width, sticker)

            showMessage(true)
            showSticker(false)
            message.text = model.message
        } else {
            showMessage(false)
            showSticker(true)
        }
        // Animations start only after the views are visible and their text is set.
        initTransitions(hasMessage)
    }

    /**
     * Loads images[index] into the given view through the app's loader, using an anonymous Target.
     * Only the failure and ready callbacks do any work, and both record the result in
     * loadingStatus before deciding whether to continue with nextCall.
     */
    private fun loadAssets(image: ImageView, index: Int, nextCall: () -> Unit) {
        val loader = getApp().glideImageLoader
        loader.loadImages(null, images[index], null, object : Target<Drawable> {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Results that arrive after the activity starts finishing are ignored, so no
                // status change or retry dialog follows a close.
                if (!isFinishing) {
                    // The slot is marked false before the check, so checkResult fails and the
                    // retry dialog is built.
                    loadingStatus[index] = false
                    checkResultAndLoadNext(nextCall)
                }
            }

            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                if (!isFinishing) {
                    // The drawable is set before the chain moves on, so by the time loadComplete
                    // runs, every loaded view already has its image.
                    image.setImageDrawable(resource)
                    loadingStatus[index] = true
                    checkResultAndLoadNext(nextCall)
                }
            }

            override fun onStart() {
            }

            override fun onStop() {
            }

            override fun onDestroy() {
            }

            override fun onLoadStarted(placeholder: Drawable?) {
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun getRequest(): Request? {
                return null
            }

            override fun getSize(cb: SizeReadyCallback) {
            }

            override fun removeCallback(cb: SizeReadyCallback) {
            }

            override fun setRequest(request: Request?) {
            }
        }, null)
    }

    /**
     * Returns true when no slot holds false, with null slots counting as fine, and returns false
     * for an empty array. For example, [true, true, null, null, null, null, null] gives true, and
     * a single false anywhere gives false.
     */
    private fun checkResult(): Boolean {
        return if (loadingStatus.isNotEmpty()) {
            !loadingStatus.contains(false)
        } else {
            false
        }
    }

    /**
     * On success, it runs the next step of the chain. On failure, it builds a retry dialog from
     * DialogBox and attaches both button actions.
     */
    private fun checkResultAndLoadNext(nextCallback: () -> Unit) {
        if (checkResult()) {
            nextCallback()
        } else {
            val retry = DialogBox.retryDialog(this, tools)
            retry.setPositiveOperation(object : ActionPerformer {
                override fun perform() {
                    dismissPopup(retry)
                    // Clears the earlier false before restarting, because a leftover false would
                    // make every later check fail. The restart begins again from the drapes image.
                    loadingStatus.fill(null)
                    loadAssets()
                }
            })

            retry.setNegativeOperation(object : ActionPerformer {
                override fun perform() {
                    dismissPopup(retry)
                    // Declining a retry closes the greeting screen.
                    finish()
                }
            })
        }
    }

    private fun dismissPopup(popup: SimplePopup) {
        // Dismisses only when the popup is showing, so a second call does nothing.
        if (popup.isShowing) popup.dismiss()
    }

    private fun initTransitions(showMessage: Boolean) {
        // Fades the glow from fully opaque to transparent over 750 ms and back again. With
        // Int.MAX_VALUE repeats, it keeps pulsing for as long as the screen is open.
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 750
            fillAfter = true
            repeatMode = AlphaAnimation.REVERSE
            repeatCount = Int.MAX_VALUE
        }
        glowLight.startAnimation(alphaAnimation)

        // Inflates the wave AnimatorSet and targets the same x_ribbon view held in the ribbon
        // field.
        val ribbonAnimator = (AnimatorInflater.loadAnimator(this, R.animator.a_wave) as AnimatorSet)
            .apply {
                setTarget(findViewById<View>(R.id.x_ribbon))
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    // Interstitial preparation is tied to the end of the ribbon animation and is
                    // skipped once the activity is finishing.
                    override fun onAnimationEnd(animation: Animator) {
                        if (!isFinishing) {
                            runOnUiThread {
                                prepareInterstitialAd1(appData.ad_greeting_i_1.validAdObject)
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
            }
        ribbonAnimator.start()

        // Fades in whichever element loadComplete made visible, either the message or the sticker.
        if (showMessage) {
            transitions.startTransition(message, R.anim.a_fading)
        } else {
            transitions.startTransition(sticker, R.anim.a_fading)
        }
    }

    /**
     * While enabled, FLAG_NOT_TOUCHABLE makes the window ignore touches during loading, and
     * clearing it restores input. Passing set = false toggles only the spinner and leaves the
     * window flags unchanged.
     */
    fun progressState(enabled: Boolean, set: Boolean = true) {
        if (enabled) {
            if (set) window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            if (progress.visibility != View.VISIBLE)
                progress.visibility = View.VISIBLE
        } else {
            if (set) {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
            progress.visibility = View.GONE
        }
    }

    override fun buildIronSourceConfig() {
        // Passes the IronSource test-suite flag and the s_is_id string to the base class
        // initializer.
        onIronSourceInitialise(AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode, getString(R.string.s_is_id))
    }

    override fun initAdLayouts() {

    }

    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {}

    /**
     * Set by the onLoad callback below and set back to null on dismissal or error;
     * destroyServingInterstitial also acts on it.
     */
    private var interstitial_greeting_i_1: InterstitialAdObjectProvider? = null
    /**
     * Requests an interstitial only when a valid ad object exists, canLoadAdNow allows it and an
     * advertiser is set. Otherwise, this hook does nothing.
     */
    override fun initInterstitialAd1() {
        val ad = appData.ad_greeting_i_1.validAdObject
        if (ad != null && ad.canLoadAdNow()) {
            ad.advertiser?.let {
                AdProvider.getInterstitialAd(
                    appData.isTestingAd(it),
                    ad.placementId, getString(R.string.s_fb_ad_qa),
                    this,
                    it,
                    object : InterstitialAdsListener {
                        override fun onLoaded() {
                            // Reports a successful load to the ad object's per-day limit check
                            // with true; the error path below reports false.
                            ad.checkAndResetPerDayLimit(true)
                        }

                        override fun onDisplayed() {

                        }

                        override fun onDismissed() {
                            // Releases the finished interstitial and drops the reference, so a
                            // later destroyServingInterstitial call finds nothing to destroy.
                            interstitial_greeting_i_1?.destroyInterstitial()
                            interstitial_greeting_i_1 = null
                        }

                        override fun onError(
                            errorCode: String,
                            errorMessage: String
                        ) {
                            ad.checkAndResetPerDayLimit(false)
                            interstitial_greeting_i_1?.destroyInterstitial()
                            interstitial_greeting_i_1 = null
                        }

                        override fun onLoggingImpression() {

                        }

                        override fun onClicked() {

                        }

                    },
                    ad.pageName,
                    ad.adName,
                    false,
                    object : InterstitialAdCallbackProvider {
                        override fun onLoad(adObject: AdObject?, listener: AdObjectListener?) {
                            // Stores the provider built from the loaded ad object and listener;
                            // this is the only place the field receives a value.
                            interstitial_greeting_i_1 = InterstitialAdObjectProvider(adObject, listener)
                        }
                    }
                )
            }
        }
    }

    override fun postStartServingBannerAd1() {

    }

    override fun stopServingBanner() {

    }

    override fun initInterstitialAd2() {

    }

    override fun postStartServingBannerAd2() {

    }

    override fun initInterstitialAd3() {

    }

    override fun postStartServingBannerAd3() {

    }

    override fun initInterstitialAd4() {

    }

    override fun postStartServingBannerAd4() {

    }

    override fun destroyServingInterstitial() {
        // Destroys the held interstitial if there is one, and does nothing when the field is null.
        interstitial_greeting_i_1?.destroyInterstitial()
    }

    override fun destroyServingReward() {

    }

    override fun destroyServingBanner() {

    }

    /**
     * Returns false to the base class back-press hook for this screen.
     */
    override fun showStartIoInterstitialAdOnBackPress() = false
}
