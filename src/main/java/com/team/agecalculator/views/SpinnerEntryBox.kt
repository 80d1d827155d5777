/*
 * Pairs a Spinner with a text holder and a title, and mirrors the spinner's current choice into
 * the holder. setStringAdapter fills the spinner, with an optional header at position 0, and
 * itemClick keeps the holder in sync by clearing it for position 0. validate needs both a
 * non-blank holder and a selection past position 0. Touching the holder opens the spinner, and
 * clear resets both.
 */
package com.team.agecalculator.views

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.syvolor.common.attrs.Tools
import com.team.agecalculator.R

import java.util.ArrayList

class SpinnerEntryBox(v: View, tools: Tools) {

    /**
     * Init blocks and property initializers run in declaration order, so this cast check runs
     * before any findViewById below; it throws if v is not a LinearLayout.
     */
    init {
        // The root view is expected to be a LinearLayout
        v as LinearLayout
    }

    val title: TextView = v.findViewById(R.id.x_txt_1)
    val holder: TextView = v.findViewById(R.id.x_content)
    val spinner: Spinner = v.findViewById(R.id.x_spinner)

    init {
        onHolderTouch()

        tools.setTextColor(holder, R.color.c_white_1)
        tools.setHintColor(holder, R.color.c_green_6)
        tools.setViewGravity(spinner, Gravity.CENTER_VERTICAL)
        tools.setTextViewGravity(holder, Gravity.CENTER_VERTICAL)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onHolderTouch() {
        // Returning false leaves the touch event unconsumed, so the holder still gets its normal
        // handling after the spinner opens.
        holder.setOnTouchListener { _, _ ->
            if (holder.isEnabled) {
                spinner.performClick()
            }
            false
        }
    }

    fun validate(showToast: Boolean): Boolean {
        if (holder.text.toString().trim() == "") {
            if (title.text != null && showToast) {
                Toast.makeText(
                    title.context,
                    title.text.toString() + title.context.getString(R.string.s_space_is_empty_please_fill),
                    Toast.LENGTH_SHORT
                ).show()
            }
            return false
        } else {
            // Position 0 counts as no choice even when the holder has text.
            return spinner.selectedItemPosition > 0
        }
    }

    fun clear() {
        val adapter = spinner.adapter
        // The adapter check avoids calling setSelection on a spinner with no adapter or no items.
        if (adapter != null && adapter.count > 0) {
            spinner.setSelection(0)
        }
        holder.setText("")
    }

    fun itemClick(returnHolderText: (Any) -> String) {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?, position: Int, id: Long
            ) {
                // Position 0 is the header slot, so it empties the holder; other positions pass
                // the selected item to the caller's formatter.
                if (position < 1) {
                    holder.text = ""
                } else {
                    holder.text = returnHolderText.invoke(spinner.selectedItem)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    fun setStringAdapter(
        list: ArrayList<String>,
        headerText: String?,
        defaultValue: String?
    ) {
        // This changes the caller's own list by inserting at index 0, which shifts every item one
        // place.
        if (headerText != null) list.add(0, headerText)

        val adapter = ArrayAdapter(
            spinner.context, android.R.layout.simple_spinner_dropdown_item,
            list
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter

        if (spinner.count > 0 && defaultValue != null) {
            // The lookup runs after the header is inserted, so the index already includes it; for
            // example, [A, B] with header "Pick" becomes [Pick, A, B], and default "B" selects
            // position 2.
            val position = list.indexOf(defaultValue)
            if (position != -1) {
                spinner.setSelection(position)
            }
        }
    }


}
