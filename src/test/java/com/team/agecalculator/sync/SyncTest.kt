/*
 * Robolectric tests of the backup path in EventListActivity. A local DriveServer is started in a
 * temporary folder before each test, and the "agecalculator.drive.url" system property passes on
 * its URL. With no Play Services package, opening the sheet or the first back exports the database
 * to a local backup file. With the package registered, the login prompt's sign-in button and a
 * sign-in result for EMAIL lead to an upload into Drive's app data folder. The tests also cover a
 * restore after a fresh install, a cancelled sign-in, declining the prompt, a consent result, and
 * clearing everything. synced() reads the AppData flag that marks unsent user writes.
 */
package com.team.agecalculator.sync

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.SignInButton
import com.syvolor.common.dialog.SimplePopup
import com.team.agecalculator.App
import com.team.agecalculator.R
import com.team.agecalculator.db.DatabaseEventTableHandler
import com.team.agecalculator.db.DbHandler
import com.team.agecalculator.model.EntryModel
import com.team.agecalculator.page.EventListActivity
import com.team.agecalculator.page.SheetReportActivity
import com.team.agecalculator.page.add
import com.team.agecalculator.page.daysFromToday
import com.team.agecalculator.page.idleUntil
import com.team.agecalculator.page.settle
import drive.DriveServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SyncTest {

    @get:Rule
    val temp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication() as App
    private lateinit var drive: DriveServer

    @Before
    fun startDrive() {
        drive = DriveServer(temp.newFolder("drive"))
        System.setProperty("agecalculator.drive.url", drive.start())
    }

    @After
    fun stopDrive() {
        drive.stop()
        // Cleared so no later test reaches a stopped server through this property.
        System.clearProperty("agecalculator.drive.url")
    }

    /**
     * use closes the handler once every name is added. All the entries share one date.
     */
    private fun addEntries(vararg names: String) = DatabaseEventTableHandler(app).use { db ->
        names.forEach { db.addEntry(EntryModel().apply { name = it; date = "12-4-1990"; event = 0; notes = "" }) }
    }

    /**
     * The tests delete this file and then check whether an export writes it again.
     */
    private fun localBackup() = File(app.getExternalFilesDir("Age Calculator"), "Age-Calc-Backup.db")

    private fun installPlayServices() {
        val info = PackageInfo().apply {
            packageName = "com.google.android.gms"
            versionName = "21.42.18 (190400-4321)"
            applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.gms" }
        }
        // Registering a package under the Play Services name makes the sheet take the sign-in
        // path. Without it the sheet falls back to the local export, as the first two tests show.
        shadowOf(app.packageManager).installPackage(info)
    }

    /** The login prompt's sign-in button, then the sign-in screen's answer for EMAIL. */
    private fun signIn(sheet: EventListActivity, result: Int = Activity.RESULT_OK) {
        // The cast fails if some other dialog was the last one shown.
        val prompt = ShadowDialog.getLatestDialog() as SimplePopup
        (0 until prompt.body.childCount).map { prompt.body.getChildAt(it) }
            .filterIsInstance<SignInButton>().single().performClick()
        val signInIntent = shadowOf(sheet).nextStartedActivityForResult.intent
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signInIntent.action)
        // Robolectric only records the sign-in screen, so its answer is delivered here by hand to
        // the sheet.
        shadowOf(sheet).receiveResult(signInIntent, result, Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, EMAIL))
    }

    private fun synced() = !app.appData.anythingWrittenNewToLocalByUser

    @Test
    fun withoutPlayServicesTheDatabaseIsExportedToTheBackupFile() {
        addEntries("Asha")

        Robolectric.buildActivity(EventListActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ShadowToast.showedToast(app.getString(R.string.s_google_play_service_out_of_date)))
        // Opened read-only. The exported file must hold the one row that was added.
        SQLiteDatabase.openDatabase(localBackup().path, null, SQLiteDatabase.OPEN_READONLY).use {
            assertEquals(1, DatabaseUtils.queryNumEntries(it, DbHandler.TABLE_DATABASE))
        }
    }

    @Test
    fun withoutPlayServicesTheFirstBackExportsAndTheNextLeaves() {
        val sheet = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        sheet.settle()
        sheet.add("Asha", 1, daysFromToday(0))
        // Deleted after the add, so the file can only exist again if the first back exports it.
        localBackup().delete()

        sheet.onBackPressed()
        assertTrue(localBackup().exists())
        // The first back exports and stays; only the second back finishes.
        assertFalse(sheet.isFinishing)
        sheet.onBackPressed()
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun afterTheSignInPromptIsDeclinedBackLeaves() {
        installPlayServices()
        val sheet = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        // Backing out of the login prompt that shows at start declines sign-in.
        ShadowDialog.getLatestDialog().onBackPressed()
        sheet.settle()
        sheet.add("Asha", 1, daysFromToday(0))

        sheet.onBackPressed()
        // After a change, back shows the prompt again. Once that prompt is dismissed, the next
        // back leaves.
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        prompt.onBackPressed()
        sheet.onBackPressed()
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun aCancelledSignInEndsTheSpinner() {
        installPlayServices()
        val sheet = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        sheet.settle()
        signIn(sheet, Activity.RESULT_CANCELED)

        assertEquals(View.GONE, sheet.findViewById<View>(R.id.x_progress).visibility)
        // FLAG_NOT_TOUCHABLE blocks every touch on the window, so a cancelled sign-in must clear
        // it as well as hide x_progress.
        assertEquals(0, sheet.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    @Test
    fun backupGoesToTheAppDataFolderAndComesBackOnAFreshInstall() {
        installPlayServices()
        addEntries("Asha", "Ravi")

        val first = Robolectric.buildActivity(EventListActivity::class.java).setup()
        signIn(first.get())
        idleUntil { synced() }

        val folder = drive.list().single { it.name == "com.team.agecalculator" }
        // The backup folder is named after the package, and its only parent is Drive's per-app
        // appDataFolder space.
        assertEquals(listOf("appDataFolder"), folder.parents)
        assertEquals("application/vnd.google-apps.folder", folder.mimeType)
        assertEquals(listOf(folder.id), drive.list().single { it.name == "Age-Calc-Backup.db" }.parents)
        assertEquals(EMAIL, app.appData.userEmail)

        // A fresh install: no database, no local backup, no saved settings or account.
        first.pause().stop().destroy()
        app.deleteDatabase(DbHandler.DATABASE_NAME)
        localBackup().delete()
        // Each preference file is opened by its name without ".xml" and emptied.
        File(app.dataDir, "shared_prefs").list()!!.forEach {
            app.getSharedPreferences(it.removeSuffix(".xml"), 0).edit().clear().commit()
        }

        val second = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        signIn(second)
        val list = second.findViewById<RecyclerView>(R.id.x_listview)
        // Both entries must come back from Drive into the list.
        idleUntil { synced() && list.adapter!!.itemCount == 2 }

        DatabaseEventTableHandler(app).use { assertFalse(it.isEmpty) }
    }

    @Test
    fun anAcceptedDriveConsentGoesOnWithTheBackup() {
        installPlayServices()
        addEntries("Asha")
        val sheet = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        signIn(sheet)
        idleUntil { synced() }
        sheet.add("Ravi", 1, daysFromToday(0))

        // The consent screen that GoogleDriveHelper starts when Drive asks for it (the credential
        // stand-in never does) comes back accepted.
        val consent = Intent("consent")
        sheet.startIntentActivityForResult(consent, 5846)
        shadowOf(sheet).receiveResult(consent, Activity.RESULT_OK, Intent())
        // The sync must finish after the accepted consent, so Ravi, added after the first sync, is
        // sent too.
        idleUntil { synced() }
    }

    @Test
    fun clearAllDeletesTheRemoteBackupThenTheLocalData() {
        installPlayServices()
        addEntries("Asha")
        val sheet = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        signIn(sheet)
        idleUntil { synced() }

        sheet.findViewById<ImageView>(R.id.x_report_icon).performClick()
        val reportIntent = shadowOf(sheet).nextStartedActivityForResult.intent
        val report = Robolectric.buildActivity(SheetReportActivity::class.java, reportIntent).setup().get()
        val clearAll = report.window.decorView.findViewsWithText(app.getString(R.string.s_clear_all_entries))
        // The matched text view may have no listener of its own, so the walk climbs its parents to
        // the first one that has one.
        generateSequence(clearAll.single()) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // The report's result is passed back to the sheet by hand, with the result code the report
        // set after Clear all was clicked.
        shadowOf(sheet).receiveResult(reportIntent, shadowOf(report).resultCode, null)
        (ShadowDialog.getLatestDialog() as SimplePopup).positive.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.s_cleared_successfully) }

        // The remote file, the database rows and the local backup file must all be gone.
        assertTrue(drive.list().none { it.name == "Age-Calc-Backup.db" })
        DatabaseEventTableHandler(app).use { assertTrue(it.isEmpty) }
        assertFalse(localBackup().exists())
    }

    /**
     * Wraps the platform overload that fills a list passed in, so callers get the list back.
     */
    private fun View.findViewsWithText(text: String): List<View> =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    companion object {
        /**
         * The email in every sign-in result; the first sync is expected to save it as userEmail.
         */
        private const val EMAIL = "user@example.com"
    }
}
