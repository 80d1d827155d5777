/*
 * Shows a searchable, filterable list of dated events from a local table, and keeps that table in
 * step with one backup file in the user's Google Drive. Loading and filtering go through the
 * app-wide process object, and both refuse to run while the progress bar is visible. Sync starts
 * from onCreate, from a back press with unsynced writes, or from results sorted out in
 * onActivityResultCallback. The Drive access check then runs either the delete path or the backup
 * path, chosen by isDelete. Every sync and delete path ends in the shared dismiss action, which
 * closes the progress popup and clears isDelete.
 */
package com.team.agecalculator.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.syvolor.ads.listener.BannerAdsListener
import com.syvolor.ads.listener.InterstitialAdsListener
import com.syvolor.ads.provider.AdProvider
import com.syvolor.ads.util.callback.InterstitialAdCallbackProvider
import com.syvolor.ads.util.item.AdObject
import com.syvolor.ads.util.item.AdObjectListener
import com.syvolor.ads.util.item.BannerAdObjectProvider
import com.syvolor.ads.util.item.InterstitialAdObjectProvider
import com.syvolor.ads.util.item.buildUninitializedAdObjectForValidAdvertiser
import com.syvolor.common.dialog.SimplePopup
import com.syvolor.common.listener.ActionPerformer
import com.syvolor.common.listener.ActivityResultListener
import com.syvolor.common.listener.AlertDialogAction
import com.syvolor.common.toolbar.ToolbarContent
import com.syvolor.common.transition.Transitions
import com.syvolor.common.util.GoogleApiAvailability
import com.syvolor.common.util.Logger
import com.syvolor.datetime.date.DateUtil
import com.syvolor.google.GoogleDriveFileHolder
import com.syvolor.google.GoogleDriveHelper
import com.syvolor.google.GoogleSignInHelper
import com.syvolor.google.GoogleSignInResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.team.agecalculator.App
import com.team.agecalculator.R
import com.team.agecalculator.SubActivity
import com.team.agecalculator.adp.EventListAdapter
import com.team.agecalculator.adp.RecyclerItemTouchHelper
import com.team.agecalculator.db.DBFile
import com.team.agecalculator.db.DatabaseEventTableHandler
import com.team.agecalculator.model.EntryMetaModel
import com.team.agecalculator.util.AppData
import com.team.agecalculator.util.Caller
import com.team.agecalculator.util.DialogBox
import com.team.agecalculator.util.Util
import com.team.agecalculator.util.getApp

/**
 * Implements ActivityResultListener; onActivityResultCallback is where results from the report
 * screen, the sign-in flow and the Drive helper are told apart.
 */
class EventListActivity : SubActivity(), ActivityResultListener {
	// UI
	private lateinit var toolbarContent: ToolbarContent
	private lateinit var searchView: EditText
	/**
	 * Kept in a field so performClear can detach it while emptying the box and attach it again
	 * afterwards.
	 */
	private lateinit var searchWatcher: TextWatcher
	private lateinit var reportIcon: ImageView
	
	private lateinit var recyclerView: RecyclerView
	/**
	 * The same adapter instance goes to the swipe helper and, through the process object, to every
	 * fetch and filter call.
	 */
	private lateinit var adp: EventListAdapter
	
	private lateinit var clear: Button
	private lateinit var add: Button
	
	private lateinit var radioGroup: RadioGroup
	private lateinit var radioTotal: RadioButton
	private lateinit var radioToday: RadioButton
	private lateinit var radioTomorrow: RadioButton
	private lateinit var radioWeek: RadioButton
	private lateinit var radioMonth: RadioButton
	
	private lateinit var swipeText: TextView
	private lateinit var progress: ProgressBar
	
	private var ad1: BannerAdObjectProvider? = null
	
	/**
	 * Each interstitial slot is filled by the onLoad callback of its initInterstitialAd method:
	 * reset by the first, radio by the second, entry by the third and sync by the fourth.
	 */
	private var interstitial_reset: InterstitialAdObjectProvider? = null
	private var interstitial_entry: InterstitialAdObjectProvider? = null
	private var interstitial_sync: InterstitialAdObjectProvider? = null
	private var interstitial_radio: InterstitialAdObjectProvider? = null
	
	/**
	 * Set by the sync and delete paths just before their Drive work starts; dismiss closes it
	 * while the activity is not finishing.
	 */
	private var progressPopup: SimplePopup? = null
	/**
	 * The delete confirmation dialog, kept so localDelete can close it once the entries are gone.
	 */
	private var deleteEntryPopup: SimplePopup? = null
	
	// Tools & Data
	private val transitions = Transitions()
	private lateinit var appData: AppData
	private lateinit var caller: Caller
	private lateinit var dbEventSheetHandler: DatabaseEventTableHandler
	private lateinit var dateUtil: DateUtil
	
	private var util = Util()
	/**
	 * The same instance is handed to the list loader and to the report screen opened from the
	 * toolbar icon.
	 */
	private var metaModel = EntryMetaModel()
	
	// Flags
	private var banner_sheet_b_1_shown: Boolean = false
	/**
	 * Makes applyTransitionOfRestOfContent animate the list, the buttons and the swipe hint only
	 * once per activity instance.
	 */
	private var isFirstTimeLoad = true
	/**
	 * Starts true, so the delayed notification handling in isFromNotification runs its body once
	 * and then clears it.
	 */
	private var fromNotification = true
	
	// Online Sync
	private val signInHelper = GoogleSignInHelper()
	private val googleDriveHelper = GoogleDriveHelper()
	private lateinit var dbFile: DBFile
	/**
	 * Chooses what a granted Drive access check does: true runs deleteProcess, false runs
	 * startBackupProcess. deleteEntries sets it; dismiss and the dialog's cancel branch clear it.
	 */
	private var isDelete = false
	/**
	 * Limits the sync started by a back press to one attempt until onSuccessOfSync clears it
	 * again.
	 */
	private var backSyncOffered = false
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.l_sheet)
		
		// varInit runs first because every later step reads appData. initDbFile must precede
		// initViews, whose adapter takes the table handler. initViews must precede initOnlineSync,
		// since a finished sync reloads the list and reads the progress bar. Sync starts with the
		// login prompt enabled.
		varInit()
		prepareBannerAd1(appData.ad_sheet_b_1)
		initDbFile()
		initToolbar()
		initAdLayouts()
		initViews()
		initTransitions()
		initOnlineSync(true)
	}
	
	private fun varInit() {
		val app = getApp(this)
		appData = app.appData
		// The date helper is obtained from the application for this context and later passed to
		// every list fetch.
		dateUtil = app.getDateUtil(this)
		caller = app.caller
	}
	
	private fun initToolbar() {
		toolbarContent = ToolbarContent(this, false)
		toolbarContent.setAttributes(R.color.c_toolbar_background_1, R.style.AppTheme_Toolbar_TitleText_App, R.style.AppTheme_Toolbar_Subtitle_App, R.color.c_toolbar_foreground_1)
		
		val inflater = tools.getInflater(this)
		// The search box, search icon and report icon all come from this inflated layout, which is
		// added as a child of the toolbar.
		val layout = tools.inflateView(inflater, R.layout.l_part_toolbar, toolbarContent.toolbar)
		toolbarContent.toolbar.addView(layout)
		
		searchView = layout.findViewById(R.id.x_search_box)
		searchView.setHint(R.string.s_search_example)
		tools.setTextColor(searchView, R.color.c_white_1)
		tools.setHintColor(searchView, R.color.c_green_6)
		// Search text is capped at 30 characters.
		tools.setMaxLength(searchView, 30)
		
		searchWatcher = object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				// The filter id follows the checked radio button: 1 Today, 2 Tomorrow, 3 Week, 4
				// Month, and 0 when Total or nothing is checked. With Week checked, typing "  bday
				// " calls performFilter(3, "bday").
				val id = when {
					radioToday.isChecked -> 1
					radioTomorrow.isChecked -> 2
					radioWeek.isChecked -> 3
					radioMonth.isChecked -> 4
					else -> 0
				}
				performFilter(id, s.toString().trim())
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		}
		searchView.addTextChangedListener(searchWatcher)
		layout.findViewById<ImageView>(R.id.x_search_icon).setImageResource(R.drawable.v_search)
		
		reportIcon = layout.findViewById(R.id.x_report_icon)
		reportIcon.setImageResource(R.drawable.v_report)
		// The report screen returns to onActivityResultCallback under DELETE_REQUEST_CODE, where
		// RESULT_OK opens the delete dialog and SYNC_REQUEST_CODE starts a sync.
		reportIcon.setOnClickListener { caller.openSheetReport(this, metaModel, appData.DELETE_REQUEST_CODE) }
	}
	
	private fun toolbarSubTitle() {
		// Copies the signed-in account's email into appData, or an empty string when the account
		// has none; without an account nothing changes.
		appData.account?.also {
			appData.userEmail = it.email ?: ""
		}
	}
	
	private fun initViews() {
		recyclerView = findViewById(R.id.x_listview)
		adp = EventListAdapter(this, dbEventSheetHandler, appData)
		tools.linearRecyclerLayoutManager(recyclerView, false)
		recyclerView.itemAnimator = DefaultItemAnimator()
		
		val drawable = ContextCompat.getDrawable(this, R.drawable.d_line_1)
		// If the line drawable cannot be loaded, the decoration keeps its default divider.
		DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
			drawable?.let { setDrawable(it) }
			recyclerView.addItemDecoration(this)
		}
		// Drag directions are 0 and only left swipes are enabled; the adapter is the object that
		// receives the swipe.
		val itemTouchHelperCallback = RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, adp)
		ItemTouchHelper(itemTouchHelperCallback).apply {
			attachToRecyclerView(recyclerView)
		}
		recyclerView.adapter = adp
		
		swipeText = findViewById(R.id.x_txt_1)
		tools.setTextViewGravity(swipeText, Gravity.CENTER)
		swipeText.setText(R.string.s_swipe_to_delete)
		tools.setTextSize(swipeText, R.dimen.dimen_14_sp)
		
		// The 5dp size is applied as left and right margin only, with top and bottom left at 0.
		tools.getSizeFromDimen(this, R.dimen.dimen_5_dp).also {
			tools.setMargins(swipeText, it, 0, it, 0)
			
		}
		
		progress = findViewById(R.id.x_progress)
		tools.changeProgressColor(progress, R.color.c_green_5)
		// A 1dp padding on all four sides keeps the bar inside its d_progress background.
		tools.getSizeFromDimen(this, R.dimen.dimen_1_dp).also {
			tools.setPadding(progress, it, it, it, it)
		}
		progress.background = ContextCompat.getDrawable(this, R.drawable.d_progress)
		
		clear = findViewById(R.id.x_clear)
		clear.setText(R.string.s_reset)
		clear.setBackgroundResource(R.drawable.d_button_2)
		// Both buttons get the same foreground treatment with the c_blue_1 colour over the
		// d_button_2 background.
		transitions.setForegroundOnView(clear, 0, ContextCompat.getColor(this, R.color.c_blue_1), R.drawable.d_button_2)
		
		add = findViewById(R.id.x_add)
		add.setText(R.string.s_add_entry)
		add.setBackgroundResource(R.drawable.d_button_2)
		transitions.setForegroundOnView(add, 0, ContextCompat.getColor(this, R.color.c_blue_1), R.drawable.d_button_2)
		
		clear.setOnClickListener {
			// The reset runs first, then the first interstitial is prepared; performReset goes
			// through this same listener.
			performClear()
			prepareInterstitialAd1(appData.ad_sheet_i_1.validAdObject)
		}
		// Opening the add screen passes this activity as the caller context.
		add.setOnClickListener { caller.openAddEntry(this@EventListActivity) }
		
		radioGroup = findViewById(R.id.x_group)
		radioTotal = findViewById(R.id.x_default)
		radioToday = findViewById(R.id.x_today)
		radioTomorrow = findViewById(R.id.x_tomorrow)
		radioWeek = findViewById(R.id.x_week)
		radioMonth = findViewById(R.id.x_month)
		
		// Total reloads the full list instead of filtering. clearCheck first reports the button it
		// unchecks, which is skipped here, then -1, which matches no branch, so the list is left
		// as it is.
		radioGroup.setOnCheckedChangeListener { group, checkedId ->
			if (group.findViewById<RadioButton>(checkedId)?.isChecked == false) return@setOnCheckedChangeListener
			// Every dated filter prepares the radio interstitial and filters with an empty search
			// string, so text left in the search box is not applied until its next edit.
			when (checkedId) {
				R.id.x_today -> {
					loadAdOnRadio()
					performFilter(1, "")
				}
				R.id.x_tomorrow -> {
					loadAdOnRadio()
					performFilter(2, "")
				}
				R.id.x_week -> {
					loadAdOnRadio()
					performFilter(3, "")
				}
				R.id.x_month -> {
					loadAdOnRadio()
					performFilter(4, "")
				}
				R.id.x_default -> {
					// Total never filters; it fetches the whole list again.
					checkAndFillTimeEntries()
				}
			}
		}
		// Checking Total here fires the listener, which makes the first list fetch of this
		// activity.
		radioTotal.isChecked = true
	}
	
	/**
	 * RadioGroup fires its listener only when the checked button changes. If Total is already
	 * checked, setting it again would not reload, so the reload is called directly. The text is
	 * cleared with the search watcher detached, as the reload already shows the whole list.
	 */
	private fun performClear() {
		if (radioTotal.isChecked) {
			checkAndFillTimeEntries()
		} else {
			radioTotal.isChecked = true
		}
		searchView.removeTextChangedListener(searchWatcher)
		searchView.setText("")
		searchView.addTextChangedListener(searchWatcher)
	}
	
	private fun loadAdOnRadio() {
		// Uses the second interstitial holder; its loaded ad lands in interstitial_radio.
		prepareInterstitialAd2(appData.ad_sheet_i_2.validAdObject)
	}
	
	private fun checkAndFillTimeEntries() {
		// While the progress bar is visible a toast is shown instead, so a fetch is never started
		// on top of a running one.
		if (progress.visibility != View.VISIBLE) {
			(application as App).process.fetchList(this, adp, dbEventSheetHandler, dateUtil, util, metaModel)
		} else {
			Toast.makeText(this, R.string.s_please_wait, Toast.LENGTH_SHORT).show()
		}
	}
	
	fun isFromNotification() {
		// After 500 ms it stops the spinner and, when the launching intent carries an int extra
		// "Data" of 1 or 2, checks Today or Tomorrow; that check fires the radio listener, which
		// filters. Any other value, or no extras, leaves the list untouched.
		if (fromNotification) {
			recyclerView.postDelayed({
				progressState(false)
				intent.extras?.also {
					when (it.getInt("Data", -1)) {
						1 -> radioToday.isChecked = true
						2 -> radioTomorrow.isChecked = true
						else -> {}
					}
				}
				fromNotification = false
			}, 500)
		}
	}
	
	private fun performFilter(id: Int, search: String) {
		// Same guard as the fetch: no filter runs while the progress bar is visible.
		if (progress.visibility != View.VISIBLE) {
			(application as App).process.performFilter(this, adp, id, search)
		} else {
			Toast.makeText(this, R.string.s_please_wait, Toast.LENGTH_SHORT).show()
		}
	}
	
	private fun initTransitions() {
		// Only the toolbar and the radio strip animate at creation; the list and buttons wait for
		// applyTransitionOfRestOfContent.
		transitions.startTransition(toolbarContent.appBarLayout, R.anim.a_move_left)
		transitions.startTransition(findViewById(R.id.x_group_scroll), R.anim.a_move_left)
	}
	
	fun applyTransitionOfRestOfContent() {
		if (isFirstTimeLoad) {
			transitions.startTransition(recyclerView, R.anim.a_move_top)
			// The buttons and the swipe hint are made visible here, right before their entry
			// animation.
			findViewById<View>(R.id.x_buttons).visibility = View.VISIBLE
			swipeText.visibility = View.VISIBLE
			transitions.startTransition(findViewById(R.id.x_buttons), R.anim.a_move_top)
			transitions.startTransition(swipeText, R.anim.a_move_top)
			
			isFirstTimeLoad = false
		}
	}
	
	override fun onBackPressed() {
		// While the spinner is shown a back press is ignored, so a running sync or fetch cannot be
		// left halfway.
		if (progress.visibility == View.VISIBLE) {
			return
		}
		
		// Unsynced local writes turn the first back press into a sync, or the sign-in prompt. If
		// that does not sync (no Play services, so only the local export ran; sign-in declined; a
		// failed upload), the next back press closes. onSuccessOfSync lets the next writes sync.
		if (appData.anythingWrittenNewToLocalByUser && !backSyncOffered) {
			backSyncOffered = true
			initOnlineSync(true)
		} else {
			super.onBackPressed()
		}
	}
	
	/**
	 * Network changes are ignored here.
	 */
	override fun onNetworkStatusChanged(context: Context?, isConnected: Boolean) {}
	
	/**
	 * Answers false to the base class's back-press interstitial query.
	 */
	override fun showStartIoInterstitialAdOnBackPress(): Boolean = false
	
	override fun onDestroy() {
		// The account lives in the shared AppData, so it is cleared when this activity is
		// destroyed.
		appData.clearAccount()
		super.onDestroy()
	}
	
	/**
	 * The order matters. The sign-in and Drive helpers get first claim on their own request codes.
	 * A sign-in result, cancelled too, ends the spinner of the login prompt here; onSignIn carries
	 * on. A DELETE_REQUEST_CODE request that returns SYNC_REQUEST_CODE as its result asks for a
	 * sync.
	 */
	override fun onActivityResultCallback(requestCode: Int, resultCode: Int, data: Intent?) {
		// A RESULT_OK for request code 5001 marks the local data as changed, so the next back
		// press offers a sync; it then resets list and search and prepares the third interstitial.
		if (requestCode == 5001 && resultCode == Activity.RESULT_OK) {
			appData.anythingWrittenNewToLocalByUser = true
			performClear()
			prepareInterstitialAd3(appData.ad_sheet_i_3.validAdObject)
		} else if (signInHelper.onActivityResult(requestCode, resultCode, data)) {
			progressState(false)
		} else if (googleDriveHelper.onActivityResult(requestCode, resultCode, data)) {
			// Once the Drive helper consumes a result, access is checked again for the current
			// account, which leads on to the delete or backup path.
			appData.account?.also { checkAccessAndPerformBackup(it) }
		} else if (requestCode == appData.DELETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			deleteEntries()
		} else if (requestCode == appData.DELETE_REQUEST_CODE && resultCode == appData.SYNC_REQUEST_CODE) {
			initOnlineSync(true)
		} else if (requestCode == appData.SYNC_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The login prompt is offered only when no user is signed in.
			initOnlineSync(!appData.isSignedIn)
		}
	}
	
	fun performReset() {
		// Going through the click listener means a reset from outside also prepares the first
		// interstitial.
		clear.performClick()
	}
	
	fun progressState(isSpinning: Boolean, blockInput: Boolean = true) {
		if (isSpinning) {
			if (blockInput) {
				// FLAG_NOT_TOUCHABLE makes the window ignore every touch until the flag is
				// cleared.
				window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
			}
			
			if (progress.visibility != View.VISIBLE) {
				progress.visibility = View.VISIBLE
			}
		} else {
			if (blockInput) {
				// The flag is cleared only when blockInput is true, so a caller that blocked input
				// must also stop the spinner with blockInput left true.
				window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
			}
			progress.visibility = View.GONE
		}
	}
	
	fun showReportIcon(show: Boolean) {
		reportIcon.visibility = if (show) View.VISIBLE else View.GONE
	}
	
	fun clearRadioSelection() {
		// Leaves every button unchecked, so later typing in the search box filters with id 0.
		radioGroup.clearCheck()
	}
	
	// Backup & Restore
	private fun initDbFile() {
		// The table handler and the backup file helper both get this activity as their context.
		dbEventSheetHandler = DatabaseEventTableHandler(this)
		dbFile = DBFile(this)
	}
	
	fun initOnlineSync(promptLogin: Boolean) {
		// Without usable Play services there is no Drive sync: execute runs with true, the same
		// mode used before an upload, and both of its callbacks show the out-of-date toast before
		// the method returns.
		if (!GoogleApiAvailability().checkAvailability(this)) {
			object : ActionPerformer {
				override fun perform() {
					Toast.makeText(this@EventListActivity, R.string.s_google_play_service_out_of_date, Toast.LENGTH_SHORT).show()
				}
			}.also {
				dbFile.execute(true, it, it)
				return
			}
		}
		
		// The returned account is stored at once; a sign-in that finishes later arrives in
		// onSignIn, which stores the account and repeats the subtitle and Drive setup.
		appData.account = signInHelper.existingLogin(
			this, appData.token, object : GoogleSignInResult {
				override fun onSignIn(account: GoogleSignInAccount) {
					appData.account = account
					toolbarSubTitle()
					initGoogleDriveHelper()
				}
				
				override fun onSignInFail(e: Exception) {
					// A failed silent sign-in restarts the whole flow with the login prompt
					// enabled.
					initOnlineSync(true)
				}
			
			}, if (promptLogin) {
				// With promptLogin true the helper receives an action that shows the login dialog;
				// with false it receives null.
				object : ActionPerformer {
					override fun perform() {
						DialogBox.promptLogin(this@EventListActivity, tools, object : AlertDialogAction {
							override fun positiveTask() {
								// The spinner blocks input until the sign-in result reaches
								// onActivityResultCallback, where signInHelper consuming it stops
								// the spinner.
								progressState(true, true)
								signInHelper.welcomeLogin(this@EventListActivity)
							}
							
							override fun negativeTask() {
								// Declining only shows a toast; the local data stays as it is.
								Toast.makeText(this@EventListActivity, R.string.s_fallback_your_data_will_be_safe_in_your_local_storage, Toast.LENGTH_SHORT).show()
							}
						})
					}
				}
			} else {
				null
			}
		)
		// These run immediately on whatever account is stored; with no account both do nothing.
		toolbarSubTitle()
		initGoogleDriveHelper()
	}
	
	private fun initGoogleDriveHelper() {
		// Nothing happens without an account or when the helper returns no Drive service.
		// lifecycleScope ties the helper's coroutine work to this activity's lifecycle.
		appData.account?.also { acc ->
			googleDriveHelper.getGoogleDriveService(
				this, acc, getString(R.string.s_app_name)
			)?.let {
				googleDriveHelper.init(it, lifecycleScope, this)
				checkAccessAndPerformBackup(acc)
			}
		}
	}
	
	private fun checkAccessAndPerformBackup(acc: GoogleSignInAccount) {
		// A successful task whose result is false or null starts neither path.
		googleDriveHelper.checkAccess(
			this,
			acc,
			getString(R.string.s_app_name)
		).addOnSuccessListener { result ->
			if (result == true) {
				if (isDelete) {
					deleteProcess()
				} else {
					startBackupProcess()
				}
			}
		}
	}
	
	private fun deleteProcess() {
		// Only a signed-in user deletes remotely; without a sign-in deleteEntries goes straight to
		// localDelete.
		if (!appData.isSignedIn) {
			return
		}
		
		// Closes any earlier progress popup before the new one is shown; this also clears
		// isDelete, whose choice has already been made.
		dismiss.perform()
		progressPopup = DialogBox.showSyncProgress(this, tools)
		
		// Looks up or creates the app's Drive folder by the package-name title, passing null as
		// the second argument.
		googleDriveHelper.createFolderIfNotExist("com.team.agecalculator", null)
			.addOnSuccessListener { folder ->
				val folderId = folder?.id
				Logger.logError("Folder", "${folder?.id}--${folder?.name}")
				
				googleDriveHelper.queryFiles(folderId)
					.addOnSuccessListener { files ->
						if (files == null || files.isEmpty()) {
							// With no files in the folder, only the local data is wiped.
							localDelete()
						} else {
							// Every file delete starts at once; the local wipe is tied to the
							// success callback of the request for the last index, and any failure
							// toasts and closes the popup.
							for (index in files.indices) {
								val file = files[index]
								Logger.logError("File", "${file.id}--${file.name}")
								
								googleDriveHelper.deleteFolderFile(file.id)
									.addOnSuccessListener {
										if (index == files.size - 1) {
											localDelete()
										}
									}
									.addOnFailureListener { e ->
										Logger.logError("DeleteFileEx", e.toString())
										Toast.makeText(this@EventListActivity, e.toString(), Toast.LENGTH_SHORT).show()
										dismiss.perform()
									}
							}
						}
					}
					.addOnFailureListener { e ->
						Logger.logError("FileEx", e.toString())
						Toast.makeText(this@EventListActivity, e.toString(), Toast.LENGTH_SHORT).show()
						dismiss.perform()
					} ?: localDelete()
			}
			.addOnFailureListener { e ->
				Logger.logError("FolderEx", e.toString())
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
				dismiss.perform()
			}
	}
	
	private fun localDelete() {
		// Clears the table, removes the local backup file, closes the sync popup and shows a
		// toast.
		dbEventSheetHandler.deleteAll()
		dbFile.deleteFile()
		dismiss.perform()
		Toast.makeText(this, R.string.s_cleared_successfully, Toast.LENGTH_SHORT).show()
		
		// Dialogs are only dismissed while the activity is not finishing.
		if (!isFinishing) {
			deleteEntryPopup?.also {
				if (it.isShowing) it.dismiss()
			}
		}
		// Reloads the now empty list through the same guarded fetch.
		checkAndFillTimeEntries()
	}
	
	private fun startBackupProcess() {
		// Backup needs both a signed-in account and unsynced local writes; without either it
		// returns before any popup is shown.
		if (!appData.isSignedIn) {
			return
		}
		if (!appData.anythingWrittenNewToLocalByUser) {
			return
		}
		
		Logger.logError("AccountId", appData.account?.email ?: "-")
		dismiss.perform()
		progressPopup = DialogBox.showSyncProgress(this, tools)
		
		googleDriveHelper.createFolderIfNotExist("com.team.agecalculator", null)
			.addOnSuccessListener { folder ->
				val folderId = folder?.id
				Logger.logError("Folder", "${folder?.id}--${folder?.name}")
				
				// Looks for the backup as a text/plain file named DESTINATION_DB_NAME.
				googleDriveHelper.isFileExists("text/plain", dbFile.DESTINATION_DB_NAME).addOnSuccessListener { file ->
					if (file == null) {
						Logger.logError("File", "Does not exist")
						
						// No backup in Drive, no local file and an empty table: nothing to upload,
						// so the sync counts as done and the popup closes.
						if (!dbFile.isFileExists()) {
							if (!dbEventSheetHandler.isNotEmpty) {
								onSuccessOfSync()
								dismiss.perform()
								return@addOnSuccessListener
							}
						}
						// folder!! requires the folder task to yield a holder; a null holder
						// throws here. With a null file id nothing is deleted before the upload.
						deleteBeforeUploadProcess(folder!!, dismiss, null)
					} else {
						Logger.logError("File", "${file.id}--${file.name}")
						
						// With a remote backup present: no local file and an empty table means the
						// remote copy is downloaded; any local file or entries means the remote
						// file is deleted and replaced by a fresh upload.
						if (appData.anythingWrittenNewToLocalByUser) {
							if (!dbFile.isFileExists()) {
								if (!dbEventSheetHandler.isNotEmpty) {
									downloadProcess(file, dismiss)
								} else {
									deleteBeforeUploadProcess(folder!!, dismiss, file.id)
								}
							} else {
								deleteBeforeUploadProcess(folder!!, dismiss, file.id)
							}
						} else {
							downloadProcess(file, dismiss)
						}
					}
				}.addOnFailureListener { e ->
					Logger.logError("FileEx", e.toString())
					Toast.makeText(this@EventListActivity, e.toString(), Toast.LENGTH_SHORT).show()
					dismiss.perform()
				}
			}
			.addOnFailureListener { e ->
				Logger.logError("FolderEx", e.toString())
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
				dismiss.perform()
			}
	}
	
	private fun deleteBeforeUploadProcess(folder: GoogleDriveFileHolder, complete: ActionPerformer, fileId: String?) {
		// With a file id the remote copy is deleted first and the export runs only after that
		// succeeds; a failed delete toasts and runs complete.
		fileId?.let {
			googleDriveHelper.deleteFolderFile(it)
				.addOnSuccessListener {
					exportDbBeforeUpload(folder, complete)
				}.addOnFailureListener { e ->
					Logger.logError("DeleteFileEx", e.toString())
					Toast.makeText(this@EventListActivity, e.toString(), Toast.LENGTH_SHORT).show()
					complete.perform()
				}
		} ?: exportDbBeforeUpload(folder, complete)
	}
	
	private fun exportDbBeforeUpload(folder: GoogleDriveFileHolder, dismiss: ActionPerformer) {
		// A local file combined with an empty table, while the fresh-user flag is set or no entry
		// was deleted locally, makes execute run with false instead of true. In both branches the
		// second callback uploads and the third closes the popup.
		if (dbFile.isFileExists() && dbEventSheetHandler.isEmpty
			&& (appData.isDBOnExternalFolderFromFreshUser || !appData.deleteAnEntryFromLocal)
		) {
			object : ActionPerformer {
				override fun perform() {
					uploadProcess(folder)
				}
			}.also {
				dbFile.execute(false, it, object : ActionPerformer {
					override fun perform() {
						dismiss.perform()
					}
				})
			}
		} else {
			object : ActionPerformer {
				override fun perform() {
					uploadProcess(folder)
				}
			}.also {
				dbFile.execute(true, it, object : ActionPerformer {
					override fun perform() {
						dismiss.perform()
					}
				})
			}
		}
	}
	
	private fun uploadProcess(folder: GoogleDriveFileHolder) {
		// A null path from checkLocalDirAndGetPath means the local file could not be prepared, so
		// a toast is shown and the popup closes.
		dbFile.checkLocalDirAndGetPath()?.let { path ->
			googleDriveHelper.uploadFile(path, "text/plain", folder.id)
				.addOnSuccessListener {
					// Only a successful upload clears the sync flags; a failed one keeps them set,
					// so later writes still count as unsynced.
					onSuccessOfSync()
					Logger.logError("Upload", it?.id ?: "-")
					dismiss.perform()
				}
				.addOnFailureListener { e ->
					Logger.logError("Upload Fail", e.toString())
					dismiss.perform()
				}
		} ?: run {
			Toast.makeText(this, R.string.s_file_write_failed, Toast.LENGTH_SHORT).show()
			dismiss.perform()
		}
	}
	
	private fun downloadProcess(file: GoogleDriveFileHolder, dismiss: ActionPerformer) {
		// The old local file is removed first so the download writes into a fresh one.
		dbFile.deleteFile()
		dbFile.checkLocalDirAndGetPath()?.also { path ->
			googleDriveHelper.downloadFile(path, file.id!!).addOnSuccessListener {
				Logger.logError("Download", "-")
				// execute runs with false on the downloaded file; its second callback completes
				// the sync and reloads the list, its third closes the popup.
				dbFile.execute(
					false,
					object : ActionPerformer {
						override fun perform() {
							onSuccessOfSync()
						}
					},
					object : ActionPerformer {
						override fun perform() {
							dismiss.perform()
						}
					}
				)
				// The popup is closed right after execute is started, not after its callbacks run.
				dismiss.perform()
			}.addOnFailureListener { e ->
				Logger.logError("Download Fail", e.toString())
				dismiss.perform()
			}
		} ?: run {
			Toast.makeText(this, R.string.s_file_write_failed, Toast.LENGTH_SHORT).show()
			dismiss.perform()
		}
	}
	
	/**
	 * Clearing all three flags lets the back press exit. Later backups are skipped until the user
	 * writes again; a back press after that syncs again.
	 */
	fun onSuccessOfSync() {
		backSyncOffered = false
		appData.apply {
			deleteAnEntryFromLocal = false
			isDBOnExternalFolderFromFreshUser = false
			anythingWrittenNewToLocalByUser = false
		}
		// Each completed sync prepares the fourth interstitial, whose ad lands in
		// interstitial_sync.
		prepareInterstitialAd4(appData.ad_sheet_i_4.validAdObject)
		// Reloads the list so it shows what the sync left in the table.
		checkAndFillTimeEntries()
	}
	
	/**
	 * Confirming starts the remote-then-local delete through the Drive access check. Without a
	 * signed-in account only the local entries are deleted. Cancelling clears the flag.
	 */
	private fun deleteEntries() {
		// The positive action routes through initGoogleDriveHelper, whose access check sees
		// isDelete as true and runs deleteProcess.
		deleteEntryPopup = DialogBox.showDeleteEntryBox(this, tools, object : ActionPerformer {
			override fun perform() {
				isDelete = true
				if (appData.isSignedIn) initGoogleDriveHelper() else localDelete()
			}
		}, {
			isDelete = false
		})
	}
	
	/**
	 * Shared end step of every sync and delete outcome, success or failure; clearing isDelete here
	 * means the next access check backs up unless a new delete is confirmed.
	 */
	private val dismiss = object : ActionPerformer {
		override fun perform() {
			isDelete = false
			// Popups are only touched while the activity is not finishing.
			if (!isFinishing) {
				progressPopup?.also {
					if (it.isShowing) it.dismiss()
				}
			}
		}
	}
	
	/* Ads implementation */
	override fun postStartServingBannerAd2() {}
	/**
	 * Only the first banner slot is used; the other serving hooks are empty.
	 */
	override fun postStartServingBannerAd3() {}
	override fun postStartServingBannerAd4() {}
	
	override fun initAdLayouts() {
		// The built ad object arrives through the callback and is stored in ad1, which the banner
		// serving hook and the stop and destroy hooks read.
		buildUninitializedAdObjectForValidAdvertiser(ad1, findViewById(R.id.x_ad_body_1), tools,
		                                             appData.ad_sheet_b_1, appData.getAdStyle(appData.ad_sheet_b_1.adSize)) {
			ad1 = it
		}
	}
	
	override fun postStartServingBannerAd1() {
		ad1?.also { adObjectProvider ->
			if (appData.ad_sheet_b_1.canLoadAdNow()) {
				appData.ad_sheet_b_1.advertiser?.also { advertiser ->
					AdProvider.getBannerAd(appData.isTestingAd(advertiser),
					                       appData.ad_sheet_b_1.placementId,
					                       getString(R.string.s_fb_ad_qa),
					                       this,
					                       advertiser,
					                       object : BannerAdsListener {
						                       override fun onLoaded() {
							                       // Load and error both call
							                       // setCurrentTimeIn_timer_counter on the holder, so
							                       // either outcome stamps its timer.
							                       appData.ad_sheet_b_1.setCurrentTimeIn_timer_counter()
						                       }
						
						                       override fun onLoggingImpression() {
							                       banner_sheet_b_1_shown = true
						                       }
						
						                       override fun onClicked() {}
						
						                       override fun onError(errorCode: String, errorMessage: String) {
							                       appData.ad_sheet_b_1.setCurrentTimeIn_timer_counter()
						                       }
					                       }, adObjectProvider, appData.ad_sheet_b_1).also {
						                       // The returned view is kept on the provider so
						                       // stopServingBanner and destroyServingBanner can
						                       // reach it.
						                       adObjectProvider.adView = it
					                       }
				} ?: run {
					adObjectProvider.hideLayout(true)
				}
			} else {
				adObjectProvider.hideLayout(true)
			}
		}
	}
	
	override fun stopServingBanner() {
		// Both banner hooks do nothing when no ad object was built.
		ad1?.stopBanner()
	}
	
	override fun destroyServingBanner() {
		ad1?.destroyBanner()
	}
	
	override fun destroyServingReward() {}
	
	override fun destroyServingInterstitial() {
		// Every interstitial slot is destroyed; null slots are skipped.
		interstitial_reset?.destroyInterstitial()
		interstitial_radio?.destroyInterstitial()
		interstitial_entry?.destroyInterstitial()
		interstitial_sync?.destroyInterstitial()
	}
	
	override fun initInterstitialAd1() {
		// Loads only when the first holder is valid, may load now and has an advertiser. onLoaded
		// calls checkAndResetPerDayLimit with true, onError with false; dismissal and errors
		// destroy the ad and null interstitial_reset so the next load starts fresh.
		appData.ad_sheet_i_1.validAdObject?.also { adHolder ->
			if (adHolder.canLoadAdNow()) {
				adHolder.advertiser?.also { advertiser ->
					AdProvider.getInterstitialAd(appData.isTestingAd(advertiser),
					                             adHolder.placementId,
					                             getString(R.string.s_fb_ad_qa),
					                             this,
					                             advertiser,
					                             object : InterstitialAdsListener {
						                             override fun onDismissed() {
							                             interstitial_reset?.destroyInterstitial()
							                             interstitial_reset = null
						                             }
						
						                             override fun onDisplayed() {}
						
						                             override fun onClicked() {}
						
						                             override fun onError(errorCode: String, errorMessage: String) {
							                             adHolder.checkAndResetPerDayLimit(false)
						
							                             interstitial_reset?.destroyInterstitial()
							                             interstitial_reset = null
						                             }
						
						                             override fun onLoggingImpression() {}
						
						                             override fun onLoaded() {
							                             adHolder.checkAndResetPerDayLimit(true)
						                             }
					                             }, adHolder.pageName, adHolder.adName, callbackProvider = object : InterstitialAdCallbackProvider {
							override fun onLoad(adObject: AdObject?, adObjectListener: AdObjectListener) {
								// The loaded ad is wrapped with its listener and becomes the reset
								// slot.
								interstitial_reset = InterstitialAdObjectProvider(adObject, adObjectListener)
							}
						})
				}
			}
		}
	}
	
	override fun initInterstitialAd2() {
		// Works like initInterstitialAd1 with the second holder, filling and clearing
		// interstitial_radio.
		appData.ad_sheet_i_2.validAdObject?.also { adHolder ->
			if (adHolder.canLoadAdNow()) {
				adHolder.advertiser?.also { advertiser ->
					AdProvider.getInterstitialAd(appData.isTestingAd(advertiser),
					                             adHolder.placementId,
					                             getString(R.string.s_fb_ad_qa),
					                             this,
					                             advertiser,
					                             object : InterstitialAdsListener {
						                             override fun onDismissed() {
							                             interstitial_radio?.destroyInterstitial()
							                             interstitial_radio = null
						                             }
						
						                             override fun onDisplayed() {}
						
						                             override fun onClicked() {}
						
						                             override fun onError(errorCode: String, errorMessage: String) {
							                             adHolder.checkAndResetPerDayLimit(false)
						
							                             interstitial_radio?.destroyInterstitial()
							                             interstitial_radio = null
						                             }
						
						                             override fun onLoggingImpression() {}
						
						                             override fun onLoaded() {
							                             adHolder.checkAndResetPerDayLimit(true)
						                             }
					                             }, adHolder.pageName, adHolder.adName, callbackProvider = object : InterstitialAdCallbackProvider {
							override fun onLoad(adObject: AdObject?, adObjectListener: AdObjectListener) {
								interstitial_radio = InterstitialAdObjectProvider(adObject, adObjectListener)
							}
						})
				}
			}
		}
	}
	
	override fun initInterstitialAd3() {
		// Works like initInterstitialAd1 with the third holder, filling and clearing
		// interstitial_entry.
		appData.ad_sheet_i_3.validAdObject?.also { adHolder ->
			if (adHolder.canLoadAdNow()) {
				adHolder.advertiser?.also { advertiser ->
					AdProvider.getInterstitialAd(appData.isTestingAd(advertiser),
					                             adHolder.placementId,
					                             getString(R.string.s_fb_ad_qa),
					                             this,
					                             advertiser,
					                             object : InterstitialAdsListener {
						                             override fun onDismissed() {
							                             interstitial_entry?.destroyInterstitial()
							                             interstitial_entry = null
						                             }
						
						                             override fun onDisplayed() {}
						
						                             override fun onClicked() {}
						
						                             override fun onError(errorCode: String, errorMessage: String) {
							                             adHolder.checkAndResetPerDayLimit(false)

							                             interstitial_entry?.destroyInterstitial()
							                             interstitial_entry = null
						                             }
						
						                             override fun onLoggingImpression() {}
						
						                             override fun onLoaded() {
							                             adHolder.checkAndResetPerDayLimit(true)
						                             }
					                             }, adHolder.pageName, adHolder.adName, callbackProvider = object : InterstitialAdCallbackProvider {
							override fun onLoad(adObject: AdObject?, adObjectListener: AdObjectListener) {
								interstitial_entry = InterstitialAdObjectProvider(adObject, adObjectListener)
							}
						})
				}
			}
		}
	}
	
	override fun initInterstitialAd4() {
		// Works like initInterstitialAd1 with the fourth holder, filling and clearing
		// interstitial_sync.
		appData.ad_sheet_i_4.validAdObject?.also { adHolder ->
			if (adHolder.canLoadAdNow()) {
				adHolder.advertiser?.also { advertiser ->
					AdProvider.getInterstitialAd(appData.isTestingAd(advertiser),
					                             adHolder.placementId,
					                             getString(R.string.s_fb_ad_qa),
					                             this,
					                             advertiser,
					                             object : InterstitialAdsListener {
						                             override fun onDismissed() {
							                             interstitial_sync?.destroyInterstitial()
							                             interstitial_sync = null
						                             }
						
						                             override fun onDisplayed() {}
						
						                             override fun onClicked() {}
						
						                             override fun onError(errorCode: String, errorMessage: String) {
							                             adHolder.checkAndResetPerDayLimit(false)
						
							                             interstitial_sync?.destroyInterstitial()
							                             interstitial_sync = null
						                             }
						
						                             override fun onLoggingImpression() {}
						
						                             override fun onLoaded() {
							                             adHolder.checkAndResetPerDayLimit(true)
						                             }
					                             }, adHolder.pageName, adHolder.adName, callbackProvider = object : InterstitialAdCallbackProvider {
							override fun onLoad(adObject: AdObject?, adObjectListener: AdObjectListener) {
								interstitial_sync = InterstitialAdObjectProvider(adObject, adObjectListener)
							}
						})
				}
			}
		}
	}
	
	override fun buildIronSourceConfig() {
		// Hands the test-suite mode flag from AppData.AdTestMode and the s_is_id string to the
		// inherited initialiser.
		onIronSourceInitialise(AppData.AdTestMode.IRON_SOURCE.isTestSuiteMode, getString(R.string.s_is_id))
	}
	
	fun showBanner(show: Boolean) {}
	
	fun isBannerAreaVisible(): Boolean {
		// Always false, as this screen reports no banner area.
		return false
	}
}
