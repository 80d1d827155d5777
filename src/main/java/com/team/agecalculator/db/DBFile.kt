/*
 * Copies the app's SQLite database file to a backup file named DESTINATION_DB_NAME inside the
 * directory that directorySet resolves for LOCAL_DIR_NAME, and copies that backup back over the
 * live database. execute picks the direction. Both directions run the same channel copy with
 * source and target swapped, show a Toast, then call onSuccess or onFailure. The other public
 * methods pass the same directory and file name to directorySet to check, test for or delete the
 * backup.
 */
package com.team.agecalculator.db

import android.app.Activity
import android.widget.Toast
import com.syvolor.common.dir.DirectorySet
import com.syvolor.common.listener.ActionPerformer
import com.team.agecalculator.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class DBFile(private val activity: Activity) {

    private val LOCAL_DIR_NAME = "Age Calculator"
    val DESTINATION_DB_NAME = "Age-Calc-Backup.db"
    private val directorySet = DirectorySet()

    /**
     * Works synchronously: the whole file copy runs on the calling thread before this returns.
     */
    fun execute(isExport: Boolean, onSuccess: ActionPerformer?, onFailure: ActionPerformer?) {
        if(isExport) exportDB(onSuccess, onFailure) else importDB(onSuccess, onFailure)
    }

    fun checkLocalDirAndGetPath(): File? { return directorySet.checkAppDataAccess(activity, LOCAL_DIR_NAME, DESTINATION_DB_NAME) }

    private fun exportDB(onSuccess: ActionPerformer?, onFailure: ActionPerformer?) {
        try {
            val localPath = directorySet.getAppDataPath(activity, LOCAL_DIR_NAME)
            // A null path, or one whose canWrite returns false, ends in onFailure alone, with no
            // Toast.
            if (localPath != null && localPath.canWrite()) {
                // use closes each channel that was opened, on failure too.
                FileInputStream(activity.getDatabasePath(DbHandler.DATABASE_NAME).absolutePath).channel.use { srcDB ->
                    FileOutputStream("$localPath/$DESTINATION_DB_NAME").channel.use { dstDB ->
                        dstDB.transferFrom(srcDB, 0, srcDB.size())
                    }
                }
                // Reached only after both channels are closed, so the Toast reports a finished
                // copy.
                Toast.makeText(activity, R.string.s_exported_successfully, Toast.LENGTH_SHORT).show()
                onSuccess?.perform()
            } else { onFailure?.perform() }
        } catch (ex: Exception) {
            // Any exception, such as a missing source file, is shown by its message and then
            // reported through onFailure.
            Toast.makeText(activity, ex.message, Toast.LENGTH_SHORT).show()
            onFailure?.perform()
        }
    }

    private fun importDB(onSuccess: ActionPerformer?, onFailure: ActionPerformer?) {
        try {
            val localPath = directorySet.getAppDataPath(activity, LOCAL_DIR_NAME)
            if (localPath != null && localPath.canWrite()) {
                // The FileOutputStream on the live database path truncates that file before the
                // backup bytes are written, so the database is replaced whole rather than merged.
                FileInputStream("$localPath/$DESTINATION_DB_NAME").channel.use { srcDB ->
                    FileOutputStream(activity.getDatabasePath(DbHandler.DATABASE_NAME).absolutePath).channel.use { dstDB ->
                        dstDB.transferFrom(srcDB, 0, srcDB.size())
                    }
                }
                Toast.makeText(activity, R.string.s_imported_successfully, Toast.LENGTH_SHORT).show()
                onSuccess?.perform()
            } else { onFailure?.perform() }
        } catch (ex: Exception) {
            Toast.makeText(activity, ex.message, Toast.LENGTH_SHORT).show()
            onFailure?.perform()
        }
    }

    fun isFileExists(): Boolean { return directorySet.isAppDataFileExists(activity, LOCAL_DIR_NAME, DESTINATION_DB_NAME) }

    fun deleteFile(): Boolean { return directorySet.deleteAppDataFile(activity, LOCAL_DIR_NAME, DESTINATION_DB_NAME) }
}
