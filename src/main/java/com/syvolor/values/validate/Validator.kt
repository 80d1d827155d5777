/*
 * Treats a TextView's text or a string as empty when nothing but whitespace remains.
 */
package com.syvolor.values.validate

import android.widget.TextView

class Validator {
    fun isEmpty(tv: TextView): Boolean {
        return isEmpty(tv.text.toString())
    }

    fun isEmpty(value: String): Boolean {
        return value.trim().length == 0
    }
}
