/*
 * Reads and writes rows of the single entry table defined in DbHandler, mapping each row to an
 * EntryModel. getAllEntries is the read path for lists. It resets the given EntryMetaModel, builds
 * one model per row and lets each model fill its display fields and add itself to the meta totals,
 * so the counts describe exactly the rows returned. getInfo, isEmpty and isNotEmpty summarise the
 * table through its row count.
 */
package com.team.agecalculator.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.syvolor.datetime.date.DateUtil
import com.team.agecalculator.model.EntryMetaModel
import com.team.agecalculator.model.EntryModel
import com.team.agecalculator.util.Util

class DatabaseEventTableHandler(context: Context) : DbHandler(context) {

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails; the id column is left out so
     * SQLite assigns it.
     */
    fun addEntry(model: EntryModel): Long {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(COL_DATABASE_NAME, model.name)
        values.put(COL_DATABASE_DATE, model.date)
        values.put(COL_DATABASE_EVENT, model.event)
        values.put(COL_DATABASE_NOTES, model.notes)
        val rowId = db.insert(TABLE_DATABASE, null, values)
        db.close()
        return rowId
    }

    fun getAllEntries(context: Context, dateUtil: DateUtil, util: Util, metaModel: EntryMetaModel): List<EntryModel> {
        metaModel.reset()
        val today = util.today(dateUtil)
        val db = this.readableDatabase
        val entryList = ArrayList<EntryModel>()
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(SELECT_DATABASE, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val model = EntryModel()
                    // Column indexes follow the CREATE TABLE order in DbHandler: id, name, date,
                    // event, notes.
                    model.id = (cursor.getLong(0))
                    model.name = (cursor.getString(1))
                    model.date = (cursor.getString(2))
                    model.event = (cursor.getInt(3))
                    model.notes = (cursor.getString(4))
                    model.setDisplayDate(dateUtil)
                    model.setDisplayName(context, util)
                    // setDisplayDate must run before this, because setFiltrationData reads the
                    // dateNormalisedForSystem it sets.
                    model.setFiltrationData(today!!, dateUtil, util, metaModel)
                    entryList.add(model)
                }
                while (cursor.moveToNext())
            }
        } catch (ignored: Exception) {
        }
        // An exception in the loop, such as a malformed date in setDisplayDate, stops reading but
        // keeps the models already added, and metaModel keeps the counts made so far.
        cursor?.close()
        return entryList
    }

    fun updateEntry(model: EntryModel): Int {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(COL_DATABASE_NAME, model.name)
        values.put(COL_DATABASE_DATE, model.date)
        values.put(COL_DATABASE_EVENT, model.event)
        values.put(COL_DATABASE_NOTES, model.notes)
        // Returns the number of rows changed: 0 when no row matches model.id, which includes a
        // null id sent as the text null.
        return db.update(TABLE_DATABASE, values, "$COL_DATABASE_ID = ?", arrayOf(model.id.toString()))
    }

    fun deleteEntry(model: EntryModel) {
        val db = this.writableDatabase
        db.delete(TABLE_DATABASE, "$COL_DATABASE_ID = ?", arrayOf(model.id.toString()))
        db.close()
    }

    fun deleteAll() {
        val db = this.writableDatabase
        // A null where clause deletes every row; AUTOINCREMENT keeps its counter, so new ids
        // continue past the deleted ones.
        db.delete(TABLE_DATABASE, null, null)
        db.close()
    }

    /**
     * Returns the row count, the first id and the last id as strings in cursor order, with "-" for
     * both ids on an empty table; a table of 3 rows with ids 2, 5, 9 gives "3", "2", "9".
     */
    fun getInfo(): Array<String> {
        val db = this.readableDatabase
        val cursor = db.rawQuery(SELECT_DATABASE, null)
        val cnt = cursor.count
        var firstId = "-"
        var lastId = "-"

        if (cnt > 0) {
            firstId = if (cursor.moveToFirst()) cursor.getString(0) else firstId
            lastId = if (cursor.moveToLast()) cursor.getString(0) else lastId
        }
        cursor.close()
        return arrayOf(cnt.toString(), firstId, lastId)
    }

    /**
     * Each read runs the full SELECT again through getInfo.
     */
    val isEmpty: Boolean
        get() = getInfo()[0].toInt() == 0

    val isNotEmpty: Boolean
        get() = getInfo()[0].toInt() != 0

}
