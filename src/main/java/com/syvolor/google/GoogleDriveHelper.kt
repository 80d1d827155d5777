/*
 * Wraps Google Drive REST calls limited to the hidden app data space and exposes them as Play
 * services Task results. Each public operation creates a TaskCompletionSource, runs its private
 * *Work counterpart through doCoroutineTask on the stored lifecycle scope, and completes the task
 * with the result or with a new Exception built from the failure. init must run before any
 * Task-returning call, because the scope, Drive client and crash reporter are lateinit and reading
 * them earlier throws. getGoogleDriveService builds a client that a caller can hand to init.
 * checkAccess and onActivityResult share request code 5846 to carry the consent round trip.
 */
package com.syvolor.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.syvolor.common.page.BaseActivity
import com.syvolor.common.util.doCoroutineTask
import com.syvolor.firebase.crashlytics.listener.CrashlyticsException
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.http.FileContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.FileList
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class GoogleDriveHelper {

    /**
     * Client used by every *Work method except checkAccessWork, which builds its own. The public
     * wrappers always pass `this` as the helper argument, so those methods read this same field.
     */
    private lateinit var drive: Drive
    private lateinit var lifeCycleScope: LifecycleCoroutineScope
    private lateinit var crashlyticsException: CrashlyticsException

    /**
     * Calling init again replaces all three dependencies. Tasks started after that use the new
     * ones.
     */
    fun init(
        drive: Drive,
        lifeCycleScope: LifecycleCoroutineScope,
        crashlyticsException: CrashlyticsException
    ) {
        this.drive = drive
        this.lifeCycleScope = lifeCycleScope
        this.crashlyticsException = crashlyticsException
    }

    @Throws(UserRecoverableAuthIOException::class)
    fun getGoogleDriveService(
        context: Context?,
        account: GoogleSignInAccount,
        appName: String?
    ): Drive {

        // The only scope requested is drive.appdata. That scope fits the
        // setSpaces("appDataFolder") used by every query below.
        val credential = GoogleAccountCredential.usingOAuth2(
            context,
            setOf("https://www.googleapis.com/auth/drive.appdata")
        )
        credential.selectedAccount = account.account

        // The root URL comes from the JVM system property agecalculator.drive.url when it is set,
        // otherwise from Drive.DEFAULT_ROOT_URL.
        return Drive
            .Builder(NetHttpTransport(), GsonFactory(), credential)
            .setRootUrl(System.getProperty("agecalculator.drive.url", Drive.DEFAULT_ROOT_URL))
            .setApplicationName(appName)
            .build()
    }

    /**
     * Probes access with the smallest real request, a listing of at most one app data file. It
     * returns true if the request completes and false after launching the consent screen. Other
     * IOExceptions are not caught here, so they reach the onFailure handler of checkAccess.
     */
    private fun checkAccessWork(
        activity: BaseActivity,
        account: GoogleSignInAccount,
        appName: String?
    ): Boolean {

        fun startResolution(intent: Intent) {
            // This request code must stay equal to the one onActivityResult tests for, or the
            // consent result will be reported as unhandled.
            activity.startIntentActivityForResult(intent, 5846)
        }

        return try {

            val credential = GoogleAccountCredential.usingOAuth2(
                activity,
                setOf("https://www.googleapis.com/auth/drive.appdata")
            )
            credential.selectedAccount = account.account

            // Building the client makes no request; the first call is what raises the consent
            // need.
            Drive
                .Builder(NetHttpTransport(), GsonFactory(), credential)
                .setRootUrl(System.getProperty("agecalculator.drive.url", Drive.DEFAULT_ROOT_URL))
                .setApplicationName(appName)
                .build()
                .files().list().setSpaces("appDataFolder").setPageSize(1).execute()

            // Success depends only on the request completing without an exception. The number of
            // files returned is never examined.
            true

        } catch (userRecoverableException: UserRecoverableAuthIOException) {

            // Access could not be granted, request it with result resolution
            startResolution(userRecoverableException.intent)
            // false means consent is pending rather than refused. The outcome arrives later
            // through onActivityResult.
            false

        }

    }

    /**
     * Runs the access probe off the caller's thread. A result of false only means the consent
     * screen was started, and any other failure completes the task with an exception.
     */
    fun checkAccess(
        activity: BaseActivity,
        account: GoogleSignInAccount,
        appName: String?
    ): Task<Boolean> {

        // The returned task completes when onBackground sets a result or when onFailure sets an
        // exception wrapping its argument. Every other public method follows this same pattern.
        val taskCompletionSource = TaskCompletionSource<Boolean>()

        lifeCycleScope.doCoroutineTask(
            onBackground = {
                taskCompletionSource.setResult(checkAccessWork(activity, account, appName))
            },
            onFailure = {
                taskCompletionSource.setException(Exception(it))
            },
            crashlyticsException = crashlyticsException
        )

        return taskCompletionSource.task
    }

    // Escapes a value for use inside a single-quoted Drive query string
    private fun escapeQueryValue(value: String): String =
        value.replace("\\", "\\\\").replace("'", "\\'")

    /**
     * Searches by exact folder name across the whole app data space, ignoring folderId. A
     * same-named folder under a different parent is therefore reused. Only when nothing matches is
     * a new folder created, and a null response from create turns into an IOException.
     */
    private fun createFolderIfNotExistWork(
        helper: GoogleDriveHelper,
        folderName: String,
        folderId: String?
    ): GoogleDriveFileHolder {

        val googleDriveFileHolder = GoogleDriveFileHolder()

        // Backslashes are doubled before quotes are escaped. For example, O'Brien is sent as name
        // = 'O\'Brien'. Escaping quotes first would have the added backslash doubled afterwards,
        // leaving the quote free to end the string.
        val result: FileList = helper.drive.files().list()
            .setQ("mimeType = 'application/vnd.google-apps.folder' and name = '${escapeQueryValue(folderName)}' ")
            .setSpaces("appDataFolder")
            .execute()

        // If several folders share the name, only the first entry in the response is used.
        if (result.files.size > 0) {
            //folder exists
            googleDriveFileHolder.id = result.files[0].id
            googleDriveFileHolder.name = result.files[0].name
        } else {
            //folder doesn't exist. Create one inside required parent id or in appDataFolder
            val TAG = GoogleDriveHelper::class.simpleName
            Log.e(TAG, "createFolderIfNotExist: not found")

            // A null folderId gives the parents ["appDataFolder"], while "abc" gives ["abc"].
            val parentFolderId =
                folderId?.let { listOf(it) } ?: listOf("appDataFolder")

            val metadata = com.google.api.services.drive.model.File()
                .setParents(parentFolderId)
                .setMimeType("application/vnd.google-apps.folder")
                .setName(folderName)

            val file: com.google.api.services.drive.model.File? = helper.drive.files().create(metadata)
                .execute()

            if (file == null) {
                throw IOException("Null result when requesting file creation.")
            } else {
                googleDriveFileHolder.id = file.id
                googleDriveFileHolder.name = file.name
            }

        }

        return googleDriveFileHolder
    }

    fun createFolderIfNotExist(
        folderName: String,
        folderId: String?
    ): Task<GoogleDriveFileHolder> {

        val taskCompletionSource = TaskCompletionSource<GoogleDriveFileHolder>()

        lifeCycleScope.doCoroutineTask(
            onBackground = {
                taskCompletionSource.setResult(createFolderIfNotExistWork(this, folderName, folderId))
            },
            onFailure = {
                taskCompletionSource.setException(Exception(it))
            },
            crashlyticsException = crashlyticsException
        )

        return taskCompletionSource.task

    }

    /**
     * Matches mimeType and name anywhere in the app data space, regardless of parent folder. It
     * returns the first match or null.
     */
    private fun isFileExistsWork(
        helper: GoogleDriveHelper,
        mimeType: String,
        fileName: String
    ): GoogleDriveFileHolder? {

        val result: FileList = helper.drive.files().list()
            .setQ("mimeType = '${escapeQueryValue(mimeType)}' and name = '${escapeQueryValue(fileName)}' ")
            .setSpaces("appDataFolder")
            .execute()

        if (result.files.size > 0) {

            val googleDriveFileHolder = GoogleDriveFileHolder()
            googleDriveFileHolder.id = result.files[0].id
            googleDriveFileHolder.name = result.files[0].name

            return googleDriveFileHolder
        }

        return null

    }

    /**
     * When nothing matches, the task succeeds with a null result despite the non-null type
     * parameter. Callers detect absence by checking for null, not by a failure.
     */
    fun isFileExists(
        mimeType: String,
        fileName: String
    ): Task<GoogleDriveFileHolder> {

        val taskCompletionSource = TaskCompletionSource<GoogleDriveFileHolder>()

        lifeCycleScope.doCoroutineTask(
            onBackground = {
                taskCompletionSource.setResult(isFileExistsWork(this, mimeType, fileName))
            },
            onFailure = {
                taskCompletionSource.setException(Exception(it))
            },
            crashlyticsException = crashlyticsException
        )

        return taskCompletionSource.task

    }

    /**
     * Streams the media content of fileId into fileSaveLocation. FileOutputStream without append
     * truncates any existing file first. use closes the stream even when the download throws, but
     * bytes already written stay on disk.
     */
    private fun downloadFileWork(
        fileSaveLocation: File,
        helper: GoogleDriveHelper,
        fileId: String
    ): Void? {

        FileOutputStream(fileSaveLocation).use { outputStream ->
            helper.drive.files().get(fileId).executeMediaAndDownloadTo(outputStream)
        }

        // Task<Void> can only carry null, so null is returned after a successful download.
        return null

    }

    fun downloadFile(
        fileSaveLocation: File,
        fileId: String
    ): Task<Void> {

        val taskCompletionSource = TaskCompletionSource<Void>()

        lifeCycleScope.doCoroutineTask(
            onBackground = {
                taskCompletionSource.setResult(downloadFileWork(fileSaveLocation, this, fileId))
            },
            onFailure = {
                taskCompletionSource.setException(Exception(it))
            },
            crashlyticsException = crashlyticsException
        )

        return taskCompletionSource.task

    }

    /**
     * Always creates a new Drive file named after the local file. An existing file with the same
     * name is not replaced, so repeated uploads leave several entries, and isFileExists then
     * reports whichever comes first.
     */
    private fun uploadFileWork(
        folderId: String?,
        mimeType: String,
        localFile: File,
        helper: GoogleDriveHelper
    ): GoogleDriveFileHolder {

        // Same parent rule as folder creation: a null folderId places the file in the app data
        // root.
        val parentFolderId: List<String> = folderId?.let { listOf(it) } ?: listOf("appDataFolder")

        val metadata = com.google.api.services.drive.model.File()
            .setParents(parentFolderId)
            .setMimeType(mimeType)
            .setName(localFile.getName())

        // The mimeType given is used both as the metadata type and as the upload content type.
        val fileContent = FileContent(mimeType, localFile)
        val file: com.google.api.services.drive.model.File =
            helper.drive.files().create(metadata, fileContent).execute()

        val googleDriveFileHolder = GoogleDriveFileHolder()
        googleDriveFileHolder.id = file.id
        googleDriveFileHolder.name = file.name

        return googleDriveFileHolder
    }

    fun uploadFile(
        localFile: File,
        mimeType: String,
        folderId: String?
    ): Task<GoogleDriveFileHolder> {

        val taskCompletionSource = TaskCompletionSource<GoogleDriveFileHolder>()

        lifeCycleScope.doCoroutineTask(
            onBackground = {
                taskCompletionSource.setResult(uploadFileWork(folderId, mimeType, localFile, this))
            },
            onFailure = {
                taskCompletionSource.setException(Exception(it))
            },
            crashlyticsException = crashlyticsException
        )

        return taskCompletionSource.task

    }

    /**
     * A null fileId sends no request, and the task still succeeds.
     */
    private fun deleteFolderFileWork(
        fileId: String?,
        helper: GoogleDriveHelper
    ): Void? {

        if (fileId != null) {
            helper.drive.files().delete(fileId).execute()
        }

        return null

    }

    fun deleteFolderFile(
        fileId: String?
    ): Task<Void> {

        val taskCompletionSource = TaskCompletionSource<Void>()

        lifeCycleScope.doCoroutineTask(
            onBackground = {
                taskCompletionSource.setResult(deleteFolderFileWork(fileId, this))
            },
            onFailure = {
                taskCompletionSource.setException(Exception(it))
            },
            crashlyticsException = crashlyticsException
        )

        return taskCompletionSource.task

    }

    /**
     * Lists the direct children of folderId, or of the app data root when it is null. It makes a
     * single request with no page token handling, so only the first page the service returns is
     * converted.
     */
    private fun queryFilesWork(
        folderId: String?,
        helper: GoogleDriveHelper
    ): List<GoogleDriveFileHolder> {

        val googleDriveFileHolderList = ArrayList<GoogleDriveFileHolder>()

        val parentFolderId = folderId ?: "appDataFolder"

        // setFields limits the response to these seven attributes per file. nextPageToken is not
        // among them, which is why no further pages are fetched.
        val result: FileList = helper.drive.files().list()
            .setQ("'${escapeQueryValue(parentFolderId)}' in parents")
            .setFields("files(id,name,size,createdTime,modifiedTime,starred,mimeType)")
            .setSpaces("appDataFolder")
            .execute()

        for (f in result.files) {

            val googleDriveFileHolder = GoogleDriveFileHolder()
            googleDriveFileHolder.id = f.id
            googleDriveFileHolder.name = f.name

            // Optional attributes are copied only when the response contains them. Missing ones
            // keep whatever defaults GoogleDriveFileHolder starts with.
            if (f.size != null)
                googleDriveFileHolder.size = f.size.toLong()

            if (f.modifiedTime != null)
                googleDriveFileHolder.modifiedTime = f.modifiedTime

            if (f.createdTime != null)
                googleDriveFileHolder.createdTime = f.createdTime

            if (f.starred != null)
                googleDriveFileHolder.starred = f.starred

            if (f.mimeType != null)
                googleDriveFileHolder.mimeType = f.mimeType

            googleDriveFileHolderList.add(googleDriveFileHolder)
        }

        return googleDriveFileHolderList

    }

    fun queryFiles(
        folderId: String?
    ): Task<List<GoogleDriveFileHolder>> {

        val taskCompletionSource = TaskCompletionSource<List<GoogleDriveFileHolder>>()

        lifeCycleScope.doCoroutineTask(
            onBackground = {
                taskCompletionSource.setResult(queryFilesWork(folderId, this))
            },
            onFailure = {
                taskCompletionSource.setException(Exception(it))
            },
            crashlyticsException = crashlyticsException
        )

        return taskCompletionSource.task

    }

    /**
     * Reports whether an activity result completes the consent flow started by checkAccessWork. It
     * does not repeat the probe, so confirming access afterwards takes another call to
     * checkAccess.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {

        // Returns true only for the consent screen's request code 5846 with RESULT_OK and a non-null
        // Intent. Any other combination is reported as not handled.
        if (5846 == requestCode && resultCode == Activity.RESULT_OK && data != null)
            return true

        return false

    }

}
