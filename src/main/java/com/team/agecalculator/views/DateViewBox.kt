/*
 * Wraps a three-field date row inside a given LinearLayout: it looks up the labels, inputs and
 * icon, styles them through Tools, and labels the fields by the birthday flag. The inputs are
 * joined as first-middle-last with dashes, either as typed or with the middle value shifted by
 * one. validate checks that all three inputs are filled and, when a DateUtil is given, that the
 * joined text parses with the dd-MM-yyyy pattern. clear, divider and enableInput change the same
 * views after construction.
 */
package com.team.agecalculator.views

import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.syvolor.common.attrs.Tools
import com.syvolor.datetime.date.DateUtil
import com.team.agecalculator.R

/**
 * Every id below must exist under parent; each lookup is stored in a non-null property, so
 * construction fails if a view is missing.
 */
class DateViewBox(val parent: LinearLayout, val tools: Tools, birthday: Boolean) {
    val title: TextView = parent.findViewById(R.id.x_txt_1)
    val title2: TextView = parent.findViewById(R.id.x_txt_2)
    val day: TextView = parent.findViewById(R.id.x_h_1)
    val month: TextView = parent.findViewById(R.id.x_h_2)
    val year: TextView = parent.findViewById(R.id.x_h_3)
    val dash1: TextView = parent.findViewById(R.id.x_t_1)
    val dash2: TextView = parent.findViewById(R.id.x_t_2)
    val hDash1: TextView = parent.findViewById(R.id.x_dash_1)
    val hDash2: TextView = parent.findViewById(R.id.x_dash_2)
    val dayE: EditText = parent.findViewById(R.id.x_e_1)
    val monthE: EditText = parent.findViewById(R.id.x_e_2)
    val yearE: EditText = parent.findViewById(R.id.x_e_3)
    val imageView: ImageView = parent.findViewById(R.id.x_icon)

    init {
        tools.signedInteger(dayE)
        tools.signedInteger(monthE)
        tools.signedInteger(yearE)
        tools.setMaxLength(dayE, 2)
        tools.setMaxLength(monthE, 2)
        tools.setMaxLength(yearE, 4)
        tools.setTintOnImageView(imageView, R.color.c_p_image_tint_1)
        imageView.setImageResource(R.mipmap.i_calendar)

        tools.setTextColor(day, R.color.c_white_1)
        tools.setTextColor(month, R.color.c_white_1)
        tools.setTextColor(year, R.color.c_white_1)
        tools.setTextColor(dash1, R.color.c_white_1)
        tools.setTextColor(dash2, R.color.c_white_1)
        tools.setTextColor(dayE, R.color.c_white_1)
        tools.setTextColor(monthE, R.color.c_white_1)
        tools.setTextColor(yearE, R.color.c_white_1)
        tools.setHintColor(dayE, R.color.colorPrimary)
        tools.setHintColor(monthE, R.color.colorPrimary)
        tools.setHintColor(yearE, R.color.colorPrimary)

        tools.setTextSize(day, R.dimen.dimen_16_sp)
        tools.setTextSize(month, R.dimen.dimen_16_sp)
        tools.setTextSize(year, R.dimen.dimen_16_sp)

        tools.setTextViewGravity(day, Gravity.CENTER)
        tools.setTextViewGravity(month, Gravity.CENTER)
        tools.setTextViewGravity(year, Gravity.CENTER)
        tools.setTextViewGravity(dash1, Gravity.CENTER)
        tools.setTextViewGravity(dash2, Gravity.CENTER)
        tools.setTextViewGravity(hDash1, Gravity.CENTER)
        tools.setTextViewGravity(hDash2, Gravity.CENTER)
        tools.setTextViewGravity(dayE, Gravity.CENTER)
        tools.setTextViewGravity(monthE, Gravity.CENTER)
        tools.setTextViewGravity(yearE, Gravity.CENTER)
        tools.setTextViewGravity(title, Gravity.START or Gravity.CENTER_VERTICAL)
        tools.setTextViewGravity(title2, Gravity.END or Gravity.CENTER_VERTICAL)

        // This branch runs after the shared setup, so its second setMaxLength call on dayE, with
        // 4, comes after the earlier call with 2. The first field is labelled year with a
        // four-digit hint, and the last field is labelled day.
        if (birthday) {
            tools.setMaxLength(dayE, 4)
            dayE.setHint(R.string.s_0000)
            monthE.setHint(R.string.s_00)
            yearE.setHint(R.string.s_00)
            day.setText(R.string.s_year)
            month.setText(R.string.s_month)
            year.setText(R.string.s_day)
        } else {
            dayE.setHint(R.string.s_dd)
            monthE.setHint(R.string.s_mm)
            yearE.setHint(R.string.s_yyyy)
            day.setText(R.string.s_day)
            month.setText(R.string.s_month)
            year.setText(R.string.s_year)
        }
    }

    /**
     * A blank month counts as 0, so it becomes 1 or -1 after the shift; for example day "12",
     * month "5", year "2020" with add1 true gives "12-6-2020".
     */
    fun getDate(add1: Boolean): String {
        var monthText = monthE.text.toString().trim()
        if (monthText == "") {
            monthText = "0"
        }
        // toInt throws NumberFormatException if the trimmed text is not an integer.
        var monthValue = monthText.toInt()
        monthValue = if (add1) monthValue + 1 else monthValue - 1

        return dayE.text.toString().trim() + "-" + monthValue + "-" +
                yearE.text.toString().trim()
    }

    /**
     * Joins the raw trimmed inputs in field order, which is the order validate parses as
     * dd-MM-yyyy.
     */
    fun getDate(): String {
        return dayE.text.toString().trim() + "-" + monthE.text.toString().trim() + "-" +
                yearE.text.toString().trim()
    }

    fun clear() {
        dayE.setText("")
        monthE.setText("")
        yearE.setText("")
    }

    fun divider(value: String) {
        dash1.text = value
        dash2.text = value
    }

    fun enableInput(enabled: Boolean) {
        tools.setViewFocusable(dayE, enabled)
        tools.setViewFocusable(monthE, enabled)
        tools.setViewFocusable(yearE, enabled)
    }

    /**
     * With a null dateUtil, only the three fields being non-empty is checked; otherwise a non-null
     * getInCalendar result counts as valid.
     */
    fun validate(showToast: Boolean, dateUtil: DateUtil?): Boolean {
        if (dayE.text.isNotEmpty() && monthE.text.isNotEmpty() && yearE.text.isNotEmpty()) {
            if (dateUtil == null || dateUtil.getInCalendar(getDate(), "dd-MM-yyyy", true) != null) {
                return true
            }
        }

        // The toast is shown only on failure, and only when showToast is set; the result is false
        // either way.
        if (showToast) {
            Toast.makeText(
                dayE.context,
                R.string.s_please_enter_correct_date, Toast.LENGTH_SHORT
            ).show()
        }
        return false
    }


}
