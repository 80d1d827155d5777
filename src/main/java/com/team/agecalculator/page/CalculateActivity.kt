/*
 * Lets the user pick or type a start date, then adds or subtracts counts of days, weeks, months
 * and years and shows the resulting date with its day name. onCreate runs its steps in a fixed
 * order: varInit comes first because later steps read the lateinit dateUtil and appData, and
 * initViews must run before events, onType and onKeyListener, which attach listeners to the boxes
 * it builds. fillDates runs last, so the watchers added by onType already react to the prefilled
 * start date and show its day name. The start date lives in the three EditTexts of one
 * DateViewBox, while each of the four amount boxes keeps only its year field as a single numeric
 * input. Banner and interstitial slots sit in nullable fields that the overridden ad hooks build,
 * serve, stop and destroy, and each add or subtract press requests an interstitial.
 */
package com.team.agecalculator.page

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.listener.InterstitialAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.InterstitialAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.toolbar.ToolbarContent
import com.syvolor.common.toolbar.ToolbarSubContent
import com.syvolor.common.transition.Transitions
import com.syvolor.datetime.date.DateModel
import com.syvolor.datetime.date.DatePickerFragment
import com.syvolor.datetime.date.DateUtil
import com.syvolor.datetime.listener.DateListener
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.getApp
import com.team.agecalculator.views.DateViewBox
import java.util.Calendar

class CalculateActivity : SubActivity() {

    /**
     * Used both for the button foreground effects in initViews and for the entry animations in
     * initTransitions.
     */
    private val transitions = Transitions()
    /**
     * Set in varInit from the application, and used for parsing, validating, day names and the
     * date arithmetic.
     */
    private lateinit var dateUtil: DateUtil
    /**
     * Banner slots stay null until initAdLayouts stores them, and every later use goes through ?.
     * so a slot that was never built is skipped.
     */
    private var ad1: BannerAdObjectProvider? = null
    private var ad2: BannerAdObjectProvider? = null
    private var ad3: BannerAdObjectProvider? = null
    /**
     * Interstitial holders are created when the ad provider calls back, and they are destroyed and
     * reset to null on load error or on dismissal.
     */
    private var interstitial_calc_i_1: InterstitialAdObjectProvider? = null
    private var interstitial_calc_i_2: InterstitialAdObjectProvider? = null
    /**
     * A single DateModel is reused by every calculation: addSubtractDate writes the result's day,
     * month and year strings into it, and performCalculation reads them back.
     */
    private val model = DateModel()
    private lateinit var appData: AppData
    private lateinit var toolbarContent: ToolbarContent
    /**
     * Start-date box whose day, month and year EditTexts are the user's input.
     */
    lateinit var date: DateViewBox
    private lateinit var toolbarBannerView: View
    /**
     * Amount boxes in which only yearE stays visible and takes the number, as set up by
     * inputBoxSession.
     */
    private lateinit var days: DateViewBox
    private lateinit var weeks: DateViewBox
    private lateinit var months: DateViewBox
    private lateinit var years: DateViewBox
    /**
     * Output box that only performCalculation writes into.
     */
    private lateinit var result: DateViewBox
    private lateinit var addButton: Button
    private lateinit var subtractButton: Button

    /**
     * Prefills the start date from the stored today string. An empty string skips the prefill, and
     * any parse or index failure is swallowed, so the boxes stay empty instead of onCreate
     * failing.
     */
    private fun fillDates() {
        try {
            if (appData.today != "") {
                val items = dateUtil.getPortableFormat(appData.today, "dd-MM-yyyy").split("-")
                date.dayE.setText(items[0])
                // The portable format lowers the stored month by one and it is raised back here.
                // For example, "14-04-2023" fills day 14, month 4, year 2023.
                date.monthE.setText((items[1].toInt() + 1).toString())
                date.yearE.setText(items[2])
            }
        } catch (_: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l_calculate_page)
        varInit()

        initToolbar()
        prepareBannerAd1(appData.ad_calc_b_1)
        prepareBannerAd2(appData.ad_calc_b_2)
        prepareBannerAd3(appData.ad_calc_b_3)
        initViews()
        events()
        initTransitions()
        onType()
        onKeyListener()
        fillDates()
    }

    /**
     * Both fields are lateinit, so any read before this runs throws.
     */
    private fun varInit() {
        val app = getApp(this)
        dateUtil = app.getDateUtil(this)
        appData = app.appData
    }

    private fun initToolbar() {
        toolbarContent = ToolbarContent(this, false)
        toolbarContent.setAttributes(
            R.color.c_toolbar_background_1,
            R.style.AppTheme_Toolbar_TitleText_App,
            R.style.AppTheme_Toolbar_Subtitle_App,
            R.color.c_toolbar_foreground_1
        )
        toolbarContent.setTitle(R.string.s_add_subtract_date)
        // toolbarBannerView is the container that initAdLayouts later casts to ViewGroup for the
        // third banner slot.
        val toolbarSubContent = ToolbarSubContent(tools)
        toolbarBannerView = toolbarSubContent.addBanner(this, toolbarContent)
        tools.setMarginRight(toolbarBannerView, tools.getSizeFromDimen(this, R.dimen.dimen_8_dp))
    }

    private fun initViews() {
        // The start box keeps its three inputs and the picker icon but hides its labels and
        // dashes. The icon gets a top margin to make up for the hidden labels.
        date = DateViewBox(findViewById(R.id.x_date), tools, false)
        date.title.setText(R.string.s_start_date)
        date.day.visibility = View.GONE
        date.month.visibility = View.GONE
        date.year.visibility = View.GONE
        date.hDash1.visibility = View.GONE
        date.hDash2.visibility = View.GONE
        date.tools.setMarginTop(
            date.imageView,
            date.tools.getSizeFromDimen(this, R.dimen.dimen_12_dp)
        )
        // The result box has input disabled and its fields made unfocusable, so only code writes
        // them. Its year length limit is lifted so that a large computed year is not cut off.
        result = DateViewBox(findViewById(R.id.x_result), tools, false)
        result.title.setText(R.string.s_result)
        result.enableInput(false)
        result.tools.setViewFocusable(result.dayE, false)
        result.tools.setViewFocusable(result.monthE, false)
        result.tools.setViewFocusable(result.yearE, false)
        result.tools.setMaxLength(result.yearE, Integer.MAX_VALUE)
        result.imageView.visibility = View.GONE
        // Each amount box is stripped to one field with its own hint, and parseValidNumber reads
        // it later.
        days = DateViewBox(findViewById(R.id.x_days), tools, false)
        inputBoxSession(days, R.string.s_total_days)
        weeks = DateViewBox(findViewById(R.id.x_weeks), tools, false)
        inputBoxSession(weeks, R.string.s_total_weeks)
        months = DateViewBox(findViewById(R.id.x_months), tools, false)
        inputBoxSession(months, R.string.s_total_months)
        years = DateViewBox(findViewById(R.id.x_year), tools, false)
        inputBoxSession(years, R.string.s_total_years)
        // Both buttons share the same background and pressed color and differ only in their label
        // and click flag.
        addButton = findViewById(R.id.x_b_1)
        addButton.setText(R.string.s_add)
        addButton.setBackgroundResource(R.drawable.d_button_2)
        transitions.setForegroundOnView(
            addButton, 0, ContextCompat.getColor(this, R.color.c_blue_1), R.drawable.d_button_2
        )
        subtractButton = findViewById(R.id.x_b_2)
        subtractButton.setText(R.string.s_subtract)
        subtractButton.setBackgroundResource(R.drawable.d_button_2)
        transitions.setForegroundOnView(
            subtractButton, 0, ContextCompat.getColor(this, R.color.c_blue_1), R.drawable.d_button_2
        )
    }

    /**
     * Hides every part of a DateViewBox except yearE, gives that field the hint, and limits it to
     * seven characters, so an all-digit amount tops out at 9999999.
     */
    private fun inputBoxSession(dateViewBox: DateViewBox, @StringRes hintRId: Int) {
        dateViewBox.title.setVisibility(View.GONE)
        dateViewBox.title2.setVisibility(View.GONE)
        dateViewBox.imageView.setVisibility(View.GONE)
        dateViewBox.day.setVisibility(View.GONE)
        dateViewBox.month.setVisibility(View.GONE)
        dateViewBox.year.setVisibility(View.GONE)
        dateViewBox.dayE.setVisibility(View.GONE)
        dateViewBox.monthE.setVisibility(View.GONE)
        dateViewBox.dash1.setVisibility(View.GONE)
        dateViewBox.dash2.setVisibility(View.GONE)
        dateViewBox.hDash1.setVisibility(View.GONE)
        dateViewBox.hDash2.setVisibility(View.GONE)
        dateViewBox.yearE.setHint(hintRId)
        tools.setMaxLength(dateViewBox.yearE, 7)
    }

    /**
     * The toolbar slides in from the side and the scroll content from the top when the page opens.
     */
    private fun initTransitions() {
        transitions.startTransition(toolbarContent.appBarLayout, R.anim.a_move_left)
        transitions.startTransition(findViewById(R.id.x_scrollview), R.anim.a_move_top)
    }


    private fun events() {

        // Opens the picker at the date currently typed, with future dates allowed so a start date
        // after today can be chosen.
        date.imageView.setOnClickListener {
            val datePickerFragment = DatePickerFragment().apply {
                setEnableFuture(true)
            }
            datePickerFragment.show(
                supportFragmentManager,
                "Today",
                R.style.AppTheme_App_DatePicker,
                object : DateListener {

                    // Writes the picked values back unpadded, so day 5 becomes "5". These setText
                    // calls fire onType's watcher, which refreshes the day-name label.
                    override fun onDateSelected(day: Int, month: Int, year: Int) {
                        date.dayE.setText(day.toString())
                        date.monthE.setText(month.toString())
                        date.yearE.setText(year.toString())
                    }
                },
                dateUtil.getInCalendar(date.getDate(true), "dd-MM-yyyy", false)
            )
        }
        // Both buttons share performCalculation, and the flag picks adding or subtracting.
        addButton.setOnClickListener {
            performCalculation(this, true)
        }
        subtractButton.setOnClickListener {
            performCalculation(this, false)
        }
    }

    /**
     * Validates the start date, runs the arithmetic into model, shows the result with padding,
     * scrolls to it, labels its day name and then requests an interstitial. Any failed start-date
     * check scrolls to the top and leaves the result untouched.
     */
    private fun performCalculation(activity: CalculateActivity, add: Boolean) {
        if (activity.date.validate(true, activity.dateUtil)) {
            // A null from the strict parse stops the calculation before any arithmetic, just as a
            // failed validate does.
            if (activity.dateUtil.getInCalendar(activity.date.getDate(), "dd-MM-yyyy", true) == null) {
                activity.findViewById<ScrollView>(R.id.x_scrollview).smoothScrollTo(0, 0)
                return
            }
            // The !! relies on the same fields having just passed the strict parse above.
            val startCalendar: Calendar? = activity.dateUtil.getInCalendar(activity.date.getDate(true), "dd-MM-yyyy", false)
            // Each amount box is parsed through parseValidNumber, and the final flag picks the
            // direction of the change.
            activity.dateUtil.addSubtractDate(activity.model, startCalendar!!, activity.days.yearE.parseValidNumber(), activity.weeks.yearE.parseValidNumber(), activity.months.yearE.parseValidNumber(), activity.years.yearE.parseValidNumber(), add)
            // A one-character value gains a leading zero, so "7" shows as "07". The year gets the
            // same treatment on the line after next.
            activity.result.dayE.setText(if(activity.model.day.length == 1) "0" + activity.model.day else activity.model.day)
            activity.result.monthE.setText(if(activity.model.month.length == 1) "0" + activity.model.month else activity.model.month)
            activity.result.yearE.setText(if(activity.model.year.length == 1) "0" + activity.model.year else activity.model.year)
            // The scroll is posted so that it runs after the new result text has been laid out. It
            // targets the top of the result box's parent.
            activity.findViewById<ScrollView>(R.id.x_scrollview).post { activity.findViewById<ScrollView>(R.id.x_scrollview).scrollTo(0, activity.result.parent.y.toInt()) }
            // Unlike the start date's check, validate here also runs the strict parse, so a result
            // that fails it shows nothing; otherwise the result shows its day name.
            if (activity.result.validate(false, activity.dateUtil)) {
                if (activity.dateUtil.getInCalendar(activity.result.getDate(), "dd-MM-yyyy", true) == null) {
                    activity.result.title2.setText(R.string.s_invalid_date)
                } else {
                    val resultCalendar: Calendar? = activity.dateUtil.getInCalendar(activity.result.getDate(true), "dd-MM-yyyy", false)
                    activity.result.title2.setText(activity.dateUtil.getDayName(resultCalendar!!))
                }
            } else {
                activity.result.title2.setText("")
            }
            // An add press requests the second interstitial and a subtract press the first, each
            // from its own config.
            if(add) {
                activity.prepareInterstitialAd2(activity.appData.ad_calc_i_2.getValidAdObject())
            }else{
                activity.prepareInterstitialAd1(activity.appData.ad_calc_i_1.getValidAdObject())
            }
        } else {
            activity.findViewById<ScrollView>(R.id.x_scrollview).smoothScrollTo(0, 0)
        }
    }

    /**
     * Reads an amount box's text through dateUtil's number parser.
     */
    private fun EditText.parseValidNumber() = dateUtil.parseValidNumber(this.text.toString())

    /**
     * One watcher is shared by the three start-date fields. After each edit it refreshes the
     * day-name label and may move focus forward.
     */
    private fun onType() {
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // A form check without dateUtil comes first. A strict parse then decides between
                // the invalid-date label and the day name, and an incomplete date clears the
                // label.
                if (date.validate(false, null)) {
                    if (dateUtil.getInCalendar(date.getDate(), "dd-MM-yyyy", true) == null) {
                        date.title2.setText(R.string.s_invalid_date)
                    } else {
                        val startCalendar = dateUtil.getInCalendar(date.getDate(true), "dd-MM-yyyy", false)
                        date.title2.setText(dateUtil.getDayName(startCalendar!!))
                    }
                } else {
                    date.title2.setText("")
                }
                // The isFocused checks keep focus from jumping when code fills the fields, as
                // fillDates and the picker do. Typing a second day digit, for example "14", moves
                // focus to the month, and two month digits move it to the year.
                if (date.dayE.length() == 2 && date.dayE.isFocused) {
                    date.monthE.requestFocus()
                } else if (date.monthE.length() == 2 && date.monthE.isFocused) {
                    date.yearE.requestFocus()
                } else if (date.yearE.length() == 4 && date.yearE.isFocused && date.validate(false, dateUtil)) {
                    tools.hideKeyboard(this@CalculateActivity)
                    days.yearE.requestFocus()
                }
            }
        }
        date.dayE.addTextChangedListener(textWatcher)
        date.monthE.addTextChangedListener(textWatcher)
        date.yearE.addTextChangedListener(textWatcher)
    }

    /**
     * The Done key repeats the typing flow from day to month to year and then to the days amount,
     * without any validation. Returning true consumes the action, and any other action returns
     * false for default handling.
     */
    private fun onKeyListener() {
        date.dayE.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                date.monthE.requestFocus()
                return@setOnEditorActionListener true
            }
            false
        }
        date.monthE.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                date.yearE.requestFocus()
                return@setOnEditorActionListener true
            }
            false
        }
        date.yearE.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                days.yearE.requestFocus()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Passes the test-suite flag and the id string resource to the base class's initialiser.
     */
    override fun buildIronSourceConfig() {
        onIronSourceInitialise(AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode, getString(R.string.s_is_id))
    }

    /**
     * Builds the three banner slots, two in layout containers and one in the toolbar banner view,
     * each styled by its config's adSize. Each callback stores the built slot in its field, and
     * the later serve, stop and destroy calls act on these fields.
     */
    override fun initAdLayouts() {

        buildUninitializedAdObjectForValidAdvertiser(
            ad1,
            findViewById(R.id.x_ad_body_1),
            tools,
            appData.ad_calc_b_1,
            appData.getAdStyle(appData.ad_calc_b_1.adSize)
        ) {
            ad1 = it
        }

        buildUninitializedAdObjectForValidAdvertiser(
            ad2,
            findViewById(R.id.x_ad_body_2),
            tools,
            appData.ad_calc_b_2,
            appData.getAdStyle(appData.ad_calc_b_2.adSize)
        ) {
            ad2 = it
        }

        buildUninitializedAdObjectForValidAdvertiser(
            ad3,
            toolbarBannerView as ViewGroup,
            tools,
            appData.ad_calc_b_3,
            appData.getAdStyle(appData.ad_calc_b_3.adSize)
        ) {
            ad3 = it
        }
    }

    /**
     * Serves banner 1 only when its slot exists, its config allows loading now and an advertiser
     * is set, and hides the slot if either check fails. Both load and error stamp the current time
     * into the config's timer counter, which later canLoadAdNow checks can read.
     */
    override fun postStartServingBannerAd1() {
        ad1?.also { ad1 ->

            appData.ad_calc_b_1.takeIf { it.canLoadAdNow() }?.also { ad ->

                ad.advertiser?.also {

                    ad1.setAdView(
                        AdProvider.getBannerAd(
                            appData.isTestingAd(it),
                            ad.placementId,
                            getString(R.string.s_fb_ad_qa),
                            this,
                            it,
                            object : BannerAdsListener {
                                override fun onLoaded() {
                                    appData.ad_calc_b_1.setCurrentTimeIn_timer_counter()
                                }

                                override fun onError(code: String, message: String) {
                                    appData.ad_calc_b_1.setCurrentTimeIn_timer_counter()
                                }

                                override fun onClicked() {}
                                override fun onLoggingImpression() {}
                            },
                            ad1,
                            appData.ad_calc_b_1
                        )
                    )
                } ?: run {
                    ad1.hideLayout(true)
                }

            } ?: run {
                ad1.hideLayout(true)
            }
        }
    }

    /**
     * Same flow as banner 1, for the second slot and config.
     */
    override fun postStartServingBannerAd2() {
        ad2?.also { ad2 ->

            appData.ad_calc_b_2.takeIf { it.canLoadAdNow() }?.also { ad ->

                ad.advertiser?.also {

                    ad2.setAdView(
                        AdProvider.getBannerAd(
                            appData.isTestingAd(it),
                            ad.placementId,
                            getString(R.string.s_fb_ad_qa),
                            this,
                            it,
                            object : BannerAdsListener {
                                override fun onLoaded() {
                                    appData.ad_calc_b_2.setCurrentTimeIn_timer_counter()
                                }

                                override fun onError(code: String, message: String) {
                                    appData.ad_calc_b_2.setCurrentTimeIn_timer_counter()
                                }

                                override fun onClicked() {}
                                override fun onLoggingImpression() {}
                            },
                            ad2,
                            appData.ad_calc_b_2
                        )
                    )
                } ?: run {
                    ad2.hideLayout(true)
                }

            } ?: run {
                ad2.hideLayout(true)
            }
        }
    }

    /**
     * Same flow as banner 1, for the toolbar slot and third config.
     */
    override fun postStartServingBannerAd3() {
        ad3?.also { ad3 ->

            appData.ad_calc_b_3.takeIf { it.canLoadAdNow() }?.also { ad ->

                ad.advertiser?.also {

                    ad3.setAdView(
                        AdProvider.getBannerAd(
                            appData.isTestingAd(it),
                            ad.placementId,
                            getString(R.string.s_fb_ad_qa),
                            this,
                            it,
                            object : BannerAdsListener {
                                override fun onLoaded() {
                                    appData.ad_calc_b_3.setCurrentTimeIn_timer_counter()
                                }

                                override fun onError(code: String, message: String) {
                                    appData.ad_calc_b_3.setCurrentTimeIn_timer_counter()
                                }

                                override fun onClicked() {}
                                override fun onLoggingImpression() {}
                            },
                            ad3,
                            appData.ad_calc_b_3
                        )
                    )
                } ?: run {
                    ad3.hideLayout(true)
                }

            } ?: run {
                ad3.hideLayout(true)
            }
        }
    }

    /**
     * Network changes are ignored on this page.
     */
    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {}

    /**
     * This page has no fourth banner slot.
     */
    override fun postStartServingBannerAd4() {}

    /**
     * Stops every slot that was built, and null slots are skipped.
     */
    override fun stopServingBanner() {
        ad1?.stopBanner()
        ad2?.stopBanner()
        ad3?.stopBanner()
    }

    /**
     * Destroys every slot that was built, and null slots are skipped.
     */
    override fun destroyServingBanner() {
        ad1?.destroyBanner()
        ad2?.destroyBanner()
        ad3?.destroyBanner()
    }

    /**
     * Releases any loaded interstitial. A holder already cleared by an error or dismissal is null
     * and is skipped.
     */
    override fun destroyServingInterstitial() {
        interstitial_calc_i_1?.destroyInterstitial()
        interstitial_calc_i_2?.destroyInterstitial()
    }

    /**
     * Loads the first interstitial only when its config is valid, allowed now and has an
     * advertiser, and stores the holder when the provider calls back. Success or failure goes to
     * checkAndResetPerDayLimit as true or false. Error and dismissal both destroy and null the
     * holder, so the next request starts fresh.
     */
    override fun initInterstitialAd1() {
        appData.ad_calc_i_1.getValidAdObject()?.also { ad ->

            ad.takeIf { it.canLoadAdNow() }?.also { ad ->

                ad.advertiser?.also {

                    AdProvider.getInterstitialAd(
                        appData.isTestingAd(it),
                        ad.placementId,
                        getString(R.string.s_fb_ad_qa),
                        this@CalculateActivity,
                        it,
                        object : InterstitialAdsListener {
                            override fun onLoaded() {
                                ad.checkAndResetPerDayLimit(true)
                            }

                            override fun onError(code: String, message: String) {
                                ad.checkAndResetPerDayLimit(false)
                                interstitial_calc_i_1?.destroyInterstitial()
                                this@CalculateActivity.interstitial_calc_i_1 = null
                            }

                            override fun onClicked() {}

                            override fun onDismissed() {
                                interstitial_calc_i_1?.destroyInterstitial()
                                this@CalculateActivity.interstitial_calc_i_1 = null
                            }

                            override fun onDisplayed() {}
                            override fun onLoggingImpression() {}

                        },
                        ad.pageName,
                        ad.adName
                    ) { adObject, listener ->
                        interstitial_calc_i_1 = InterstitialAdObjectProvider(adObject, listener)
                    }
                }
            }
        }
    }

    /**
     * Same flow as the first interstitial, using the second config and holder that add presses
     * request.
     */
    override fun initInterstitialAd2() {
        appData.ad_calc_i_2.getValidAdObject()?.also { ad ->

            ad.takeIf { it.canLoadAdNow() }?.also { ad ->

                ad.advertiser?.also {

                    AdProvider.getInterstitialAd(
                        appData.isTestingAd(it),
                        ad.placementId,
                        getString(R.string.s_fb_ad_qa),
                        this@CalculateActivity,
                        it,
                        object : InterstitialAdsListener {
                            override fun onLoaded() {
                                ad.checkAndResetPerDayLimit(true)
                            }

                            override fun onError(code: String, message: String) {
                                ad.checkAndResetPerDayLimit(false)
                                interstitial_calc_i_2?.destroyInterstitial()
                                this@CalculateActivity.interstitial_calc_i_2 = null
                            }

                            override fun onClicked() {}

                            override fun onDismissed() {
                                interstitial_calc_i_2?.destroyInterstitial()
                                this@CalculateActivity.interstitial_calc_i_2 = null
                            }

                            override fun onDisplayed() {}
                            override fun onLoggingImpression() {}

                        },
                        ad.pageName,
                        ad.adName
                    ) { adObject, listener ->
                        interstitial_calc_i_2 = InterstitialAdObjectProvider(adObject, listener)
                    }
                }
            }
        }
    }

    /**
     * Only two interstitial slots are used here, so the third and fourth hooks do nothing.
     */
    override fun initInterstitialAd3() {}

    override fun initInterstitialAd4() {}

    /**
     * This page has no reward ad to release.
     */
    override fun destroyServingReward() {}

    /**
     * Returning false opts this page out of an interstitial on back press.
     */
    override fun showStartIoInterstitialAdOnBackPress() = false
}
