/*
 * Stores the chosen language code in private SharedPreferences and turns it into a Context whose
 * resources use that locale. setNewLocale saves a code and then applies it. setLocale applies the
 * saved code, or "en" when none is saved. Both go through updateResources, which also replaces the
 * JVM default Locale. Callers must keep the returned Context, because the newer branches leave the
 * passed one unchanged.
 */
package com.syvolor.common.util.lang

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import com.syvolor.values.AndroidAPI
import java.util.Locale

class LocaleManager(context: Context) {

    private val prefName = "twLangPref"
    private val langPrefs: SharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    /**
     * One editor is created with the instance and reused by every persistLanguage call.
     */
    private val langPrefsEditor: SharedPreferences.Editor = langPrefs.edit()

    fun setLocale(c: Context): Context {
        return updateResources(c, getLanguage())
    }

    fun setNewLocale(c: Context, language: String): Context {
        persistLanguage(language)
        return updateResources(c, language)
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private fun setLocaleForApi24(config: Configuration, target: Locale) {
        // A LinkedHashSet keeps insertion order and drops repeats, so the target stays first and a
        // device locale equal to it is not listed twice.
        val set = mutableSetOf<Locale>()
        // bring the target locale to the front of the list
        set.add(target)
        val all = LocaleList.getDefault()
        for (i in 0 until all.size()) {
            // append other locales supported by the user
            set.add(all[i])
        }
        config.setLocales(LocaleList(*set.toTypedArray()))
    }

    /**
     * Toggles between two codes: "en" gives "hi", and any other saved code, "hi" included, gives
     * "en".
     */
    fun getSwitchingLanguage(): String {
        return if(getLanguage() == "en")
            "hi"
        else
            "en"
    }

    fun getLanguage(): String {

        // The preference file name is also used as the key.
        return langPrefs.getString(prefName, "en") ?: "en"
    }

    @SuppressLint("ApplySharedPref")
    private fun persistLanguage(language: String) {
        // commit() writes synchronously and blocks until the value is on disk.
        langPrefsEditor.putString(prefName, language).commit()
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val res = context.resources
        val config = Configuration(res.configuration)
        var newContext = context
        if (AndroidAPI.IS_ABOVE_MARSHMALLOW) {
            setLocaleForApi24(config, locale)
            newContext = context.createConfigurationContext(config)
        } else if (AndroidAPI.IS_ABOVE_JELLYBEAN_1) {
            config.setLocale(locale)
            newContext = context.createConfigurationContext(config)
        } else {
            @Suppress("DEPRECATION")
            config.locale = locale
            @Suppress("DEPRECATION")
            res.updateConfiguration(config, res.displayMetrics)
        }
        return newContext
    }

}
