package com.syvolor.common.dir

import android.content.Context
import java.io.File

/**
 * Folders and files in the app's own data space on external storage (no storage permission is
 * needed there). Each folder is created on first use.
 */
class DirectorySet {

    /**
     * The app data folder dirName, created when missing; null when storage is not available.
     */
    fun getAppDataPath(context: Context, dirName: String): File? =
            context.getExternalFilesDir(dirName)?.takeIf { it.isDirectory || it.mkdirs() }

    /**
     * The path of fileName inside the folder when the folder can be written, whether or not the
     * file exists yet; otherwise null.
     */
    fun checkAppDataAccess(context: Context, dirName: String, fileName: String): File? =
            getAppDataPath(context, dirName)?.takeIf { it.canWrite() }?.let { File(it, fileName) }

    fun isAppDataFileExists(context: Context, dirName: String, fileName: String): Boolean =
            getAppDataPath(context, dirName)?.let { File(it, fileName).isFile } ?: false

    /**
     * True only when the file existed and was deleted.
     */
    fun deleteAppDataFile(context: Context, dirName: String, fileName: String): Boolean =
            getAppDataPath(context, dirName)?.let { File(it, fileName).delete() } ?: false
}
