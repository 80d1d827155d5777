/*
 * Holds the app's settings and ad placement setup in one object, shared through the lazily created
 * instance from getInstance. String and Boolean settings are read from and written to prefs under
 * fixed keys, with "" or true returned when a key is absent. The account, token and greeting flags
 * live only in memory. Each ad placement is a config holder built from the same prefs, editor and
 * release flag, plus its own key and screen label. Building the object runs performDate, which
 * saves today's date and resets the daily limits of the interstitial and dialog holders when
 * allowNextDayOrMoreSpin reports a new day.
 */
package com.team.agecalculator.util

import android.content.Context
import com.syvolor.ads.ui.config.multiple.AdMultipleBannerListConfigHolder
import com.syvolor.ads.ui.config.multiple.AdMultipleInterstitialConfigHolder
import com.syvolor.ads.ui.config.single.AdBannerConfigHolder
import com.syvolor.ads.ui.config.single.AdDialogConfigHolder
import com.syvolor.ads.util.AdEnum.Advertiser
import com.syvolor.ads.util.BaseAppData
import com.syvolor.common.util.DateUtil
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.team.agecalculator.model.GreetingAssetModel

/**
 * prefs, prefsEditor and saveString are not declared in this class, so they come from BaseAppData,
 * which receives the package string and false here.
 */
class AppData(context: Context) : BaseAppData(context, "com.team.agecalculator", false) {
    var token: String? = null
    /**
     * Held only in memory, so an AppData built after clear starts with no account and isSignedIn
     * false.
     */
    var account: GoogleSignInAccount? = null
    /**
     * Read by every ad holder when it is built and by isTestSuiteMode; nothing in this class
     * assigns it after the initializer, so it stays true.
     */
    var isReleaseMode: Boolean = true
        private set
    /**
     * Negating true, so this always evaluates to false.
     */
    val isLicenceCheckSkipped: Boolean = ! true
    val DELETE_REQUEST_CODE: Int = 5000
    val SYNC_REQUEST_CODE: Int = 5001
    private val DATE = "DATE"
    private val TODAY = "TODAY"
    private val DOB = "DOB"
    private val USER_NAME = "UserName"
    private val USER_EMAIL = "UserEmail"


    /**
     * Every AdTestMode entry is built with isTestSuiteMode false, so this returns false for every
     * advertiser; for example ADMOB gives true && false = false.
     */
    fun isTestSuiteMode(advertiser: Advertiser): Boolean {
        return isReleaseMode && getTestingAdvertiser(advertiser).isTestSuiteMode
    }
    fun isTestingAd(advertiser: Advertiser): Boolean {
        return false
    }

    /**
     * Only isTestSuiteMode is kept as a property, and it is the value read by isTestSuiteMode
     * above.
     */
    enum class AdTestMode private constructor(isTestMode: Boolean, val isTestSuiteMode: Boolean) {
        FACEBOOK(false, false),
        ADMOB(false, false),
        IRON_SOURCE(false, false),
        MOPUB(false, false),
        START_IO(false, false),
        APP_LOVIN(false, false),
        QUREKA(false, false);

    }
    /**
     * The when is used as a value with no else branch, so adding a constant to Advertiser stops
     * compilation until a matching branch is added here.
     */
    private fun getTestingAdvertiser(advertiser: Advertiser): AdTestMode {
        return when (advertiser) {
            Advertiser.FACEBOOK -> AdTestMode.FACEBOOK
            Advertiser.ADMOB -> AdTestMode.ADMOB
            Advertiser.IRON_SOURCE -> AdTestMode.IRON_SOURCE
            Advertiser.MOPUB -> AdTestMode.MOPUB
            Advertiser.START_IO -> AdTestMode.START_IO
            Advertiser.APP_LOVIN -> AdTestMode.APP_LOVIN
            Advertiser.QUREKA -> AdTestMode.QUREKA
        }
    }



    override fun isReleaseModeEnabled(): Boolean {
        return isReleaseMode
    }

    // Resets the per-day ad limits once a new day has started since the saved date
    private fun performDate() {
        val dateSavedPrevious = this.getDate()
        // On first run an empty saved date is seeded with today's formatted date, so the check
        // below compares today with itself rather than with an empty string.
        if (dateSavedPrevious == "") {
            setDate(dateUtil.getDateInFormat())
        }
        if (dateUtil.allowNextDayOrMoreSpin(getDate() ?: "",dateUtil.getDateInFormat(),false)) {
            // The new date is saved before the resets, so a later launch on the same day compares
            // against it and does not reset the limits again.
            setDate(dateUtil.getDateInFormat())
            // All eleven AdMultipleInterstitialConfigHolder fields and the home_d_1 dialog are
            // reset here, while no banner holder is; a newly added interstitial holder gets no
            // daily reset unless a line for it is added here.
            ad_home_i_1.resetPerDayLimit()
            ad_home_i_2.resetPerDayLimit()

            ad_list_i_1.resetPerDayLimit()

            ad_sheet_i_1.resetPerDayLimit()
            ad_sheet_i_2.resetPerDayLimit()
            ad_sheet_i_3.resetPerDayLimit()
            ad_sheet_i_4.resetPerDayLimit()

            ad_entry_i_1.resetPerDayLimit()

            ad_greeting_i_1.resetPerDayLimit()
            ad_home_d_1.resetPerDayLimit()

            ad_calc_i_1.resetPerDayLimit()
            ad_calc_i_2.resetPerDayLimit()
        }
    }
    /**
     * Kotlin runs property initializers and init blocks in textual order, so this must stay above
     * the init block; otherwise performDate would use dateUtil before it is set.
     */
    private val dateUtil: DateUtil = DateUtil()

    /**
     * Each holder receives the value isReleaseMode has at this point, this object and the shared
     * prefs and editor. The key strings in this list are all distinct, while the last argument
     * groups holders by screen; for example listsheet_b_1 shares "Sheet" with sheet_b_1.
     */
    val ad_launch_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "launch_b_1", "Launch")
    val ad_launch_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "launch_b_2", "Launch")
    val ad_launch_b_3 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "launch_b_3", "Launch")
    val ad_home_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "home_b_1", "Home")
    val ad_home_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "home_b_2", "Home")
    val ad_home_b_3 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "home_b_3", "Home")
    val ad_home_b_4 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "home_b_4", "Home")
    val ad_home_d_1 = AdDialogConfigHolder(isReleaseMode, this, prefs, prefsEditor, "home_d_1", "Home")
    val ad_home_i_1 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "home_i_1", "Home")
    val ad_home_i_2 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "home_i_2", "Home")
    val ad_list_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "list_b_1", "List")
    val ad_list_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "list_b_2", "List")
    val ad_list_b_3 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "list_b_3", "List")
    val ad_list_i_1 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "list_i_1", "List")
    val ad_sheet_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "sheet_b_1", "Sheet")
    val ad_sheet_i_1 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "sheet_i_1", "Sheet")
    val ad_sheet_i_2 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "sheet_i_2", "Sheet")
    val ad_sheet_i_3 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "sheet_i_3", "Sheet")
    val ad_sheet_i_4 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "sheet_i_4", "Sheet")
    val ad_entry_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "entry_b_1", "AddEntry")
    val ad_entry_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "entry_b_2", "AddEntry")
    val ad_entry_i_1 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "entry_i_1", "AddEntry")
    val ad_sheetreport_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "sheetreport_b_1", "SheetReport")
    val ad_sheetreport_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "sheetreport_b_2", "SheetReport")
    val ad_userreport_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "userreport_b_1", "UserReport")
    val ad_userreport_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "userreport_b_2", "UserReport")
    val ad_userreport_b_3 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "userreport_b_3", "UserReport")
    val ad_userreport_b_4 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "userreport_b_4", "UserReport")
    val ad_calc_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "calc_b_1", "CALC")
    val ad_calc_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "calc_b_2", "CALC")
    val ad_calc_b_3 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "calc_b_3", "CALC")
    val ad_calc_i_1 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "calc_i_1", "CALC")
    val ad_calc_i_2 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "calc_i_2", "CALC")
    val ad_settings_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "settings_b_1", "Settings")
    val ad_settings_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "settings_b_2", "Settings")
    val ad_apps_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "apps_b_1", "AppList")
    val ad_apps_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "apps_b_2", "AppList")
    val ad_about_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "about_b_1", "About")
    val ad_about_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "about_b_2", "About")
    val ad_contact_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "contact_b_1", "Contact")
    val ad_contact_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "contact_b_2", "Contact")
    val ad_update_b_1 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "update_b_1", "Update")
    val ad_update_b_2 = AdBannerConfigHolder(isReleaseMode, this, prefs, prefsEditor, "update_b_2", "Update")
    val ad_greeting_i_1 = AdMultipleInterstitialConfigHolder(isReleaseMode, this, prefs, prefsEditor, "greeting_i_1", "Greeting")
    /**
     * The only holder of the banner list type; it is not part of the daily reset in performDate.
     */
    val ad_listsheet_b_1 = AdMultipleBannerListConfigHolder(isReleaseMode, this, prefs, prefsEditor, "listsheet_b_1", "Sheet")

    /**
     * Plain in-memory values that are not saved, so each new instance starts from false and 0.
     */
    var isGreetingEnabled = false
    var sendGreetingEnabled = false
    var sendGreetingWeekEnabled = false
    var versionCode = 0
    /**
     * The private setter stops callers from replacing the list, but they can still add to or
     * remove from its contents.
     */
    var greetingAssets = ArrayList<GreetingAssetModel>()
        private set

    /**
     * Placed after dateUtil and every ad holder so that all of them exist when performDate resets
     * their limits.
     */
    init {
        performDate()
    }

    /**
     * Declared nullable, but a missing key, a null value or any exception during the read all
     * yield "".
     */
    fun getDate(): String? {
        var date = ""
        try {
            date = prefs.getString(DATE, "") ?: ""
        } catch (e: Exception) {
        }
        return date
    }

    /**
     * A null date is stored as "".
     */
    fun setDate(date: String?) {
        saveString(prefsEditor, DATE , date?:"")
    }


    private val WRITTEN_TO_LOCAL = "WrittenToLocal"


    /**
     * Defaults to true both when the key is missing and when the read throws.
     */
    var anythingWrittenNewToLocalByUser: Boolean
        get() {
            try {
                return prefs.getBoolean(WRITTEN_TO_LOCAL, true)
            } catch (e: Exception) {
            }
            return true
        }
        set(value) {
            try {
                // The edit is persisted with apply and then with commit; any exception is
                // swallowed, so the caller never learns that a write failed.
                prefsEditor.putBoolean(WRITTEN_TO_LOCAL, value)
                prefsEditor.apply()
                prefsEditor.commit()
            } catch (e: Exception) {
            }
        }


    private val DELETED_ENTRY_FROM_LOCAL = "DeletedEntryFromLocal"


    /**
     * Follows the same rules as anythingWrittenNewToLocalByUser, reading true by default and
     * ignoring write failures, but under its own key.
     */
    var deleteAnEntryFromLocal: Boolean
        get() {
            try {
                return prefs.getBoolean(DELETED_ENTRY_FROM_LOCAL, true)
            } catch (e: Exception) {
            }
            return true
        }
        set(value) {
            try {
                prefsEditor.putBoolean(DELETED_ENTRY_FROM_LOCAL, value)
                prefsEditor.apply()
                prefsEditor.commit()
            } catch (e: Exception) {
            }
        }


    /**
     * The value is stored under "CheckForOldPhone", not under the constant's name; changing this
     * string would lose values already saved by earlier runs.
     */
    private val DB_ON_EXTERNAL_FOLDER_FOR_FRESH_USER = "CheckForOldPhone"

    var isDBOnExternalFolderFromFreshUser: Boolean
        get() {
            try {
                return prefs.getBoolean(DB_ON_EXTERNAL_FOLDER_FOR_FRESH_USER, true)
            } catch (e: Exception) {
            }
            return true
        }
        set(value) {
            try {
                prefsEditor.putBoolean(DB_ON_EXTERNAL_FOLDER_FOR_FRESH_USER, value)
                prefsEditor.apply()
                prefsEditor.commit()
            } catch (e: Exception) {
            }
        }




    /**
     * Depends only on the in-memory account, so it becomes false after clear or clearAccount.
     */
    val isSignedIn: Boolean
        get() = account != null

    /**
     * Dropping the shared reference makes the next getInstance build a new AppData, which runs
     * performDate again. This object keeps working for anyone still holding it, with its account
     * cleared and its token left unchanged.
     */
    fun clear() {
        appData = null

        clearAccount()
    }

    fun clearAccount() {
        account = null
    }

    companion object {
        private var appData: AppData? = null

        /**
         * Builds the instance with the first caller's context; later calls return that same object
         * and ignore their context until clear runs.
         */
        fun getInstance(context: Context): AppData {
            if (appData == null) {
                appData = AppData(context)
            }
            return appData!!
        }
    }

    /**
     * Unlike the Boolean settings, the read has no try/catch, so an exception from getString
     * reaches the caller; a missing key or null value gives "".
     */
    var today: String
        get() {
            return prefs.getString(TODAY, "")?:""
        }
        set(value) {
            try {
                prefsEditor.putString(TODAY, value)
                prefsEditor.apply()
                prefsEditor.commit()
            } catch (e: Exception) {
            }
        }

    /**
     * Same read and write rules as today, stored under its own "DOB" key.
     */
    var dob: String
        get() {
            return prefs.getString(DOB, "")?:""
        }
        set(value) {
            try {
                prefsEditor.putString(DOB, value)
                prefsEditor.apply()
                prefsEditor.commit()
            } catch (e: Exception) {
            }
        }

    /**
     * Same rules as today, stored under "UserName".
     */
    var userName: String
        get() {
            return prefs.getString(USER_NAME, "")?:""
        }
        set(value) {
            try {
                prefsEditor.putString(USER_NAME, value)
                prefsEditor.apply()
                prefsEditor.commit()
            } catch (e: Exception) {
            }
        }

    /**
     * Same rules as today, stored under "UserEmail"; it is kept apart from account, so
     * clearAccount does not erase it.
     */
    var userEmail: String
        get() {
            return prefs.getString(USER_EMAIL, "")?:""
        }
        set(value) {
            try {
                prefsEditor.putString(USER_EMAIL, value)
                prefsEditor.apply()
                prefsEditor.commit()
            } catch (e: Exception) {
            }
        }

}
