/*
 * Styles three text views inside a LinearLayout as one centred row: right-aligned, centred and
 * left-aligned, all in the same colour. Each view gets a placeholder hint, so clear shows "- | -"
 * in place of empty text.
 */
package com.team.agecalculator.views

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.syvolor.common.attrs.Tools
import com.team.agecalculator.R

class ExtraViewBox(val parent: LinearLayout, tools: Tools) {

    val txt1: TextView = parent.findViewById<TextView>(R.id.x_txt_1)
    val txt2: TextView = parent.findViewById<TextView>(R.id.x_txt_2)
    val txt3: TextView = parent.findViewById<TextView>(R.id.x_txt_3)


    init {
        tools.setTextColor(txt1, R.color.c_white_1)
        tools.setTextColor(txt2, R.color.c_white_1)
        tools.setTextColor(txt3, R.color.c_white_1)

        tools.setHintColor(txt1, R.color.c_white_1)
        tools.setHintColor(txt2, R.color.c_white_1)
        tools.setHintColor(txt3, R.color.c_white_1)

        tools.setTextViewGravity(txt1, Gravity.END)
        tools.setTextViewGravity(txt2, Gravity.CENTER)
        tools.setTextViewGravity(txt3, Gravity.START)

        // The hints, not the text, supply the placeholders that stay visible after clear.
        txt1.setHint("-")
        txt2.setHint("|")
        txt3.setHint("-")

    }

    fun clear() {
        txt1.setText("")
        txt2.setText("")
        txt3.setText("")
    }
}
