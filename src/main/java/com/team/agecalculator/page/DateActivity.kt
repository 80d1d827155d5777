/*
 * Runs a date screen with two modes chosen by a checkbox: age from a birth date up to today, or
 * the span between a start date and an end date. Two three-field date boxes feed a calculate
 * action. It validates and strictly parses both dates, saves them in AppData, and fills the
 * duration, next-event, totals and ten upcoming rows through DateUtil, then reveals the hidden
 * result sections; clear hides them again. onCreate fixes the call order: listeners are wired
 * before fillControls ticks the checkbox, and saved dates are restored last so they survive any
 * reset that tick triggers. Text watchers and Done actions move focus from field to field and
 * start the calculation once both dates are complete, while the rest of the class wires four
 * banner slots and two interstitials held in nullable fields.
 */
package com.team.agecalculator.page

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.listener.InterstitialAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.callback.InterstitialAdCallbackProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.ads.util.item.AdObject
import com.syvolor.ads.util.item.AdObjectListener
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.InterstitialAdObjectProvider
import com.syvolor.common.attrs.Tools
import com.syvolor.common.listener.ActionPerformer
import com.syvolor.common.toolbar.ToolbarContent
import com.syvolor.common.toolbar.ToolbarSubContent
import com.syvolor.common.transition.Transitions
import com.syvolor.common.util.PlayStoreLink
import com.syvolor.common.util.ShareOptions
import com.syvolor.common.util.SystemCalls
import com.syvolor.datetime.date.DateModel
import com.syvolor.datetime.date.DatePickerFragment
import com.syvolor.datetime.date.DateUtil
import com.syvolor.rating.RatingAndReview
import com.syvolor.values.validate.Validator
import com.team.agecalculator.App
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.Caller
import com.team.agecalculator.util.getApp
import com.team.agecalculator.views.DateViewBox
import com.team.agecalculator.views.ExtraViewBox

import java.util.Calendar

/**
 * The ad hooks overridden at the bottom come from SubActivity; this class only supplies the
 * layouts, placements and listeners they use.
 */
class DateActivity : SubActivity() {
	private lateinit var toolbarContent: ToolbarContent
	private lateinit var toolbarBannerView: View
	private val transitions = Transitions()
	/**
	 * Checked is the between-two-dates mode, with start/end titles and future dates allowed in the
	 * pickers; unchecked is the age mode. Any change resets the form.
	 */
	private lateinit var isDateElseAge: CheckBox
	lateinit var today: DateViewBox
	lateinit var dob: DateViewBox
	private lateinit var next: DateViewBox
	private lateinit var moreNext: DateViewBox
	private lateinit var age: DateViewBox
	private lateinit var e1: ExtraViewBox
	private lateinit var e2: ExtraViewBox
	private lateinit var e3: ExtraViewBox
	private lateinit var e4: ExtraViewBox
	private lateinit var e5: ExtraViewBox
	private lateinit var e6: ExtraViewBox
	private lateinit var e7: ExtraViewBox
	private lateinit var b1: ExtraViewBox
	private lateinit var b2: ExtraViewBox
	private lateinit var b3: ExtraViewBox
	private lateinit var b4: ExtraViewBox
	private lateinit var b5: ExtraViewBox
	private lateinit var b6: ExtraViewBox
	private lateinit var b7: ExtraViewBox
	private lateinit var b8: ExtraViewBox
	private lateinit var b9: ExtraViewBox
	private lateinit var b10: ExtraViewBox
	private lateinit var upcomingTitle: ExtraViewBox
	private lateinit var extraTitle: ExtraViewBox
	private lateinit var extraView: View
	private lateinit var upcomingView: View
	private lateinit var moreCalc: Button
	private lateinit var calc: Button
	private lateinit var clear: Button
	private lateinit var sheet: Button
	private lateinit var addSubtract: Button
	private lateinit var dateUtil: DateUtil
	private lateinit var appData: AppData
	private lateinit var caller: Caller
	private lateinit var shareOptions: ShareOptions
	private val validator = Validator()
	/**
	 * One model is reused by every calculate run: setAge writes its year, month and day strings
	 * and setExtra its totals, and each is read back right after being set.
	 */
	private val model = DateModel()
	/**
	 * False while resetSession's programmatic clear runs, so that clear shows no toast and
	 * requests no interstitial; it starts false and first becomes true at the end of the first
	 * reset.
	 */
	private var isInitialCheckboxPerformed = false
	/**
	 * Null until initAdLayouts builds each slot, so every use goes through a safe call.
	 */
	private var ad1: BannerAdObjectProvider? = null
	private var ad2: BannerAdObjectProvider? = null
	private var ad3: BannerAdObjectProvider? = null
	private var ad4: BannerAdObjectProvider? = null
	/**
	 * Hold the interstitial handed over by the onLoad callback; dismissal or a load error destroys
	 * it and sets the field back to null.
	 */
	private var interstitial_home_i_1: InterstitialAdObjectProvider? = null
	private var interstitial_home_i_2: InterstitialAdObjectProvider? = null
	/**
	 * Becomes true once banner two logs an impression; after that calc stops requesting it.
	 */
	private var banner_ad2_shown = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.l_date_page)

		// Fills the lateinit helpers that every later step reads; touching appData, dateUtil or
		// caller before this throws UninitializedPropertyAccessException.
		varInit()
		initToolbar()

		// Banner two is not prepared here; calc requests it after a result is first shown.
		prepareBannerAd1(appData.ad_home_b_1)
		prepareBannerAd3(appData.ad_home_b_3)
		prepareBannerAd4(appData.ad_home_b_4)

		initViews()
		events()
		// fillControls ends by checking the checkbox, which runs the listener registered by events
		// just above, so events must come first.
		fillControls()
		initTransitions()
		// Watchers are attached before fillDates, so restored text passes through them and fills
		// the weekday labels.
		onType()
		onKeyListener()
		// Runs after the checkbox reset, so the restored dates are not wiped by the clear that
		// reset performs.
		fillDates()
		ratingAndReview()
		checkForUpdate()
	}

	private fun varInit() {
		val app = getApp(this)
		dateUtil = app.getDateUtil(this)
		appData = app.appData
		caller = app.caller
		shareOptions = app.share
	}

	/**
	 * Each addIcon result is used as an array: index 0 takes the click, index 1 is the ImageView
	 * that gets tint and margin, and index 2 is hidden.
	 */
	private fun initToolbar() {
		toolbarContent = ToolbarContent(this, false)
		toolbarContent.setAttributes(
			R.color.c_toolbar_background_1,
			R.style.AppTheme_Toolbar_TitleText_App,
			R.style.AppTheme_Toolbar_Subtitle_App,
			R.color.c_toolbar_foreground_1
		)
		toolbarContent.setTitle(R.string.s_app_name)
		val subContent = ToolbarSubContent(tools)
		// Kept in a field because initAdLayouts mounts the third banner inside this view and casts
		// it to ViewGroup.
		toolbarBannerView = subContent.addBanner(this, toolbarContent)
		tools.setMarginRight(
			toolbarBannerView,
			tools.getSizeFromDimen(this, R.dimen.dimen_8_dp)
		)
		var img = subContent.addIcon(this, toolbarContent, R.mipmap.i_share, R.string.s_app_name, null)
		tools.setTintOnImageView(
			img[1] as ImageView,
			R.color.c_p_image_tint_1
		)
		img[2].visibility = View.GONE
		img[0].setOnClickListener {
			shareOptions.share(
				this,
				R.string.s_choose_one,
				R.string.s_app_name,
				R.string.s_hash_sharing_content,
				R.string.s_sharing_content,
				R.string.s_download_now,
				R.string.s_app_link,
				"com.team.agecalculator",
				null
			)
		}
		tools.setMarginRight(
			img[1] as ImageView,
			tools.getSizeFromDimen(this, R.dimen.dimen_8_dp)
		)

		// The promotion icon is added only when promotion is enabled and checkAccess returns false
		// for the promoted package; its click hands that package to PlayStoreLink.
		if (appData.promoteIsVisible) {
			val sys = SystemCalls()
			if (!sys.checkAccess(this, appData.promoteAppPackage, "", false)) {
				img = subContent.addIcon(this, toolbarContent, 0, 0, null)
				val im = img[1] as ImageView
				img[2].visibility = View.GONE
				(application as App).glideImageLoader.loadImages(im, appData.promoteAppIcon)
				img[0].setOnClickListener {
					val link = PlayStoreLink()
					link.checkForUpdate(this, appData.promoteAppPackage)
				}
			}
		}

		// The menu icon is added last and opens the settings page.
		img = subContent.addIcon(this, toolbarContent, R.mipmap.i_menu, 0, null)
		tools.setTintOnImageView(
			img[1] as ImageView,
			R.color.c_p_image_tint_1
		)
		img[2].visibility = View.GONE
		img[0].setOnClickListener {
			caller.openSettingsActivity(this)
		}
	}

	private fun toolbarSubTitle() {
		// An empty email skips the call, leaving whatever subtitle was set before.
		if (appData.userEmail != "") {
			toolbarContent.setSubTitle(appData.userEmail)
		}
	}

	/**
	 * Refreshes the subtitle on every resume, so an email stored while another page was open shows
	 * on return.
	 */
	override fun onResume() {
		super.onResume()
		toolbarSubTitle()
	}

	/**
	 * Wraps the layout in DateViewBox and ExtraViewBox objects and gives all five buttons the same
	 * background and blue foreground; no listeners are set here.
	 */
	private fun initViews() {
		isDateElseAge = findViewById(R.id.x_checkbox_1)
		isDateElseAge.setText(R.string.s_do_you_want_to_calc_age)
		tools.setTextSize(isDateElseAge, R.dimen.dimen_14_sp)
		tools.setBoldText(isDateElseAge)

		val layoutToday = findViewById<LinearLayout>(R.id.x_today)
		today = DateViewBox(layoutToday, tools, false)
		val layoutDob = findViewById<LinearLayout>(R.id.x_dob)
		dob = DateViewBox(layoutDob, tools, false)
		val layoutAge = findViewById<LinearLayout>(R.id.x_age)
		age = DateViewBox(layoutAge, tools, true)
		val layoutNext = findViewById<LinearLayout>(R.id.x_next)
		next = DateViewBox(layoutNext, tools, true)
		val layoutNumberBox1 = findViewById<LinearLayout>(R.id.x_number_box_1)
		moreNext = DateViewBox(layoutNumberBox1, tools, false)
		val titleTot1 = findViewById<LinearLayout>(R.id.x_title_1)
		extraTitle = ExtraViewBox(titleTot1, tools)
		extraView = findViewById(R.id.x_extra)
		// The seven extra rows and the ten upcoming rows share the ids x_item_1 onward, and
		// scoping findViewById to extraView or upcomingView is what picks the right copy.
		e1 = ExtraViewBox(
			extraView.findViewById<LinearLayout>(
				R.id.x_item_1
			), tools
		)
		e2 = ExtraViewBox(
			extraView.findViewById<LinearLayout>(
				R.id.x_item_2
			), tools
		)
		e3 = ExtraViewBox(
			extraView.findViewById<LinearLayout>(
				R.id.x_item_3
			), tools
		)
		e4 = ExtraViewBox(
			extraView.findViewById<LinearLayout>(
				R.id.x_item_4
			), tools
		)
		e5 = ExtraViewBox(
			extraView.findViewById<LinearLayout>(
				R.id.x_item_5
			), tools
		)
		e6 = ExtraViewBox(
			extraView.findViewById<LinearLayout>(
				R.id.x_item_6
			), tools
		)
		e7 = ExtraViewBox(
			extraView.findViewById<LinearLayout>(
				R.id.x_item_7
			), tools
		)

		val titleTot2 = findViewById<LinearLayout>(R.id.x_title_2)
		upcomingTitle = ExtraViewBox(titleTot2, tools)
		upcomingView = findViewById(R.id.x_upcoming)
		b1 = ExtraViewBox(
			upcomingView.findViewById<LinearLayout>(
				R.id.x_item_1
			), tools
		)
		b2 = ExtraViewBox(
			upcomingView.findViewById<LinearLayout>(
				R.id.x_item_2
			), tools
		)
		b3 = ExtraViewBox(
			upcomingView.findViewById<LinearLayout>(
				R.id.x_item_3
			), tools
		)
		b4 = ExtraViewBox(
			upcomingView.findViewById<LinearLayout>(
				R.id.x_item_4
			), tools
		)
		b5 = ExtraViewBox(
			upcomingView.findViewById<LinearLayout>(
				R.id.x_item_5
			), tools
		)
		b6 = ExtraViewBox(
			upcomingView.findViewById<LinearLayout>(
				R.id.x_item_6
			), tools
		)
		b7 = ExtraViewBox(
			upcomingView.findViewById<LinearLayout>(
				R.id.x_item_7
			), tools
		)
		b8 = ExtraViewBox(
			upcomingView.findViewById<LinearLayout>(
				R.id.x_item_8
			), tools
		)
		b9 = ExtraViewBox(
			upcomingView.findViewById<LinearLayout>(
				R.id.x_item_9
			), tools
		)
		b10 = ExtraViewBox(
			upcomingView.findViewById<LinearLayout>(
				R.id.x_item_10
			), tools
		)

		sheet = findViewById(R.id.x_b_4)
		sheet.setText(R.string.s_birthday_event_sheet)
		sheet.setBackgroundResource(R.drawable.d_button_2)
		transitions.setForegroundOnView(
			sheet, 0,
			ContextCompat.getColor(this, R.color.c_blue_1),
			R.drawable.d_button_2
		)

		addSubtract = findViewById(R.id.x_b_5)
		addSubtract.setText(R.string.s_add_subtract_symbol)
		addSubtract.setBackgroundResource(R.drawable.d_button_2)
		transitions.setForegroundOnView(
			addSubtract, 0,
			ContextCompat.getColor(this, R.color.c_blue_1),
			R.drawable.d_button_2
		)

		clear = findViewById(R.id.x_b_1)
		clear.setText(R.string.s_clear)
		clear.setBackgroundResource(R.drawable.d_button_2)
		transitions.setForegroundOnView(
			clear, 0,
			ContextCompat.getColor(this, R.color.c_blue_1),
			R.drawable.d_button_2
		)

		calc = findViewById(R.id.x_b_2)
		calc.setText(R.string.s_calculate)
		calc.setBackgroundResource(R.drawable.d_button_2)
		transitions.setForegroundOnView(
			calc, 0,
			ContextCompat.getColor(this, R.color.c_blue_1),
			R.drawable.d_button_2
		)

		moreCalc = findViewById(R.id.x_b_3)
		moreCalc.setText(R.string.s_calculate)
		moreCalc.setBackgroundResource(R.drawable.d_button_2)
		transitions.setForegroundOnView(
			moreCalc, 0,
			ContextCompat.getColor(this, R.color.c_blue_1), R.drawable.d_button_2
		)
	}

	/**
	 * Animates the app bar and the scroll view into place; needs toolbarContent, so it must follow
	 * initToolbar.
	 */
	private fun initTransitions() {
		transitions.startTransition(toolbarContent.appBarLayout, R.anim.a_move_left)
		val scrollView = findViewById<ScrollView>(R.id.x_scrollview)
		transitions.startTransition(scrollView, R.anim.a_move_top)
	}

	/**
	 * Resets through the clear button's own listener, so there is one reset path. The flag around
	 * the click keeps that listener from toasting or requesting an interstitial, and leaves it
	 * true for later user clears.
	 */
	private fun resetSession() {
		isInitialCheckboxPerformed = false
		clear.performClick()
		isInitialCheckboxPerformed = true
	}

	private fun events() {
		// Both branches retitle the boxes for the chosen mode and then reset, so switching modes
		// always discards entered dates and results.
		isDateElseAge.setOnCheckedChangeListener { _, isChecked: Boolean ->
			if (isChecked) {
				today.title.setText(R.string.s_start_date)
				dob.title.setText(R.string.s_end_date)
				moreNext.title.setText(R.string.s_want_to_know_more_next_upcoming_events_enter_number_of_next_years_below_and_hit_click_here)
				age.title.setText(R.string.s_duration_spent)
				next.title.setText(R.string.s_next_event)
				upcomingTitle.txt1.setText(R.string.s_next_10_upcoming_events)
				resetSession()
			} else {
				today.title.setText(R.string.s_todays_date)
				dob.title.setText(R.string.s_date_of_birth)
				moreNext.title.setText(R.string.s_want_to_know_more_next_upcoming_birthdays_enter_number_of_next_years_below_and_hit_click_here)
				age.title.setText(R.string.s_age)
				next.title.setText(R.string.s_next_birthday)
				upcomingTitle.txt1.setText(R.string.s_next_10_upcoming_birthdays)
				resetSession()
			}
		}
		// The picker opens on the date currently typed, parsed non-strictly, and allows future
		// dates only in the checked mode; the dob picker below does the same.
		today.imageView.setOnClickListener {
			val newFragment = DatePickerFragment()
			newFragment.setEnableFuture(isDateElseAge.isChecked)
			newFragment.show(
				supportFragmentManager, "Today", R.style.AppTheme_App_DatePicker,
				TodayDateListener(this@DateActivity), dateUtil.getInCalendar(today.getDate(true), "dd-MM-yyyy", false)
			)
		}
		dob.imageView.setOnClickListener {
			val newFragment = DatePickerFragment()
			newFragment.setEnableFuture(isDateElseAge.isChecked)
			newFragment.show(
				supportFragmentManager, "DOB", R.style.AppTheme_App_DatePicker,
				DobDateListener(this@DateActivity), dateUtil.getInCalendar(dob.getDate(true), "dd-MM-yyyy", false)
			)
		}
		// Returns the page to its state before any calculation: every box emptied, all result
		// sections and banner two hidden, and the scroll at the top.
		clear.setOnClickListener {
			today.clear()
			dob.clear()
			next.clear()
			moreNext.clear()
			age.clear()
			e1.clear()
			e2.clear()
			e3.clear()
			e4.clear()
			e5.clear()
			e6.clear()
			e7.clear()
			b1.clear()
			b2.clear()
			b3.clear()
			b4.clear()
			b5.clear()
			b6.clear()
			b7.clear()
			b8.clear()
			b9.clear()
			b10.clear()
			age.parent.visibility = View.GONE
			next.parent.visibility = View.GONE
			extraTitle.parent.visibility = View.GONE
			extraView.visibility = View.GONE
			upcomingTitle.parent.visibility = View.GONE
			upcomingView.visibility = View.GONE
			moreNext.parent.visibility = View.GONE
			moreCalc.visibility = View.GONE
			val scrollView = findViewById<ScrollView>(R.id.x_scrollview)
			scrollView.smoothScrollTo(0, 0)
			ad2?.parent?.visibility = View.GONE

			// Only user clears get the toast and the first interstitial, because resetSession
			// clicks with the flag false.
			if (isInitialCheckboxPerformed) {
				Toast.makeText(this, R.string.s_cleared, Toast.LENGTH_SHORT).show()
				prepareInterstitialAd1(appData.ad_home_i_1.getValidAdObject())
			}
		}
		// A failed today or dob check, or a strict parse returning null, only scrolls to the top
		// where the inputs are. Nothing below changes, so results from an earlier run stay shown.
		calc.setOnClickListener {
			if (today.validate(true, dateUtil)) {
				if (dob.validate(true, dateUtil)) {
					val strictToday = dateUtil.getInCalendar(today.getDate(), "dd-MM-yyyy", true)
					val strictDob = dateUtil.getInCalendar(dob.getDate(), "dd-MM-yyyy", true)
					if (strictToday == null || strictDob == null) {
						val scrollView = findViewById<ScrollView>(R.id.x_scrollview)
						scrollView.smoothScrollTo(0, 0)
						return@setOnClickListener
					}
					// Saved only after both dates parse strictly, so fillDates on a later start
					// restores only dates that passed.
					appData.today = today.getDate()
					appData.dob = dob.getDate()
					val todayCal = dateUtil.getInCalendar(today.getDate(true), "dd-MM-yyyy", false)
					val dobCal = dateUtil.getInCalendar(dob.getDate(true), "dd-MM-yyyy", false)
					// The !! holds only because the strict parses of the same text were non-null
					// just above; keep that check before this line.
					dateUtil.setAge(model, dobCal!!, todayCal!!)
					// Each part shorter than two characters gets a leading zero, so 7 shows as 07
					// and 12 stays 12; the next-event fields below use the same rule.
					age.dayE.setText(if (model.year.length == 1) "0" + model.year else model.year)
					age.monthE.setText(if (model.month.length == 1) "0" + model.month else model.month)
					age.yearE.setText(if (model.day.length == 1) "0" + model.day else model.day)
					// The birth date is moved into today's year, or the next one once it has passed
					// there, and measured from today, which gives the months and days to the next
					// anniversary. Only those two are shown, and the days go into yearE because
					// next's day fields are hidden in fillControls.
					val nextAnniversary = dateUtil.getNextAnniversary(dobCal, todayCal)
					val untilNext = DateModel()
					dateUtil.setAge(untilNext, nextAnniversary, todayCal)
					next.monthE.setText(if (untilNext.month.length == 1) "0" + untilNext.month else untilNext.month)
					next.yearE.setText(if (untilNext.day.length == 1) "0" + untilNext.day else untilNext.day)
					// Fills the totals that e1 to e7 read from the same model right after.
					dateUtil.setExtra(model, todayCal, dobCal)

					e1.txt1.setText(R.string.s_total_years)
					e1.txt3.text = model.totalYears
					e2.txt1.setText(R.string.s_total_months)
					e2.txt3.text = model.totalMonths
					e3.txt1.setText(R.string.s_total_weeks)
					e3.txt3.text = model.totalWeeks
					e4.txt1.setText(R.string.s_total_days)
					e4.txt3.text = model.totalDays
					e5.txt1.setText(R.string.s_total_hours)
					e5.txt3.text = model.totalHours
					e6.txt1.setText(R.string.s_total_minutes)
					e6.txt3.text = model.totalMinutes
					e7.txt1.setText(R.string.s_total_seconds)
					e7.txt3.text = model.totalSeconds
					// upcoming birthdays event
					// Offsets 0 to 9 fill the ten upcoming rows in order, all from the same next
					// anniversary.
					dateUtil.displayNextBirthday(nextAnniversary, b1.txt1, b1.txt3, 0)
					dateUtil.displayNextBirthday(nextAnniversary, b2.txt1, b2.txt3, 1)
					dateUtil.displayNextBirthday(nextAnniversary, b3.txt1, b3.txt3, 2)
					dateUtil.displayNextBirthday(nextAnniversary, b4.txt1, b4.txt3, 3)
					dateUtil.displayNextBirthday(nextAnniversary, b5.txt1, b5.txt3, 4)
					dateUtil.displayNextBirthday(nextAnniversary, b6.txt1, b6.txt3, 5)
					dateUtil.displayNextBirthday(nextAnniversary, b7.txt1, b7.txt3, 6)
					dateUtil.displayNextBirthday(nextAnniversary, b8.txt1, b8.txt3, 7)
					dateUtil.displayNextBirthday(nextAnniversary, b9.txt1, b9.txt3, 8)
					dateUtil.displayNextBirthday(nextAnniversary, b10.txt1, b10.txt3, 9)

					// The result sections become visible only after every row is filled; this is
					// the same set that clear hides.
					age.parent.visibility = View.VISIBLE
					next.parent.visibility = View.VISIBLE
					extraTitle.parent.visibility = View.VISIBLE
					extraView.visibility = View.VISIBLE
					upcomingTitle.parent.visibility = View.VISIBLE
					upcomingView.visibility = View.VISIBLE
					moreNext.parent.visibility = View.VISIBLE
					moreCalc.visibility = View.VISIBLE

					val scrollView = findViewById<ScrollView>(R.id.x_scrollview)
					// Posted so the scroll runs after the newly visible sections are laid out;
					// before that, moreNext.parent.y would not yet reflect them.
					scrollView.post {
						scrollView.scrollTo(0, moreNext.parent.y.toInt())
					}
					ad2?.parent?.visibility = View.VISIBLE

					// Banner two is requested on each calculation until it logs an impression.
					if (!banner_ad2_shown) {
						prepareBannerAd2(appData.ad_home_b_2)
					}

					// Each successful calculation requests the second interstitial.
					prepareInterstitialAd2(appData.ad_home_i_2.getValidAdObject())
				} else {
					val scrollView = findViewById<ScrollView>(R.id.x_scrollview)
					scrollView.smoothScrollTo(0, 0)
				}
			} else {
				val scrollView = findViewById<ScrollView>(R.id.x_scrollview)
				scrollView.smoothScrollTo(0, 0)
			}
		}
		// Unlike calc, a failed count check only shows its toast and does not scroll; failed date
		// checks or a failed strict parse scroll to the top.
		moreCalc.setOnClickListener {
			if (validateCalcMore(moreNext)) {
				if (today.validate(true, dateUtil)) {
					if (dob.validate(true, dateUtil)) {
						val strictToday = dateUtil.getInCalendar(today.getDate(), "dd-MM-yyyy", true)
						val strictDob = dateUtil.getInCalendar(dob.getDate(), "dd-MM-yyyy", true)
						if (strictToday == null || strictDob == null) {
							val scrollView = findViewById<ScrollView>(R.id.x_scrollview)
							scrollView.smoothScrollTo(0, 0)
							return@setOnClickListener
						}
						val todayCal = dateUtil.getInCalendar(today.getDate(true), "dd-MM-yyyy", false)
						val dobCal = dateUtil.getInCalendar(dob.getDate(true), "dd-MM-yyyy", false)
						// As in calc, the next anniversary on or after today's date is passed on
						// as "DOB" in day-month-year order.
						val cal = dateUtil.getNextAnniversary(dobCal!!, todayCal!!)
						val data = Bundle()
						data.putString(
							"DOB",
							cal[Calendar.DAY_OF_MONTH].toString() + "-" + (cal[Calendar.MONTH] + 2) + "-" + cal[Calendar.YEAR]
						)
						// The text already passed validateCalcMore with the same trim, so it
						// parses to a value of 1 or more.
						data.putInt("Data", moreNext.yearE.text.toString().trim().toInt())
						// The list page also receives the current mode from the checkbox.
						caller.openListPage(this, data, isDateElseAge.isChecked)
						return@setOnClickListener
					}
				}
				val scrollView = findViewById<ScrollView>(R.id.x_scrollview)
				scrollView.smoothScrollTo(0, 0)
			}
		}
		sheet.setOnClickListener {
			caller.openEventListPage(this)
		}
		addSubtract.setOnClickListener {
			caller.openCalculatePage(this)
		}
	}

	/**
	 * Sets the age-mode titles and hides what each box does not use. today and dob keep only their
	 * editable fields, next loses its day part, and moreNext keeps just its title and the year
	 * field, which holds the count of next years.
	 */
	private fun fillControls() {
		today.divider("-")
		dob.divider("-")
		today.title.setText(R.string.s_todays_date)
		dob.title.setText(R.string.s_date_of_birth)
		extraTitle.txt1.setText(R.string.s_extra)
		extraTitle.txt2.visibility = View.GONE
		extraTitle.txt3.visibility = View.GONE
		tools.setTextColor(extraTitle.txt1, R.color.c_p_text_1)
		tools.setTextViewGravity(extraTitle.txt1, Gravity.START)
		upcomingTitle.txt1.setText(R.string.s_next_10_upcoming_birthdays)
		upcomingTitle.txt2.visibility = View.GONE
		upcomingTitle.txt3.visibility = View.GONE
		tools.setTextColor(upcomingTitle.txt1, R.color.c_p_text_1)
		tools.setTextViewGravity(upcomingTitle.txt1, Gravity.START)
		age.title.setText(R.string.s_age)
		next.title.setText(R.string.s_next_birthday)
		age.imageView.visibility = View.GONE
		next.imageView.visibility = View.GONE
		next.day.visibility = View.GONE
		next.dayE.visibility = View.GONE
		next.hDash1.visibility = View.GONE
		next.dash1.visibility = View.GONE
		today.day.visibility = View.GONE
		today.month.visibility = View.GONE
		today.year.visibility = View.GONE
		today.hDash1.visibility = View.GONE
		today.hDash2.visibility = View.GONE
		dob.day.visibility = View.GONE
		dob.month.visibility = View.GONE
		dob.year.visibility = View.GONE
		dob.hDash1.visibility = View.GONE
		dob.hDash2.visibility = View.GONE
		// The result fields are display-only, so they are made non-focusable and the user cannot
		// type into them.
		tools.setViewFocusable(age.dayE, false)
		tools.setViewFocusable(age.monthE, false)
		tools.setViewFocusable(age.yearE, false)
		tools.setViewFocusable(next.dayE, false)
		tools.setViewFocusable(next.monthE, false)
		tools.setViewFocusable(next.yearE, false)
		tools.setMarginTop(
			today.imageView,
			tools.getSizeFromDimen(this, R.dimen.dimen_12_dp)
		)
		tools.setMarginTop(
			dob.imageView,
			tools.getSizeFromDimen(this, R.dimen.dimen_12_dp)
		)

		moreNext.title.setText(R.string.s_want_to_know_more_next_upcoming_birthdays_enter_number_of_next_years_below_and_hit_click_here)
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

		// Must stay last: the listener overwrites the titles set above for the checked mode, and
		// it resets the form when the tick changes the state.
		isDateElseAge.isChecked = true
	}

	/**
	 * Both watchers follow one pattern: update the weekday label, then advance focus from day to
	 * month to year. After a four-digit year, they either calculate, if the other box is also
	 * valid, or jump to the other box's day field.
	 */
	private fun onType() {
		val todayWatcher: TextWatcher = object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable) {
				if (today.validate(false, null)) {
					// When all three fields are filled, title2 shows the weekday, or the invalid-date
					// text if the strict parse fails. Otherwise title2 is emptied.
					if (dateUtil.getInCalendar(today.getDate(), "dd-MM-yyyy", true) == null) {
						today.title2.setText(R.string.s_invalid_date)
					} else {
						val todayCal = dateUtil.getInCalendar(today.getDate(true), "dd-MM-yyyy", false)
						today.title2.text = dateUtil.getDayName(todayCal!!)
					}
				} else {
					today.title2.text = ""
				}
				// The focus checks limit the jump to the field being typed in, so text set from
				// code into an unfocused field, as fillDates does, moves nothing.
				if (today.dayE.length() == 2 && today.dayE.isFocused) {
					today.monthE.requestFocus()
				} else {
					if (today.monthE.length() == 2 && today.monthE.isFocused) {
						today.yearE.requestFocus()
					} else {
						if (today.yearE.length() == 4 && today.yearE.isFocused) {
							// A completed today year calculates only when dob also passes its
							// check; otherwise focus moves to dob's day field.
							if (dob.validate(false, dateUtil)) {
								tools.hideKeyboard(this@DateActivity)
								calc.performClick()
							} else {
								dob.dayE.requestFocus()
							}
						}
					}
				}
			}
		}
		today.dayE.addTextChangedListener(todayWatcher)
		today.monthE.addTextChangedListener(todayWatcher)
		today.yearE.addTextChangedListener(todayWatcher)

		val dobWatcher: TextWatcher = object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable) {
				if (dob.validate(false, null)) {
					if (dateUtil.getInCalendar(dob.getDate(), "dd-MM-yyyy", true) == null) {
						dob.title2.setText(R.string.s_invalid_date)
					} else {
						val dobCal = dateUtil.getInCalendar(dob.getDate(true), "dd-MM-yyyy", false)
						dob.title2.text = dateUtil.getDayName(dobCal!!)
					}
				} else {
					dob.title2.text = ""
				}
				if (dob.dayE.length() == 2 && dob.dayE.isFocused) {
					dob.monthE.requestFocus()
				} else {
					if (dob.monthE.length() == 2 && dob.monthE.isFocused) {
						dob.yearE.requestFocus()
					} else {
						if (dob.yearE.length() == 4 && dob.yearE.isFocused) {
							// Mirror of the today watcher: a completed dob year calculates only
							// when today passes, otherwise focus goes to today's day field.
							if (today.validate(false, dateUtil)) {
								tools.hideKeyboard(this@DateActivity)
								calc.performClick()
							} else {
								today.dayE.requestFocus()
							}
						}
					}
				}
			}
		}
		dob.dayE.addTextChangedListener(dobWatcher)
		dob.monthE.addTextChangedListener(dobWatcher)
		dob.yearE.addTextChangedListener(dobWatcher)
	}

	/**
	 * Accepts a count of next years of 1 or more. An empty field, 0 or a lone "-" shows a toast
	 * and returns false.
	 */
	private fun validateCalcMore(moreNext: DateViewBox): Boolean {
		if (validator.isEmpty(moreNext.yearE)) {
			Toast.makeText(
				this,
				R.string.s_please_enter_number_of_next_years, Toast.LENGTH_SHORT
			).show()
			return false
		}
		// An unparsable value maps to 0 and is rejected here; a number too large for Int, such as
		// 3000000000, also fails toIntOrNull and gets the greater-than-zero toast.
		if ((moreNext.yearE.text.toString().trim().toIntOrNull() ?: 0) < 1) {
			Toast.makeText(
				this,
				R.string.s_number_of_years_must_be_greater_than_zero, Toast.LENGTH_SHORT
			).show()
			return false
		}
		return true
	}

	/**
	 * The Done key walks the same path as the watchers: today's day, month and year, then dob's
	 * day, month and year, where Done hides the keyboard and calculates. Returning true consumes
	 * Done, and any other action returns false for default handling.
	 */
	private fun onKeyListener() {
		today.dayE.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				today.monthE.requestFocus()
				return@setOnEditorActionListener true
			}
			false
		}
		today.monthE.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				today.yearE.requestFocus()
				return@setOnEditorActionListener true
			}
			false
		}
		today.yearE.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				dob.dayE.requestFocus()
				return@setOnEditorActionListener true
			}
			false
		}

		dob.dayE.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				dob.monthE.requestFocus()
				return@setOnEditorActionListener true
			}
			false
		}
		dob.monthE.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				dob.yearE.requestFocus()
				return@setOnEditorActionListener true
			}
			false
		}
		dob.yearE.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				tools.hideKeyboard(this)
				calc.performClick()
				return@setOnEditorActionListener true
			}
			false
		}
	}

	override fun onBackPressed() {
		// The default back handling runs only if showDialogAd1 invokes the lambda it is given.
		showDialogAd1(appData.ad_home_d_1) { super.onBackPressed() }
	}

	/**
	 * Configures the rating prompt with this page's texts, colours and button styles, then
	 * registers it; when it appears is decided inside RatingAndReview.
	 */
	private fun ratingAndReview() {
		val review = RatingAndReview(
			this, R.string.s_rating_message,
			R.string.s_later, R.string.s_already_done,
			R.string.s_sure
		)
		review.setDelayDuration(5)
		review.avoidFirstDay()
		review.setAgreeTextColor(R.color.c_white_1)
		review.setLaterTextColor(R.color.c_green_5)
		review.setDoneTextColor(R.color.c_green_5)
		review.setMessageColor(R.color.c_p_text_1)
		review.setAgreeButtonResource(R.drawable.d_button_1)
		review.setLaterButtonColor(R.color.c_white_1)
		review.setDoneButtonColor(R.color.c_white_1)
		review.setBackgroundColor(R.color.c_white_1)
		review.setLaterBold()
		review.setDoneBold()
		review.register()
	}

	private fun checkForUpdate() {
		// Compares the stored latest version with a fixed string. When they differ, the update
		// page is opened from a deferred action, which first checks isFinishing so it does not
		// start from a page that is closing.
		if (appData.latestVersion != "1.00x") {
			Tools.executeHandler(object : ActionPerformer {
				override fun perform() {
					if (!isFinishing) {
						caller.openAppUpdatePage(this@DateActivity)
					}
				}
			}, 5000)
		}
	}

	/**
	 * Restores the dates saved by calc. The portable month is one lower than the shown one:
	 * portable 05-02-1990 fills 05, 3 and 1990, and the Int conversion drops any leading zero.
	 * Each block swallows its own failure, so a bad value leaves only that box empty.
	 */
	private fun fillDates() {
		try {
			if (appData.today != "") {
				val dates = dateUtil.getPortableFormat(appData.today, "dd-MM-yyyy").split("-").toTypedArray()
				today.dayE.setText(dates[0])
				today.monthE.setText((dates[1].toInt() + 1).toString())
				today.yearE.setText(dates[2])
			}
		} catch (ignored: Exception) {
		}

		try {
			if (appData.dob != "") {
				val dates = dateUtil.getPortableFormat(appData.dob, "dd-MM-yyyy").split("-").toTypedArray()
				dob.dayE.setText(dates[0])
				dob.monthE.setText((dates[1].toInt() + 1).toString())
				dob.yearE.setText(dates[2])
			}
		} catch (ignored: Exception) {
		}
	}

	override fun buildIronSourceConfig() {
		onIronSourceInitialise(
			AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode,
			getString(R.string.s_is_id)
		)
	}

	/**
	 * Builds the four banner wrappers in their containers. The third goes inside
	 * toolbarBannerView, so initToolbar must have run first; banner two starts hidden, and only
	 * calc makes its parent visible again.
	 */
	override fun initAdLayouts() {
		buildUninitializedAdObjectForValidAdvertiser(
			ad1, findViewById(R.id.x_ad_body_1), tools,
			appData.ad_home_b_1, appData.getAdStyle(appData.ad_home_b_1.adSize)
		) { ad1 = it }

		buildUninitializedAdObjectForValidAdvertiser(
			ad2, findViewById(R.id.x_ad_body_2), tools,
			appData.ad_home_b_2, appData.getAdStyle(appData.ad_home_b_2.adSize)
		) {
			ad2 = it
			it.hideLayout(true)
		}

		buildUninitializedAdObjectForValidAdvertiser(
			ad3, toolbarBannerView as ViewGroup, tools,
			appData.ad_home_b_3, appData.getAdStyle(appData.ad_home_b_3.adSize)
		) { ad3 = it }

		buildUninitializedAdObjectForValidAdvertiser(
			ad4, findViewById(R.id.x_ad_body_4), tools,
			appData.ad_home_b_4, appData.getAdStyle(appData.ad_home_b_4.adSize)
		) { ad4 = it }
	}

	/**
	 * All four banner methods share one flow: if the placement allows loading now and has an
	 * advertiser, a banner view is built and attached; otherwise the layout is hidden. A load and
	 * an error both record the current time on the placement's timer counter.
	 */
	override fun postStartServingBannerAd1() {
		ad1?.let { b ->
			if (appData.ad_home_b_1.canLoadAdNow()) {
				appData.ad_home_b_1.advertiser?.let {
					b.setAdView(
						AdProvider.getBannerAd(
							appData.isTestingAd(it),
							appData.ad_home_b_1.placementId,
							getString(R.string.s_fb_ad_qa),
							this,
							it,
							object : BannerAdsListener {
								override fun onLoaded() {
									appData.ad_home_b_1.setCurrentTimeIn_timer_counter()
								}

								override fun onLoggingImpression() {
								}

								override fun onClicked() {
								}

								override fun onError(errorCode: String, errorMessage: String) {
									appData.ad_home_b_1.setCurrentTimeIn_timer_counter()
								}
							},
							b,
							appData.ad_home_b_1
						)
					)
				} ?: run {
					b.hideLayout(true)
				}
			} else {
				b.hideLayout(true)
			}
		}
	}

	override fun postStartServingBannerAd2() {
		ad2?.let { b ->
			if (appData.ad_home_b_2.canLoadAdNow()) {
				appData.ad_home_b_2.advertiser?.let {
					b.setAdView(
						AdProvider.getBannerAd(
							appData.isTestingAd(it),
							appData.ad_home_b_2.placementId,
							getString(R.string.s_fb_ad_qa),
							this,
							it,
							object : BannerAdsListener {
								override fun onLoaded() {
									appData.ad_home_b_2.setCurrentTimeIn_timer_counter()
								}

								override fun onLoggingImpression() {
									// Stops calc from requesting banner two again.
									banner_ad2_shown = true
								}

								override fun onClicked() {
								}

								override fun onError(errorCode: String, errorMessage: String) {
									appData.ad_home_b_2.setCurrentTimeIn_timer_counter()
								}
							},
							b,
							appData.ad_home_b_2
						)
					)
				} ?: run {
					b.hideLayout(true)
				}
			} else {
				b.hideLayout(true)
			}
		}
	}

	override fun postStartServingBannerAd3() {
		ad3?.let { b ->
			if (appData.ad_home_b_3.canLoadAdNow()) {
				appData.ad_home_b_3.advertiser?.let {
					b.setAdView(
						AdProvider.getBannerAd(
							appData.isTestingAd(it),
							appData.ad_home_b_3.placementId,
							getString(R.string.s_fb_ad_qa),
							this,
							it,
							object : BannerAdsListener {
								override fun onLoaded() {
									appData.ad_home_b_3.setCurrentTimeIn_timer_counter()
								}

								override fun onLoggingImpression() {
								}

								override fun onClicked() {
								}

								override fun onError(errorCode: String, errorMessage: String) {
									appData.ad_home_b_3.setCurrentTimeIn_timer_counter()
								}
							},
							b,
							appData.ad_home_b_3
						)
					)
				} ?: run {
					b.hideLayout(true)
				}
			} else {
				b.hideLayout(true)
			}
		}
	}

	override fun postStartServingBannerAd4() {
		ad4?.let { b ->
			if (appData.ad_home_b_4.canLoadAdNow()) {
				appData.ad_home_b_4.advertiser?.let {
					b.setAdView(
						AdProvider.getBannerAd(
							appData.isTestingAd(it),
							appData.ad_home_b_4.placementId,
							getString(R.string.s_fb_ad_qa),
							this,
							it,
							object : BannerAdsListener {
								override fun onLoaded() {
									appData.ad_home_b_4.setCurrentTimeIn_timer_counter()
								}

								override fun onLoggingImpression() {
								}

								override fun onClicked() {
								}

								override fun onError(errorCode: String, errorMessage: String) {
									appData.ad_home_b_4.setCurrentTimeIn_timer_counter()
								}
							},
							b,
							appData.ad_home_b_4
						)
					)
				} ?: run {
					b.hideLayout(true)
				}
			} else {
				b.hideLayout(true)
			}
		}
	}

	/**
	 * Each slot can still be null if initAdLayouts never built it, hence the safe calls here and
	 * in destroyServingBanner.
	 */
	override fun stopServingBanner() {
		ad1?.stopBanner()
		ad2?.stopBanner()
		ad3?.stopBanner()
		ad4?.stopBanner()
	}

	override fun destroyServingBanner() {
		ad1?.destroyBanner()
		ad2?.destroyBanner()
		ad3?.destroyBanner()
		ad4?.destroyBanner()
	}

	override fun destroyServingReward() {
	}

	/**
	 * Loads the first interstitial only when the placement is valid, allowed now and has an
	 * advertiser. The per-day limit is updated with true on load and false on error, and the
	 * provider passed to onLoad is kept until dismissal or an error destroys it and clears the
	 * field.
	 */
	override fun initInterstitialAd1() {
		appData.ad_home_i_1.getValidAdObject()?.let { interstitial ->
			if (interstitial.canLoadAdNow()) {
				interstitial.advertiser?.let {
					AdProvider.getInterstitialAd(
						appData.isTestingAd(it),
						interstitial.placementId,
						getString(R.string.s_fb_ad_qa),
						this,
						it,

						object : InterstitialAdsListener {
							override fun onDismissed() {
								interstitial_home_i_1?.destroyInterstitial()
								interstitial_home_i_1 = null
							}

							override fun onLoggingImpression() {
							}

							override fun onDisplayed() {
							}

							override fun onLoaded() {
								interstitial.checkAndResetPerDayLimit(true)
							}

							override fun onClicked() {
							}

							override fun onError(errorCode: String, errorMessage: String) {
								interstitial.checkAndResetPerDayLimit(false)
								interstitial_home_i_1?.destroyInterstitial()
								interstitial_home_i_1 = null
							}
						},
						interstitial.pageName,
						interstitial.adName,
						false,

						object : InterstitialAdCallbackProvider {
							override fun onLoad(
								adObject: AdObject,
								listener: AdObjectListener
							) {
								interstitial_home_i_1 = InterstitialAdObjectProvider(
									adObject, listener
								)
							}
						}
					)
				}
			}
		}
	}

	override fun initInterstitialAd3() {
	}

	override fun initInterstitialAd4() {
	}

	/**
	 * Same flow as initInterstitialAd1, for the second placement and its own field.
	 */
	override fun initInterstitialAd2() {
		appData.ad_home_i_2.getValidAdObject()?.let { interstitial ->
			if (interstitial.canLoadAdNow()) {
				interstitial.advertiser?.let {
					AdProvider.getInterstitialAd(
						appData.isTestingAd(it),
						interstitial.placementId,
						getString(R.string.s_fb_ad_qa),
						this,
						it,

						object : InterstitialAdsListener {
							override fun onDismissed() {
								interstitial_home_i_2?.destroyInterstitial()
								interstitial_home_i_2 = null
							}

							override fun onLoggingImpression() {
							}

							override fun onDisplayed() {
							}

							override fun onLoaded() {
								interstitial.checkAndResetPerDayLimit(true)
							}

							override fun onClicked() {
							}

							override fun onError(errorCode: String, errorMessage: String) {
								interstitial.checkAndResetPerDayLimit(false)
								interstitial_home_i_2?.destroyInterstitial()
								interstitial_home_i_2 = null
							}
						},
						interstitial.pageName,
						interstitial.adName,
						false,

						object : InterstitialAdCallbackProvider {
							override fun onLoad(
								adObject: AdObject,
								listener: AdObjectListener
							) {
								interstitial_home_i_2 = InterstitialAdObjectProvider(
									adObject, listener
								)
							}
						}
					)
				}
			}
		}
	}

	override fun destroyServingInterstitial() {
		interstitial_home_i_1?.destroyInterstitial()
		interstitial_home_i_2?.destroyInterstitial()
	}

	override fun showStartIoInterstitialAdOnBackPress(): Boolean {
		return false
	}

	override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {

	}
}
