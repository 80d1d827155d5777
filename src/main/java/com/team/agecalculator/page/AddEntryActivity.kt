/*
 * Screen for creating a new dated entry (name, event type, date, notes) or editing an existing
 * one, and saving it through DatabaseEventTableHandler. onCreate has a required order: varInit
 * supplies appData and dateUtil, then any intent extras switch the screen into edit mode. Only
 * after that do banner naming, toolbar title and field prefill run, since each of them branches on
 * modelToUpdate. The three date fields share one validation and focus-advance routine, which also
 * shows the weekday. The Done button validates the fields, then updates or inserts the entry and
 * returns RESULT_OK. The remaining overrides feed two banner slots and one interstitial from
 * AppData ad objects.
 */
package com.team.agecalculator.page

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.listener.InterstitialAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.callback.InterstitialAdCallbackProvider
import com.syvolor.ads.util.item.AdObject
import com.syvolor.ads.util.item.AdObjectListener
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.InterstitialAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.toolbar.ToolbarContent
import com.syvolor.common.transition.Transitions
import com.syvolor.datetime.date.DatePickerFragment
import com.syvolor.datetime.date.DateUtil
import com.syvolor.datetime.listener.DateListener
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.db.DatabaseEventTableHandler
import com.team.agecalculator.model.EntryModel
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.Util
import com.team.agecalculator.util.getApp
import com.team.agecalculator.views.DateViewBox
import com.team.agecalculator.views.EntryBox
import com.team.agecalculator.views.SpinnerEntryBox

class AddEntryActivity : SubActivity() {

    private val transitions = Transitions()
    private val util = Util()

    private lateinit var appData: AppData
    private lateinit var dateUtil: DateUtil
    private lateinit var dbEventTableHandler: DatabaseEventTableHandler

    private lateinit var toolbarContent: ToolbarContent
    /**
     * Null means add mode. Non-null means edit mode, and its id is copied onto the saved model so
     * the update targets the same row.
     */
    private var modelToUpdate: EntryModel? = null
    /**
     * Day, month and year text fields plus a picker icon. Their text is read back as a
     * "dd-MM-yyyy" string through getDate.
     */
    lateinit var dob: DateViewBox
    private lateinit var name: EntryBox
    private lateinit var notes: EntryBox
    private lateinit var event: SpinnerEntryBox
    private lateinit var clear: Button
    private lateinit var done: Button

    /**
     * Filled by the callbacks in initAdLayouts. While either stays null, its serving, stop and
     * destroy calls do nothing.
     */
    private var ad1: BannerAdObjectProvider? = null
    private var ad2: BannerAdObjectProvider? = null

    /**
     * Set only by the onLoad callback in initInterstitialAd1. It is destroyed and set back to null
     * when that interstitial is dismissed or fails.
     */
    private var interstitial_clear: InterstitialAdObjectProvider? = null

    /**
     * Set by prepareBanners to "AddEntry" or "EditEntry". The same tag goes to both banner objects
     * and to the interstitial request.
     */
    private var pageName = ""

    /**
     * Builds the event choices and arranges the name→event→date flow. In edit mode it also writes
     * the stored name, notes and date into the fields.
     */
    private fun fillDataOfUser() {
        val refData = ArrayList<String>()
        refData.add(getString(R.string.s_birthday))
        refData.add(getString(R.string.s_anniversary))
        refData.add(getString(R.string.s_other_event))

        // The third argument is the stored event mapped back to its label. It is null-based in add
        // mode, because modelToUpdate is null there.
        event.setStringAdapter(refData, getString(R.string.s_select_event), util.parseEventType(this, modelToUpdate?.event))
        // The 200 ms delay lets the adapter settle before selection. Only in add mode is the first
        // item selected, and only when the spinner has at least one item.
        event.spinner.postDelayed({
            if (modelToUpdate == null) {
                if (event.spinner.count > 0) event.spinner.setSelection(0)
            }
        }, 200)
        // Picking any real item other than the "select event" label moves focus to the day field
        // and clicks it, so date entry follows the event choice. The lambda returns the chosen
        // string, or "" for a non-String item.
        event.itemClick {
            if (it is String) {
                if (it != getString(R.string.s_select_event)) {
                    dob.dayE.requestFocus()
                    dob.dayE.performClick()
                }
                it
            } else {
                ""
            }
        }

        modelToUpdate?.let { model ->
            name.notes.setText(model.name ?: "")
            notes.notes.setText(model.notes ?: "")
            // Any failure while formatting, splitting or converting the stored date is swallowed.
            // The date fields are then left empty or partly filled, and the rest of the prefill
            // still stands.
            try {
                model.date?.let { d ->
                    if (d.isNotEmpty()) {
                        // Splitting on "-" assumes exactly three parts in day, month, year order.
                        // A shorter result throws and lands in the catch below.
                        val date = dateUtil.getPortableFormat(d, "dd-MM-yyyy").split("-")
                        dob.dayE.setText(date[0])
                        // The portable format lowers the stored 1-based month by one and it is
                        // raised back here: "05-12-2020" fills the fields as 05, 12, 2020.
                        dob.monthE.setText((date[1].toInt() + 1).toString())
                        dob.yearE.setText(date[2])
                    }
                }
            } catch (e: Exception) {}
        }
    }

    override fun showStartIoInterstitialAdOnBackPress(): Boolean {
        return false
    }

    /**
     * The order matters: appData must exist before prepareBanners, and modelToUpdate must be set
     * before prepareBanners, initToolbar and initViews read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.l_add_entry)
        varInit()
        // Any extras at all put the screen in edit mode. The EntryModel is filled from the bundle.
        intent?.extras?.let {
            modelToUpdate = EntryModel()
            (modelToUpdate as EntryModel).setFromBundle(it)
        }
        prepareBanners()
        // Must be assigned before the Done button can be pressed, since that handler reads this
        // lateinit field.
        dbEventTableHandler = DatabaseEventTableHandler(this)
        initToolbar()
        initViews()
        events()
        initTransitions()
    }

    /**
     * Takes the shared AppData and DateUtil from the application object returned by getApp.
     */
    private fun varInit() {
        val mainApp = getApp(this)
        appData = mainApp.appData
        dateUtil = mainApp.getDateUtil(this)
    }

    /**
     * Tags both entry banner objects with the current page name before the two banner preparation
     * calls.
     */
    private fun prepareBanners() {
        pageName = if (modelToUpdate == null) "AddEntry" else "EditEntry"
        appData.ad_entry_b_1.pageName = pageName
        appData.ad_entry_b_2.pageName = pageName
        prepareBannerAd1(appData.ad_entry_b_1)
        prepareBannerAd2(appData.ad_entry_b_2)
    }

    private fun initToolbar() {
        toolbarContent = ToolbarContent(this, true)
        toolbarContent.setAttributes(R.color.c_toolbar_background_1, R.style.AppTheme_Toolbar_TitleText_App, R.style.AppTheme_Toolbar_Subtitle_App, R.color.c_toolbar_foreground_1)
        toolbarContent.setTitle(if (modelToUpdate == null) R.string.s_add_entry else R.string.s_edit_entry)
    }

    /**
     * Binds the custom entry boxes and buttons to their layout ids and styles them.
     */
    private fun initViews() {
        dob = DateViewBox(findViewById<LinearLayout>(R.id.x_dob), tools, false)
        dob.divider("-")
        dob.title.setText(R.string.s_date_of_birth_anniversary_event)
        dob.day.visibility = View.GONE
        dob.month.visibility = View.GONE
        dob.year.visibility = View.GONE
        dob.hDash1.visibility = View.GONE
        dob.hDash2.visibility = View.GONE
        tools.setMarginTop(dob.imageView, tools.getSizeFromDimen(this, R.dimen.dimen_12_dp))
        dob.enableInput(false)
        name = EntryBox(findViewById(R.id.x_name), tools)
        name.title.setText(R.string.s_person_or_event_name)
        name.notes.setHint(R.string.s_write_here)
        notes = EntryBox(findViewById(R.id.x_notes), tools)
        notes.defaultProperty()
        event = SpinnerEntryBox(findViewById(R.id.x_event), tools)
        event.title.setText(R.string.s_select_event)
        event.holder.setHint(R.string.s_select_event)
        clear = findViewById(R.id.x_clear)
        clear.setText(R.string.s_clear)
        clear.setBackgroundResource(R.drawable.d_button_2)
        transitions.setForegroundOnView(clear, 0, ContextCompat.getColor(this, R.color.c_blue_1), R.drawable.d_button_2)
        done = findViewById(R.id.x_done)
        done.setText(R.string.s_done)
        done.setBackgroundResource(R.drawable.d_button_2)
        transitions.setForegroundOnView(done, 0, ContextCompat.getColor(this, R.color.c_blue_1), R.drawable.d_button_2)
        // The prefill has to come after every box above is created, because it writes into name,
        // notes, event and dob.
        fillDataOfUser()
        // The watchers are attached after the prefill, so the prefilled date does not run them. No
        // weekday is shown in title2 until a date field changes.
        onType()
    }

    /**
     * Wires the date fields and the keyboard actions so focus moves day → month → year → notes,
     * and from name to the event spinner.
     */
    private fun onType() {
        // The three watchers share one body, so typing in any date field re-checks the whole date.
        // Once the date passes, title2 shows the weekday or the invalid-date text; until then,
        // title2 is cleared.
        dob.dayE.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (dob.validate(false, null)) {
                    if (dateUtil.getInCalendar(dob.getDate(), "dd-MM-yyyy", true) == null) {
                        dob.title2.setText(R.string.s_invalid_date)
                    } else {
                        val calendar = dateUtil.getInCalendar(dob.getDate(true), "dd-MM-yyyy", false)
                        dob.title2.setText(dateUtil.getDayName(calendar!!))
                    }
                } else {
                    dob.title2.setText("")
                }
                // Focus advances only from the field that is focused and full. Typing "0" in the
                // day field stays put, while "07" moves to month and a fourth year digit triggers
                // the full check. The isFocused test stops a full field that is not being edited
                // from pulling focus.
                if (dob.dayE.length() == 2 && dob.dayE.isFocused) {
                    dob.monthE.requestFocus()
                    return
                }
                if (dob.monthE.length() == 2 && dob.monthE.isFocused) {
                    dob.yearE.requestFocus()
                    return
                }
                if (dob.yearE.length() == 4 && dob.yearE.isFocused) {
                    // A complete year runs the full validation with dateUtil. A valid date moves
                    // on to notes; an invalid one sends focus back to the day field.
                    if (dob.validate(false, dateUtil)) {
                        notes.notes.requestFocus()
                    } else dob.dayE.requestFocus()
                }
            }
        })
        dob.monthE.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (dob.validate(false, null)) {
                    if (dateUtil.getInCalendar(dob.getDate(), "dd-MM-yyyy", true) == null) {
                        dob.title2.setText(R.string.s_invalid_date)
                    } else {
                        val calendar = dateUtil.getInCalendar(dob.getDate(true), "dd-MM-yyyy", false)
                        dob.title2.setText(dateUtil.getDayName(calendar!!))
                    }
                } else {
                    dob.title2.setText("")
                }
                if (dob.dayE.length() == 2 && dob.dayE.isFocused) {
                    dob.monthE.requestFocus()
                    return
                }
                if (dob.monthE.length() == 2 && dob.monthE.isFocused) {
                    dob.yearE.requestFocus()
                    return
                }
                if (dob.yearE.length() == 4 && dob.yearE.isFocused) {
                    if (dob.validate(false, dateUtil)) {
                        notes.notes.requestFocus()
                    } else dob.dayE.requestFocus()
                }
            }
        })
        dob.yearE.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (dob.validate(false, null)) {
                    if (dateUtil.getInCalendar(dob.getDate(), "dd-MM-yyyy", true) == null) {
                        dob.title2.setText(R.string.s_invalid_date)
                    } else {
                        val calendar = dateUtil.getInCalendar(dob.getDate(true), "dd-MM-yyyy", false)
                        dob.title2.setText(dateUtil.getDayName(calendar!!))
                    }
                } else {
                    dob.title2.setText("")
                }
                if (dob.dayE.length() == 2 && dob.dayE.isFocused) {
                    dob.monthE.requestFocus()
                    return
                }
                if (dob.monthE.length() == 2 && dob.monthE.isFocused) {
                    dob.yearE.requestFocus()
                    return
                }
                if (dob.yearE.length() == 4 && dob.yearE.isFocused) {
                    if (dob.validate(false, dateUtil)) {
                        notes.notes.requestFocus()
                    } else dob.dayE.requestFocus()
                }
            }
        })
        // The keyboard's Done action steps through the date fields in order. Other actions return
        // false, so the default handling still applies.
        dob.dayE.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    dob.monthE.requestFocus()
                    true
                }
                else -> false
            }
        }
        dob.monthE.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    dob.yearE.requestFocus()
                    true
                }
                else -> false
            }
        }
        dob.yearE.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    notes.notes.requestFocus()
                    true
                }
                else -> false
            }
        }
        // From the name field, Done or Next closes the keyboard and opens the event spinner. The
        // spinner's itemClick then carries focus on to the date.
        name.notes.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT -> {
                    tools.hideKeyboard(this)
                    event.spinner.performClick()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Plays the entry animations on the toolbar and the scrolling form.
     */
    private fun initTransitions() {
        transitions.startTransition(toolbarContent.appBarLayout, R.anim.a_move_left)
        transitions.startTransition(findViewById(R.id.x_scrollview), R.anim.a_move_top)
    }

    private fun events() {
        // Opens a picker that allows future dates, seeded from whatever the fields currently hold.
        // The picked values are written into the fields, which runs the watchers and updates
        // title2. The picker's month is written as given, while the edit-mode prefill adds 1 to
        // the stored month.
        dob.imageView.setOnClickListener {
            val dateP = DatePickerFragment()
            dateP.setEnableFuture(true)
            dateP.show(supportFragmentManager, "DOB", R.style.AppTheme_App_DatePicker, object : DateListener {
                override fun onDateSelected(d: Int, m: Int, y: Int) {
                    dob.dayE.setText(d.toString())
                    dob.monthE.setText(m.toString())
                    dob.yearE.setText(y.toString())
                }
            }, dateUtil.getInCalendar(dob.getDate(true), "dd-MM-yyyy", false))
        }
        // Prepares the clear interstitial, then empties all four inputs. modelToUpdate is kept, so
        // saving after a clear in edit mode still updates the same row.
        clear.setOnClickListener {
            prepareInterstitialAd1(appData.ad_entry_i_1.validAdObject)
            dob.clear()
            name.clear()
            event.clear()
            notes.clear()
            Toast.makeText(this, R.string.s_cleared, Toast.LENGTH_SHORT).show()
        }
        // Nothing is saved unless validateAll passes. The model is built fresh from the fields,
        // and the event label is mapped back to its stored type.
        done.setOnClickListener {
            if (validateAll()) {
                EntryModel().let {
                    it.name = name.notes.text.toString()
                    it.date = dob.getDate()
                    it.event = util.parseTypeFromEvent(this, event.holder.text.toString().trim())
                    it.notes = notes.notes.text.toString()
                    // In edit mode the update's result is Unit, which is non-null, so the elvis
                    // branch (the insert) runs only in add mode.
                    modelToUpdate?.let { model ->
                        it.id = model.id
                        // Zero or fewer updated rows keeps the screen open with an error toast.
                        // Success returns RESULT_OK to the caller and closes the screen.
                        dbEventTableHandler.updateEntry(it).let { updatedRows ->
                            if (updatedRows <= 0) Toast.makeText(this, R.string.s_something_went_wrong, Toast.LENGTH_SHORT).show()
                            else {
                                Toast.makeText(this, R.string.s_successfully_updated, Toast.LENGTH_SHORT).show()
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    } ?: dbEventTableHandler.addEntry(it).let { rowId ->
                        if (rowId == -1L) Toast.makeText(this, R.string.s_something_went_wrong, Toast.LENGTH_SHORT).show()
                        else {
                            Toast.makeText(this, R.string.s_successfully_added, Toast.LENGTH_SHORT).show()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks name, then event, then date, and stops at the first failure. Only the first failing
     * box gets its validate(true) call.
     */
    private fun validateAll(): Boolean {
        return when {
            !name.validate(true) -> false
            !event.validate(true) -> false
            !dob.validate(true, dateUtil) -> false
            else -> true
        }
    }

    /**
     * Toolbar item handling, such as the back arrow, is left to ToolbarContent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return toolbarContent.performBackButton(item)
    }

    /**
     * Passes the IronSource test-suite flag and this screen's id string to the initialiser.
     */
    override fun buildIronSourceConfig() {
        onIronSourceInitialise(AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode, getString(R.string.s_is_id))
    }

    /**
     * Builds the holders for the two banner containers. Each callback stores its result in ad1 or
     * ad2, which the serving methods then read.
     */
    override fun initAdLayouts() {
        buildUninitializedAdObjectForValidAdvertiser(ad1, findViewById(R.id.x_ad_body_1), tools, appData.ad_entry_b_1, appData.getAdStyle(appData.ad_entry_b_1.adSize)) { ad1 = it }
        buildUninitializedAdObjectForValidAdvertiser(ad2, findViewById(R.id.x_ad_body_2), tools, appData.ad_entry_b_2, appData.getAdStyle(appData.ad_entry_b_2.adSize)) { ad2 = it }
    }

    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {}

    /**
     * The first banner loads only when its holder exists, its ad object allows a load now, and an
     * advertiser is set. In every other case the layout is hidden.
     */
    override fun postStartServingBannerAd1() {
        ad1?.let {
            if (appData.ad_entry_b_1.canLoadAdNow()) {
                appData.ad_entry_b_1.advertiser?.let { advertiser ->
                    it.setAdView(
                            AdProvider.getBannerAd(
                                    appData.isTestingAd(advertiser),
                                    appData.ad_entry_b_1.placementId,
                                    getString(R.string.s_fb_ad_qa),
                                    this,
                                    advertiser,
                                    object : BannerAdsListener {
                                        override fun onLoaded() {
                                            // Both load and error record the current time in the
                                            // ad object's timer counter.
                                            appData.ad_entry_b_1.setCurrentTimeIn_timer_counter()
                                        }

                                        override fun onLoggingImpression() {}

                                        override fun onClicked() {}

                                        override fun onError(errorCode: String, errorMessage: String) {
                                            appData.ad_entry_b_1.setCurrentTimeIn_timer_counter()
                                        }
                                    },
                                    it,
                                    appData.ad_entry_b_1
                            )
                    )
                } ?: it.hideLayout(true)
            } else it.hideLayout(true)
        }
    }

    /**
     * Same flow as the first banner, using the second container and ad object.
     */
    override fun postStartServingBannerAd2() {
        ad2?.let {
            if (appData.ad_entry_b_2.canLoadAdNow()) {
                appData.ad_entry_b_2.advertiser?.let { advertiser ->
                    it.setAdView(
                            AdProvider.getBannerAd(
                                    appData.isTestingAd(advertiser),
                                    appData.ad_entry_b_2.placementId,
                                    getString(R.string.s_fb_ad_qa),
                                    this,
                                    advertiser,
                                    object : BannerAdsListener {
                                        override fun onLoaded() {
                                            appData.ad_entry_b_2.setCurrentTimeIn_timer_counter()
                                        }

                                        override fun onLoggingImpression() {}

                                        override fun onClicked() {}

                                        override fun onError(errorCode: String, errorMessage: String) {
                                            appData.ad_entry_b_2.setCurrentTimeIn_timer_counter()
                                        }
                                    },
                                    it,
                                    appData.ad_entry_b_2
                            )
                    )
                } ?: it.hideLayout(true)
            } else it.hideLayout(true)
        }
    }

    override fun postStartServingBannerAd3() {}

    override fun postStartServingBannerAd4() {}

    /**
     * Stops both banners if their holders were built.
     */
    override fun stopServingBanner() {
        ad1?.stopBanner()
        ad2?.stopBanner()
    }

    /**
     * Destroys both banners if their holders were built.
     */
    override fun destroyServingBanner() {
        ad1?.destroyBanner()
        ad2?.destroyBanner()
    }

    /**
     * Requests the clear interstitial only when AppData has a valid ad object that allows loading
     * now and names an advertiser. The provider object arrives through the onLoad callback below.
     */
    override fun initInterstitialAd1() {
        appData.ad_entry_i_1.validAdObject?.let { adObject ->
            if (adObject.canLoadAdNow()) {
                adObject.advertiser?.let { advertiser ->
                    AdProvider.getInterstitialAd(
                            appData.isTestingAd(advertiser),
                            adObject.placementId,
                            getString(R.string.s_fb_ad_qa),
                            this,
                            advertiser,
                            object : InterstitialAdsListener {
                                override fun onLoaded() {
                                    // Passes true to the per-day limit check on a successful load.
                                    // The error path passes false.
                                    adObject.checkAndResetPerDayLimit(true)
                                }

                                override fun onDisplayed() {}

                                override fun onLoggingImpression() {}

                                override fun onClicked() {}

                                // On dismissal the shown interstitial is destroyed and dropped, so
                                // a later request starts from null.
                                override fun onDismissed() {
                                    interstitial_clear?.destroyInterstitial()
                                    interstitial_clear = null
                                }

                                override fun onError(errorCode: String, errorMessage: String) {
                                    adObject.checkAndResetPerDayLimit(false)
                                    interstitial_clear?.destroyInterstitial()
                                    interstitial_clear = null
                                }
                            }, pageName, adObject.adName, false,
                            object : InterstitialAdCallbackProvider {
                                // Wraps the loaded ad and its listener into the provider that the
                                // dismiss and error paths release.
                                override fun onLoad(adObject: AdObject, listener: AdObjectListener) {
                                    interstitial_clear = InterstitialAdObjectProvider(
                                            adObject,
                                            listener
                                    )
                                }
                            })
                }
            }
        }
    }

    override fun initInterstitialAd2() {}

    override fun initInterstitialAd3() {}

    override fun initInterstitialAd4() {}

    /**
     * Destroys the held clear interstitial, if one is present.
     */
    override fun destroyServingInterstitial() {
        interstitial_clear?.destroyInterstitial()
    }

    override fun destroyServingReward() {}
}
