/*
 * Typed SharedPreferences helpers that swallow every exception. Reads return 0 both for a missing
 * key and on failure, such as a key stored with another type, so a stored 0 looks the same as
 * absence. Writes put one value on the caller's editor and persist it; on failure nothing is
 * reported.
 */
package com.syvolor.common.preference

import android.content.SharedPreferences

open class PrefParser : PrefEncryptParser() {



    protected fun parseInt(preferences: SharedPreferences, tag: String): Int {
        return try {
            preferences.getInt(tag, 0)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Persists through the caller's editor, so any other edits pending on that editor are written
     * as well.
     */
    protected fun saveInt(preferencesEditor: SharedPreferences.Editor, tag: String, value: Int) {
        try {
            preferencesEditor.let {
                it.putInt(tag, value)
                it.apply()
                it.commit()
            }
        } catch (e: Exception) {
        }
    }

    protected fun saveBool(preferencesEditor: SharedPreferences.Editor, tag: String, value: Boolean) {
        try {
            preferencesEditor.let {
                it.putBoolean(tag, value)
                it.apply()
                it.commit()
            }
        } catch (e: Exception) {
        }
    }

    protected fun saveString(preferencesEditor: SharedPreferences.Editor, tag: String, value: String) {
        try {
            preferencesEditor.let {
                it.putString(tag, value)
                it.apply()
                it.commit()
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Same rules as parseInt: 0L for a missing key, a stored 0L or a type mismatch.
     */
    protected fun parseLong(preferences: SharedPreferences, tag: String): Long {
        return try {
            preferences.getLong(tag, 0)
        } catch (e: Exception) {
            0L
        }
    }

    protected fun saveLong(preferencesEditor: SharedPreferences.Editor, tag: String, value: Long) {
        try {
            preferencesEditor.let {
                it.putLong(tag, value)
                it.apply()
                it.commit()
            }
        } catch (e: Exception) {

        }
    }
}
