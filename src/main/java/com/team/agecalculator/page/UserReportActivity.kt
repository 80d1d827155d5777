/*
 * Shows a report for one saved date entry passed in the launching intent, with up to four banner
 * ads around it. onCreate wires everything in a fixed order: it reads today's date and the entry's
 * date into paired system and user strings, binds the view boxes, fills static labels, starts the
 * entrance animations and finally runs performCalc once. performCalc fills the elapsed duration,
 * the countdown to the next anniversary, seven running totals and ten upcoming events, and only
 * then reveals those sections. The calculate button reuses the stored date strings to open a list
 * page for a chosen number of years, while the ad hooks share four nullable provider fields that
 * initAdLayouts fills.
 */
package com.team.agecalculator.page

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.AdEnum
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.toolbar.ToolbarContent
import com.syvolor.common.toolbar.ToolbarSubContent
import com.syvolor.common.transition.Transitions
import com.syvolor.datetime.date.DateModel
import com.syvolor.datetime.date.DateUtil
import com.syvolor.values.validate.Validator
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.model.EntryModel
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.Caller
import com.team.agecalculator.util.Util
import com.team.agecalculator.util.getApp
import com.team.agecalculator.views.DateViewBox
import com.team.agecalculator.views.ExtraViewBox
import java.util.Calendar

/**
 * Overrides SubActivity hooks for network status, ad setup, banner serving and ad teardown; the
 * view fields below are lateinit and must not be touched before initViews has run.
 */
class UserReportActivity : SubActivity() {

    /**
     * Box showing the elapsed duration between the birth date and today, filled in performCalc.
     */
    private lateinit var age: DateViewBox
    /**
     * Box showing the countdown to the next anniversary; fillControls hides its day part, so only
     * month and day counts appear.
     */
    private lateinit var next: DateViewBox
    /**
     * Header row for the totals section; only its txt1 label stays visible.
     */
    private lateinit var extraTitle: ExtraViewBox
    /**
     * Parent of the seven totals rows, kept so the rows are looked up inside it and so the section
     * can be shown as one unit.
     */
    private lateinit var extraView: View
    private lateinit var extraItem1: ExtraViewBox
    private lateinit var extraItem2: ExtraViewBox
    private lateinit var extraItem3: ExtraViewBox
    private lateinit var extraItem4: ExtraViewBox
    private lateinit var extraItem5: ExtraViewBox
    private lateinit var extraItem6: ExtraViewBox
    private lateinit var extraItem7: ExtraViewBox
    /**
     * Header row for the upcoming events section, set up like extraTitle.
     */
    private lateinit var upcomingTitle: ExtraViewBox
    /**
     * Parent of the ten upcoming event rows, which reuse the same child ids as extraView.
     */
    private lateinit var upcomingView: View
    /**
     * The ten upcoming rows are filled with offsets 0 to 9 from the same next anniversary.
     */
    private lateinit var upcomingEvent1: ExtraViewBox
    private lateinit var upcomingEvent2: ExtraViewBox
    private lateinit var upcomingEvent3: ExtraViewBox
    private lateinit var upcomingEvent4: ExtraViewBox
    private lateinit var upcomingEvent5: ExtraViewBox
    private lateinit var upcomingEvent6: ExtraViewBox
    private lateinit var upcomingEvent7: ExtraViewBox
    private lateinit var upcomingEvent8: ExtraViewBox
    private lateinit var upcomingEvent9: ExtraViewBox
    private lateinit var upcomingEvent10: ExtraViewBox
    /**
     * Input box for the number of further years; fillControls hides every part except its title
     * and yearE, which the click handler reads.
     */
    private lateinit var moreNext: DateViewBox
    /**
     * Button that validates moreNext and opens the list page.
     */
    private lateinit var moreCalc: Button

    private val transitions = Transitions()
    private val util = Util()
    /**
     * App-wide settings, including the four ad_userreport_b_N placements read by every ad method
     * here.
     */
    private lateinit var appData: AppData
    private lateinit var toolbarContent: ToolbarContent
    /**
     * Holder for the fourth banner inside the toolbar; initAdLayouts casts it to ViewGroup.
     */
    private lateinit var toolbarBannerView: View
    private val validator = Validator()
    /**
     * The three today strings stay empty until initUserDetail sets them; performCalc and the click
     * handler treat an empty system string as missing input.
     */
    private var todayDisplayDate = ""
    private var todayNormalisedForSystem = ""
    private var todayNormalisedForUser = ""
    private lateinit var dateUtil: DateUtil
    /**
     * Shared result object: performCalc lets setAge fill its year, month and day and then setExtra
     * fill its totals, so those reads must happen in that order.
     */
    private val model = DateModel()
    /**
     * Birth date strings in system and user form, filled from the intent extras by initUserDetail.
     */
    private var dobNormalisedForSystem = ""
    private var dobNormalisedForUser = ""
    /**
     * Navigation helper from the app object, used to open the list page.
     */
    private lateinit var caller: Caller

    /**
     * Order matters here: appData must be set before the prepareBannerAd calls read it, the view
     * boxes must exist before events, fillControls and performCalc touch them, and performCalc
     * runs last because it needs both the stored date strings and the bound views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l_user_report)

        val app = getApp()
        appData = app.appData
        dateUtil = app.getDateUtil(this)
        caller = app.caller

        // Sets toolbarContent, which initTransitions and onOptionsItemSelected use, and
        // toolbarBannerView, which initAdLayouts casts for the fourth ad.
        initToolbar()
        // Each slot gets its own placement object, the same one initAdLayouts and
        // postStartServingBannerAdN later read for that slot.
        prepareBannerAd1(appData.ad_userreport_b_1)
        prepareBannerAd2(appData.ad_userreport_b_2)
        prepareBannerAd3(appData.ad_userreport_b_3)
        prepareBannerAd4(appData.ad_userreport_b_4)

        // The header item must be a FrameLayout, because initUserDetail casts it and a different
        // view type would throw ClassCastException.
        val todayItem = findViewById<View>(R.id.x_today_item)
        initUserDetail(todayItem)
        initViews()
        events()
        fillControls()
        initTransitions()
        performCalc()
    }

    /**
     * Builds the themed toolbar with the report title and adds a banner holder with an 8 dp right
     * margin.
     */
    private fun initToolbar() {
        toolbarContent = ToolbarContent(this, true)
        toolbarContent.setAttributes(
            R.color.c_toolbar_background_1,
            R.style.AppTheme_Toolbar_TitleText_App,
            R.style.AppTheme_Toolbar_Subtitle_App,
            R.color.c_toolbar_foreground_1
        )
        toolbarContent.setTitle(R.string.s_report)

        // The sub-content adds the banner holder into the toolbar and returns it, so the fourth ad
        // slot has a container.
        val subContent = ToolbarSubContent(tools)
        toolbarBannerView = subContent.addBanner(this, toolbarContent)
        tools.setMarginRight(
            toolbarBannerView,
            tools.getSizeFromDimen(this, R.dimen.dimen_8_dp)
        )
    }

    /**
     * Shows the entry header and stores today's and the birth date's normalised strings. The
     * system form is the plain date (1-based month), which the strict parse checks; getDisplayDate
     * is read by position: 1 the user form and 2 (today only) the display text.
     */
    private fun initUserDetail(parent: View) {
        val mainLayout = parent as FrameLayout
        val backLayout = mainLayout.findViewById<RelativeLayout>(R.id.x_back)
        val foreLayout = mainLayout.findViewById<ConstraintLayout>(R.id.x_fore)
        val nameTxt = mainLayout.findViewById<TextView>(R.id.x_notes)
        val menuIcon = mainLayout.findViewById<ImageView>(R.id.x_menu)
        val img = mainLayout.findViewById<ImageView>(R.id.x_icon)
        val bar = mainLayout.findViewById<View>(R.id.x_bar)

        // The header icon and its menu button are hidden on this page.
        img.visibility = View.GONE
        menuIcon.visibility = View.GONE
        // The raw today string is kept unchanged as the system form, while the user form and
        // display text are taken from positions 1 and 2 of the getDisplayDate result, so that
        // result needs at least three items.
        val todayUser = util.todayForUser()
        val todayUserDisplay = util.getDisplayDate(todayUser, dateUtil)
        todayNormalisedForSystem = todayUser
        todayNormalisedForUser = todayUserDisplay[1]
        todayDisplayDate = todayUserDisplay[2]

        val entry = EntryModel()
        // Both the extras bundle and entry.date are forced non-null, so starting this activity
        // without extras or without a date throws NullPointerException.
        val bundle = getIntent().extras
        entry.setFromBundle(bundle!!)

        val dob = entry.date
        val dobDisplay = util.getDisplayDate(dob!!,
            dateUtil
        )
        dobNormalisedForSystem = dob
        dobNormalisedForUser = dobDisplay[1]

        // The header text is HTML: name, display date, notes in italics and today's date label,
        // separated by br tags and rendered by showHtmlOnTextView.
        val info = entry.displayName +
                "<br />" + entry.displayDate + "<br /><i>" +
                entry.notes + "</i><br />" + getString(R.string.s_todays_date) +
                ": " + todayDisplayDate

        val context = nameTxt.context
        // Adds 10 dp of bottom padding under the header text, measured against the text view's own
        // context.
        tools.setPaddingBottom(
            nameTxt,
            tools.getSizeFromDimen(context, R.dimen.dimen_10_dp)
        )
        tools.showHtmlOnTextView(nameTxt, info)

        // entry.color and entry.backgroundColor are treated as colour resource ids and resolved
        // through ContextCompat for the bar and the foreground layout.
        bar.setBackgroundColor(ContextCompat.getColor(this, entry.color))
        foreLayout.setBackgroundColor(ContextCompat.getColor(this, entry.backgroundColor))
    }

    /**
     * Wraps each layout section in its view-box helper; age and next pass true and moreNext passes
     * false as the last DateViewBox argument.
     */
    private fun initViews() {
        val lnAge = findViewById<LinearLayout>(R.id.x_age)
        age = DateViewBox(lnAge, tools, true)
        val lnNext = findViewById<LinearLayout>(R.id.x_next)
        next = DateViewBox(lnNext, tools, true)
        val lnNext2 = findViewById<LinearLayout>(R.id.x_number_box_1)
        moreNext = DateViewBox(lnNext2, tools, false)
        val lnTitle = findViewById<LinearLayout>(R.id.x_title_1)
        extraTitle = ExtraViewBox(lnTitle, tools)
        extraView = findViewById(R.id.x_extra)

        // The totals and upcoming rows share ids such as x_item_1, so every lookup is scoped to
        // extraView or upcomingView; an activity-wide findViewById would return the first match in
        // the layout for both.
        var ln = extraView.findViewById<LinearLayout>(R.id.x_item_1)
        extraItem1 = ExtraViewBox(ln, tools)
        ln = extraView.findViewById(R.id.x_item_2)
        extraItem2 = ExtraViewBox(ln, tools)
        ln = extraView.findViewById(R.id.x_item_3)
        extraItem3 = ExtraViewBox(ln, tools)
        ln = extraView.findViewById(R.id.x_item_4)
        extraItem4 = ExtraViewBox(ln, tools)
        ln = extraView.findViewById(R.id.x_item_5)
        extraItem5 = ExtraViewBox(ln, tools)
        ln = extraView.findViewById(R.id.x_item_6)
        extraItem6 = ExtraViewBox(ln, tools)
        ln = extraView.findViewById(R.id.x_item_7)
        extraItem7 = ExtraViewBox(ln, tools)
        val lnTitle2 = findViewById<LinearLayout>(R.id.x_title_2)
        upcomingTitle = ExtraViewBox(lnTitle2, tools)
        upcomingView = findViewById(R.id.x_upcoming)

        ln = upcomingView.findViewById<LinearLayout>(R.id.x_item_1)
        upcomingEvent1 = ExtraViewBox(ln, tools)
        ln = upcomingView.findViewById(R.id.x_item_2)
        upcomingEvent2 = ExtraViewBox(ln, tools)
        ln = upcomingView.findViewById(R.id.x_item_3)
        upcomingEvent3 = ExtraViewBox(ln, tools)
        ln = upcomingView.findViewById(R.id.x_item_4)
        upcomingEvent4 = ExtraViewBox(ln, tools)
        ln = upcomingView.findViewById(R.id.x_item_5)
        upcomingEvent5 = ExtraViewBox(ln, tools)
        ln = upcomingView.findViewById(R.id.x_item_6)
        upcomingEvent6 = ExtraViewBox(ln, tools)
        ln = upcomingView.findViewById(R.id.x_item_7)
        upcomingEvent7 = ExtraViewBox(ln, tools)
        ln = upcomingView.findViewById(R.id.x_item_8)
        upcomingEvent8 = ExtraViewBox(ln, tools)
        ln = upcomingView.findViewById(R.id.x_item_9)
        upcomingEvent9 = ExtraViewBox(ln, tools)
        ln = upcomingView.findViewById(R.id.x_item_10)
        upcomingEvent10 = ExtraViewBox(ln, tools)
        moreCalc = findViewById(R.id.x_b_3)

        // Gives the calculate button its label and background, then layers a blue foreground over
        // the same drawable through Transitions.
        moreCalc.setText(R.string.s_calculate)
        moreCalc.setBackgroundResource(R.drawable.d_button_2)
        transitions.setForegroundOnView(
            moreCalc, 0,
            ContextCompat.getColor(this, R.color.c_blue_1),
            R.drawable.d_button_2
        )
    }

    /**
     * Slides the toolbar's app bar in from the side and the scroll view in from the top.
     */
    private fun initTransitions() {
        transitions.startTransition(toolbarContent.appBarLayout, R.anim.a_move_left)

        transitions.startTransition(findViewById(R.id.x_scrollview), R.anim.a_move_top)
    }

    /**
     * Wires the calculate button; the handler repeats performCalc's date checks before building
     * the list page request.
     */
    private fun events() {
        moreCalc.setOnClickListener {
            // validateCalcMore has already rejected empty text and anything toIntOrNull cannot
            // read as at least 1, so the later toInt on the same trimmed text doesn't throw.
            if (validateCalcMore(moreNext)) {
                if (todayNormalisedForSystem.length > 0 && dobNormalisedForSystem.length > 0) {
                    // The system strings are parsed with the last flag true, the strict parse
                    // described on initUserDetail.
                    val todaySystemCal = dateUtil.getInCalendar(
                        todayNormalisedForSystem, "dd-MM-yyyy", true
                    )
                    val dobSystemCal = dateUtil.getInCalendar(
                        dobNormalisedForSystem, "dd-MM-yyyy", true
                    )

                    // If either strict parse fails, the page scrolls back to the top and no list
                    // page opens.
                    if (todaySystemCal == null || dobSystemCal == null) {
                        findViewById<ScrollView>(R.id.x_scrollview).smoothScrollTo(0, 0)
                        return@setOnClickListener
                    }

                    // The user-form strings are parsed with the flag false; the results are forced
                    // non-null below, so a failed parse here throws.
                    val todayUserCal = dateUtil.getInCalendar(
                        todayNormalisedForUser, "dd-MM-yyyy", false
                    )
                    val dobUserCal = dateUtil.getInCalendar(
                        dobNormalisedForUser, "dd-MM-yyyy", false
                    )
                    // Finds the next anniversary of the birth date after today from the user-form
                    // calendars.
                    val finalCalcCal = dateUtil.getNextAnniversary(
                        dobUserCal!!,
                        todayUserCal!!
                    )

                    val bData = Bundle()
                    // Builds an unpadded day-month-year string with the month index plus 2; a
                    // calendar on day 5 with MONTH index 2 in year 2030 gives 5-4-2030.
                    val date = finalCalcCal.get(Calendar.DAY_OF_MONTH).toString() +
                            "-" + (finalCalcCal[Calendar.MONTH] + 2) +
                            "-" + finalCalcCal[Calendar.YEAR]
                    // The list page request carries this date under the key DOB and the year count
                    // under Data.
                    bData.putString("DOB", date)
                    val num = moreNext.yearE.text.toString().
                            trim().toInt()
                    bData.putInt("Data", num)

                    // Opens the list page with the request bundle and the flag true.
                    caller.openListPage(this, bData, true)
                } else {
                    // Reached when either date string is still empty; the page scrolls back to the
                    // top instead.
                    findViewById<ScrollView>(R.id.x_scrollview).smoothScrollTo(0, 0)
                }
            }
        }
    }

    /**
     * Runs once from onCreate; it takes the same empty-string and strict-parse guards as the click
     * handler and returns early, scrolling to the top, if they fail.
     */
    private fun performCalc() {
        if (todayNormalisedForSystem.length > 0 && dobNormalisedForSystem.length > 0) {
            val todaySystemCal = dateUtil.getInCalendar(
                todayNormalisedForSystem, "dd-MM-yyyy", true
            )
            val dobSystemCal = dateUtil.getInCalendar(
                dobNormalisedForSystem, "dd-MM-yyyy", true
            )

            if (todaySystemCal == null || dobSystemCal == null) {
                findViewById<ScrollView>(R.id.x_scrollview).smoothScrollTo(0, 0)
                return
            }

            val todayUserCal = dateUtil.getInCalendar(
                todayNormalisedForUser, "dd-MM-yyyy", false
            )
            val dobUserCal = dateUtil.getInCalendar(
                dobNormalisedForUser, "dd-MM-yyyy", false
            )

            // setAge fills model with year, month and day strings, and each goes into a box padded
            // to two digits only when it has one digit: 7 becomes 07, while 12 or 123 stay as they
            // are.
            dateUtil.setAge(model, dobUserCal!!, todayUserCal!!)
            age.dayE.setText(
                if (model.year.length == 1) "0" + model.year else model.year
            )
            age.monthE.setText(
                if (model.month.length == 1) "0" + model.month else model.month
            )
            age.yearE.setText(
                if (model.day.length == 1) "0" + model.day else model.day
            )

            // The next anniversary is measured back to today into a separate nextModel, so the age
            // values in model stay as they were.
            val nextBirthday = dateUtil.getNextAnniversary(
                dobUserCal,
                todayUserCal
            )
            val nextModel = DateModel()
            dateUtil.setAge(nextModel, nextBirthday, todayUserCal)
            // Only the month and day counts are written, matching the parts left visible on this
            // box.
            next.monthE.setText(
                if (nextModel.month.length ==
                    1
                )
                    "0" + nextModel.month
                else
                    nextModel.month
            )
            next.yearE.setText(
                if (nextModel.day.length == 1)
                    "0" + nextModel.day
                else
                    nextModel.day
            )

            // setExtra is called after the age boxes have read model, and these seven rows then
            // show its total years through total seconds as strings.
            dateUtil.setExtra(model, todayUserCal, dobUserCal)
            extraItem1.txt1.setText(R.string.s_total_years)
            extraItem1.txt3.text = model.totalYears
            extraItem2.txt1.setText(R.string.s_total_months)
            extraItem2.txt3.text = model.totalMonths
            extraItem3.txt1.setText(R.string.s_total_weeks)
            extraItem3.txt3.text = model.totalWeeks
            extraItem4.txt1.setText(R.string.s_total_days)
            extraItem4.txt3.text = model.totalDays
            extraItem5.txt1.setText(R.string.s_total_hours)
            extraItem5.txt3.text = model.totalHours
            extraItem6.txt1.setText(R.string.s_total_minutes)
            extraItem6.txt3.text = model.totalMinutes
            extraItem7.txt1.setText(R.string.s_total_seconds)
            extraItem7.txt3.text = model.totalSeconds

            // Each call writes a label into txt1 and a value into txt3 for one offset from the
            // same next anniversary, offsets 0 through 9 for the ten rows.
            dateUtil.displayNextBirthday(
                nextBirthday, upcomingEvent1.txt1,
                upcomingEvent1.txt3, 0
            )
            dateUtil.displayNextBirthday(
                nextBirthday, upcomingEvent2.txt1,
                upcomingEvent2.txt3, 1
            )
            dateUtil.displayNextBirthday(
                nextBirthday, upcomingEvent3.txt1,
                upcomingEvent3.txt3, 2
            )
            dateUtil.displayNextBirthday(
                nextBirthday, upcomingEvent4.txt1,
                upcomingEvent4.txt3, 3
            )
            dateUtil.displayNextBirthday(
                nextBirthday, upcomingEvent5.txt1,
                upcomingEvent5.txt3, 4
            )
            dateUtil.displayNextBirthday(
                nextBirthday, upcomingEvent6.txt1,
                upcomingEvent6.txt3, 5
            )
            dateUtil.displayNextBirthday(
                nextBirthday, upcomingEvent7.txt1,
                upcomingEvent7.txt3, 6
            )
            dateUtil.displayNextBirthday(
                nextBirthday, upcomingEvent8.txt1,
                upcomingEvent8.txt3, 7
            )
            dateUtil.displayNextBirthday(
                nextBirthday, upcomingEvent9.txt1,
                upcomingEvent9.txt3, 8
            )
            dateUtil.displayNextBirthday(
                nextBirthday, upcomingEvent10.txt1,
                upcomingEvent10.txt3, 9
            )

            // The totals, upcoming and more-years sections are made visible only on this
            // successful path.
            extraTitle.parent.visibility = View.VISIBLE
            extraView.visibility = View.VISIBLE
            upcomingTitle.parent.visibility = View.VISIBLE
            upcomingView.visibility = View.VISIBLE
            moreNext.parent.visibility = View.VISIBLE
            moreCalc.visibility = View.VISIBLE
        } else {
            // Either today or the birth date string is empty, so nothing is filled and the page
            // scrolls to the top.
            findViewById<ScrollView>(R.id.x_scrollview).smoothScrollTo(0, 0)
        }
    }

    /**
     * Sets the fixed labels and hides the box parts this page does not use; it must run after
     * initViews.
     */
    private fun fillControls() {
        // Section header rows show only their txt1 label, start-aligned and in the primary text
        // colour.
        extraTitle.txt1.setText(R.string.s_extra)
        extraTitle.txt2.visibility = View.GONE
        extraTitle.txt3.visibility = View.GONE
        tools.setTextColor(extraTitle.txt1, R.color.c_p_text_1)
        tools.setTextViewGravity(extraTitle.txt1, Gravity.START)
        upcomingTitle.txt1.setText(R.string.s_next_10_upcoming_events)
        upcomingTitle.txt2.visibility = View.GONE
        upcomingTitle.txt3.visibility = View.GONE
        tools.setTextColor(upcomingTitle.txt1, R.color.c_p_text_1)
        tools.setTextViewGravity(upcomingTitle.txt1, Gravity.START)

        age.title.setText(R.string.s_duration_spent)
        next.title.setText(R.string.s_next_event)

        age.imageView.visibility = View.GONE
        next.imageView.visibility = View.GONE
        // The countdown box hides its day field and the dashes next to it, leaving month and day
        // counts.
        next.day.visibility = View.GONE
        next.dayE.visibility = View.GONE
        next.hDash1.visibility = View.GONE
        next.dash1.visibility = View.GONE

        // The six result fields are made non-focusable so they act as read-only output.
        tools.setViewFocusable(age.dayE, false)
        tools.setViewFocusable(age.monthE, false)
        tools.setViewFocusable(age.yearE, false)
        tools.setViewFocusable(next.dayE, false)
        tools.setViewFocusable(next.monthE, false)
        tools.setViewFocusable(next.yearE, false)

        // The more-years box keeps only its title and yearE, so the user types a single number.
        moreNext.title.setText(
            R.string.s_want_to_know_more_next_upcoming_events_enter_number_of_next_years_below_and_hit_click_here
        )
        moreNext.title2.visibility = View.GONE
        moreNext.imageView.visibility = View.GONE
        moreNext.day.visibility = View.GONE
        moreNext.month.visibility = View.GONE
        moreNext.year.visibility = View.GONE
        moreNext.dayE.visibility = View.GONE
        moreNext.monthE.visibility = View.GONE
        moreNext.dash1.visibility = View.GONE
        moreNext.dash2.visibility = View.GONE
        moreNext.hDash1.visibility = View.GONE
        moreNext.hDash2.visibility = View.GONE
    }

    /**
     * Accepts only a whole number of at least 1 in yearE and shows a toast otherwise. Text that is
     * not an Int, such as a lone "-", counts as 0.
     */
    private fun validateCalcMore(box: DateViewBox): Boolean {
        // An empty yearE shows a toast asking for the number of years.
        if (validator.isEmpty(box.yearE)) {
            Toast.makeText(
                this, R.string.s_please_enter_number_of_next_years,
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if ((box.yearE.text.toString().trim().toIntOrNull() ?: 0) < 1) {
            Toast.makeText(
                this, R.string.s_number_of_years_must_be_greater_than_zero,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    /**
     * Menu selections go to the toolbar's back button handler, and its result is returned to the
     * framework.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return toolbarContent.performBackButton(item)
    }

    /**
     * Network changes are ignored on this page.
     */
    override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {}

    /**
     * Passes the test-suite mode flag and the s_is_id string to onIronSourceInitialise.
     */
    override fun buildIronSourceConfig() {
        onIronSourceInitialise(AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode, getString(R.string.s_is_id))
    }

    /**
     * Each provider stays null until initAdLayouts' callback stores it; the serving, stop and
     * destroy hooks check for null before use.
     */
    private var ad1: BannerAdObjectProvider? = null
    private var ad2: BannerAdObjectProvider? = null
    private var ad3: BannerAdObjectProvider? = null
    private var ad4: BannerAdObjectProvider? = null

    /**
     * Each call receives the slot's current provider, its container, its placement and a style
     * chosen from the placement's ad size, and the lambda stores the provider it hands back into
     * the matching field.
     */
    override fun initAdLayouts() {
        buildUninitializedAdObjectForValidAdvertiser(
            ad1, findViewById<ViewGroup>(R.id.x_ad_body_1), tools,
            appData.ad_userreport_b_1,
            appData.getAdStyle(appData.ad_userreport_b_1.adSize)
        ) { adObjectProvider: BannerAdObjectProvider -> ad1 = adObjectProvider }

        buildUninitializedAdObjectForValidAdvertiser(
            ad2, findViewById<ViewGroup>(R.id.x_ad_body_2), tools,
            appData.ad_userreport_b_2,
            appData.getAdStyle(appData.ad_userreport_b_2.adSize)
        ) { adObjectProvider: BannerAdObjectProvider -> ad2 = adObjectProvider }

        buildUninitializedAdObjectForValidAdvertiser(
            ad3, findViewById<ViewGroup>(R.id.x_ad_body_3), tools,
            appData.ad_userreport_b_3,
            appData.getAdStyle(appData.ad_userreport_b_3.adSize)
        ) { adObjectProvider: BannerAdObjectProvider -> ad3 = adObjectProvider }

        // The fourth slot uses the toolbar banner holder from initToolbar, cast to ViewGroup.
        buildUninitializedAdObjectForValidAdvertiser(
            ad4, toolbarBannerView as ViewGroup, tools,
            appData.ad_userreport_b_4,
            appData.getAdStyle(appData.ad_userreport_b_4.adSize)
        ) { adObjectProvider: BannerAdObjectProvider -> ad4 = adObjectProvider }
    }

    /**
     * This page has no interstitial ads, so the four interstitial hooks do nothing.
     */
    override fun initInterstitialAd1() {}

    override fun initInterstitialAd2() {}

    override fun initInterstitialAd3() {}

    override fun initInterstitialAd4() {}

    /**
     * Serves slot 1 only when its provider exists, the placement allows loading now and an
     * advertiser is set; otherwise the layout is hidden.
     */
    override fun postStartServingBannerAd1() {
        // Copying the property into a local val lets the null check smart-cast it for the rest of
        // the method.
        val ad1 = this.ad1
        if (ad1 != null) {
            if (appData.ad_userreport_b_1
                    .canLoadAdNow()
            ) {
                val advertiser: AdEnum.Advertiser? = appData
                    .ad_userreport_b_1.advertiser
                if (advertiser != null) {
                    val isTesting = appData.isTestingAd(advertiser)
                    val placementId = appData
                        .ad_userreport_b_1.placementId
                    val fbAdQA = getString(R.string.s_fb_ad_qa)

                    // Both the error and the loaded callbacks record the current time in the
                    // placement's timer, so the timer restarts whether the request failed or
                    // succeeded.
                    val listener: BannerAdsListener = object : BannerAdsListener {

                        override fun onError(errorCode: String, errorMessage: String) {
                            // Ad error callback
                            appData
                                .ad_userreport_b_1
                                .setCurrentTimeIn_timer_counter()
                        }

                        override fun onLoaded() {
                            // Ad loaded callback
                            appData.ad_userreport_b_1
                                .setCurrentTimeIn_timer_counter()
                        }

                        override fun onClicked() {
                            // Ad clicked callback
                        }

                        override fun onLoggingImpression() {
                            // Ad impression logged callback
                        }
                    }

                    // The banner view is built from the testing flag, placement id, the s_fb_ad_qa
                    // string, the advertiser, the listener, the provider and the placement, and
                    // the provider then holds it.
                    val adView = AdProvider.getBannerAd(
                        isTesting, placementId, fbAdQA,
                        this, advertiser, listener,
                        ad1, appData.ad_userreport_b_1
                    )
                    ad1.setAdView(adView)
                    // Returning here skips the hideLayout call below, which is reached only when
                    // no advertiser is set.
                    return
                }
                ad1.hideLayout(true)
            } else {
                ad1.hideLayout(true)
            }
        }
    }

    /**
     * Same flow as postStartServingBannerAd1, for slot 2 and its ad_userreport_b_2 placement.
     */
    override fun postStartServingBannerAd2() {
        val ad2 = this.ad2
        if (ad2 != null) {
            if (appData.ad_userreport_b_2
                    .canLoadAdNow()
            ) {
                val advertiser: AdEnum.Advertiser? = appData
                    .ad_userreport_b_2.advertiser
                if (advertiser != null) {
                    val isTesting = appData.isTestingAd(advertiser)
                    val placementId = appData
                        .ad_userreport_b_2.placementId
                    val fbAdQA = getString(R.string.s_fb_ad_qa)

                    val bannerAdsListener: BannerAdsListener =
                        object : BannerAdsListener {

                            override fun onError(errorCode: String, errorMessage: String) {
                                // Ad error callback
                                appData.
                                ad_userreport_b_2
                                    .setCurrentTimeIn_timer_counter()
                            }

                            override fun onLoaded() {
                                // Ad loaded callback
                                appData
                                    .ad_userreport_b_2
                                    .setCurrentTimeIn_timer_counter()
                            }

                            override fun onClicked() {
                                // Ad clicked callback
                            }

                            override fun onLoggingImpression() {
                                // Ad impression logged callback
                            }
                        }

                    val adView = AdProvider.getBannerAd(
                        isTesting, placementId, fbAdQA,
                        this, advertiser,
                        bannerAdsListener, ad2,
                        appData.ad_userreport_b_2
                    )
                    ad2.setAdView(adView)
                    return
                }
                ad2.hideLayout(true)
            } else {
                ad2.hideLayout(true)
            }
        }
    }

    /**
     * Same flow as postStartServingBannerAd1, for slot 3 and its ad_userreport_b_3 placement.
     */
    override fun postStartServingBannerAd3() {
        val ad3 = this.ad3
        if (ad3 != null) {
            if (appData.ad_userreport_b_3
                    .canLoadAdNow()
            ) {
                val advertiser: AdEnum.Advertiser? = appData
                    .ad_userreport_b_3.advertiser
                if (advertiser != null) {
                    val isTesting = appData.isTestingAd(advertiser)
                    val placementId = appData
                        .ad_userreport_b_3.placementId
                    val fbAdQA = getString(R.string.s_fb_ad_qa)

                    val bannerAdsListener: BannerAdsListener =
                        object : BannerAdsListener {

                            override fun onError(errorCode: String, errorMessage: String) {
                                // Ad error callback
                                appData.
                                ad_userreport_b_3
                                    .setCurrentTimeIn_timer_counter()
                            }

                            override fun onLoaded() {
                                // Ad loaded callback
                                appData.
                                ad_userreport_b_3
                                    .setCurrentTimeIn_timer_counter()
                            }

                            override fun onClicked() {
                                // Ad clicked callback
                            }

                            override fun onLoggingImpression() {
                                // Ad impression logged callback
                            }
                        }

                    val adView = AdProvider.getBannerAd(
                        isTesting, placementId, fbAdQA,
                        this, advertiser,
                        bannerAdsListener, ad3,
                        appData.ad_userreport_b_3
                    )
                    ad3.setAdView(adView)
                    return
                }
                ad3.hideLayout(true)
            } else {
                ad3.hideLayout(true)
            }
        }
    }

    /**
     * Same flow as postStartServingBannerAd1, for slot 4, whose container sits in the toolbar.
     */
    override fun postStartServingBannerAd4() {
        val ad4 = this.ad4
        if (ad4 != null) {
            if (appData.ad_userreport_b_4
                    .canLoadAdNow()
            ) {
                val advertiser: AdEnum.Advertiser? = appData
                    .ad_userreport_b_4.advertiser
                if (advertiser != null) {
                    val isTesting = appData.isTestingAd(advertiser)
                    val placementId = appData
                        .ad_userreport_b_4.placementId
                    val fbAdQA = getString(R.string.s_fb_ad_qa)

                    val bannerAdsListener: BannerAdsListener =
                        object : BannerAdsListener {

                            override fun onError(errorCode: String, errorMessage: String) {
                                // Ad error callback
                                appData.
                                ad_userreport_b_4
                                    .setCurrentTimeIn_timer_counter()
                            }

                            override fun onLoaded() {
                                // Ad loaded callback
                                appData.
                                ad_userreport_b_4
                                    .setCurrentTimeIn_timer_counter()
                            }

                            override fun onClicked() {
                                // Ad clicked callback
                            }

                            override fun onLoggingImpression() {
                                // Ad impression logged callback
                            }
                        }

                    val adView = AdProvider.getBannerAd(
                        isTesting, placementId, fbAdQA,
                        this, advertiser,
                        bannerAdsListener, ad4,
                        appData.ad_userreport_b_4
                    )
                    ad4.setAdView(adView)
                    return
                }
                ad4.hideLayout(true)
            } else {
                ad4.hideLayout(true)
            }
        }
    }

    /**
     * Safe calls skip any slot whose provider was never built.
     */
    override fun stopServingBanner() {
        // stop banner ad
        ad1?.stopBanner()
        ad2?.stopBanner()
        ad3?.stopBanner()
        ad4?.stopBanner()
    }

    /**
     * Destroys each built banner and skips slots that are still null.
     */
    override fun destroyServingBanner() {
        // destroy banner ad
        ad1?.destroyBanner()
        ad2?.destroyBanner()
        ad3?.destroyBanner()
        ad4?.destroyBanner()
    }

    /**
     * No interstitial or reward ads exist here, so there is nothing to destroy.
     */
    override fun destroyServingInterstitial() {}

    override fun destroyServingReward() {}

    /**
     * Returning false means no interstitial is shown when the user goes back from this page.
     */
    override fun showStartIoInterstitialAdOnBackPress(): Boolean {
        return false
    }
}
