/*
 * Declares the database name and version, its one table and that table's columns, and creates or
 * rebuilds the table from SQLiteOpenHelper's onCreate and onUpgrade callbacks.
 */
package com.team.agecalculator.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

open class DbHandler(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "ageCalcDb"
        private const val DATABASE_VERSION = 1

        // DATABASE
        const val TABLE_DATABASE: String = "ageCalcTable"
        const val COL_DATABASE_ID: String = "entryId"
        const val COL_DATABASE_NAME: String = "name"
        const val COL_DATABASE_DATE: String = "date"
        const val COL_DATABASE_EVENT: String = "event"
        const val COL_DATABASE_NOTES: String = "notes"
        /**
         * Selects every column with no ORDER BY, and the readers in DatabaseEventTableHandler
         * index the result by column position.
         */
        const val SELECT_DATABASE: String = "SELECT * FROM " + TABLE_DATABASE

        /**
         * Both version numbers are ignored: any upgrade drops the table and creates it empty, so
         * stored entries do not survive it.
         */
        fun onUpgradeTables(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            onDropTables(db)
            onCreateTables(db)
        }

        fun onCreateTables(db: SQLiteDatabase) {
            onCreateTableTime(db)
        }

        private fun onCreateTableTime(db: SQLiteDatabase) {
            // AUTOINCREMENT keeps ids of deleted rows from being reused.
            db.execSQL("CREATE TABLE $TABLE_DATABASE($COL_DATABASE_ID INTEGER PRIMARY KEY AUTOINCREMENT,$COL_DATABASE_NAME CHAR,$COL_DATABASE_DATE CHAR,$COL_DATABASE_EVENT INTEGER,$COL_DATABASE_NOTES CHAR)")
        }

        fun onDropTables(db: SQLiteDatabase) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE_DATABASE")
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        if (db != null) {
            onCreateTables(db)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (db != null) {
            onUpgradeTables(db, oldVersion, newVersion)
        }
    }

}
