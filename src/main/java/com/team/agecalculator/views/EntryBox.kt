/*
 * Wraps a single-line note input and its title inside a LinearLayout, styles the input through
 * Tools and caps it at 30 characters. defaultProperty fills the standard hint and title, clear
 * empties the note, and validate rejects a blank note.
 */
package com.team.agecalculator.views

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.syvolor.common.attrs.Tools
import com.team.agecalculator.R

class EntryBox(v: View, tools: Tools) {
    /**
     * The cast throws ClassCastException if the root view is not a LinearLayout.
     */
    val parent: LinearLayout = v as LinearLayout
    val title: TextView = v.findViewById(R.id.x_title)
    val notes: EditText = v.findViewById(R.id.x_content)

    init {
        tools.setTextColor(notes, R.color.c_white_1)
        tools.setHintColor(notes, R.color.c_green_6)
        notes.setBackgroundColor(
            ContextCompat.getColor(
                notes.context,
                R.color.c_l_transparent_1
            )
        )

        tools.setMaxLength(notes, 30)
    }

    fun defaultProperty() {
        notes.setHint(R.string.s_30_char_short_note)
        title.setText(R.string.s_notes_optional)
    }

    fun clear() {
        notes.setText("")
    }

    fun validate(showToast: Boolean): Boolean {
        // Whitespace-only text counts as empty; the toast message is the current title text
        // followed by the string resource.
        if (notes.text.toString().trim() == "") {
            if (title.text != null && showToast) {
                Toast.makeText(title.context,
                    title.text.toString() + title.context.getString(R.string.s_space_is_empty_please_fill),
                    Toast.LENGTH_SHORT).show()
            }
            return false
        } else {
            return true
        }
    }

}
