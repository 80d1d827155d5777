package com.syvolor.rating

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.syvolor.common.util.PlayStoreLink
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A prompt asking the user to rate the app, registered once per opening of a page.
 *
 * Every register counts one opening. The prompt shows once the count since the last prompt
 * reaches the delay duration, and, with avoidFirstDay, never on the day of the first opening.
 * Showing it starts the count again, so "later" (or back) brings it back after the delay. "Sure"
 * opens the app's Play Store page and "already done" closes it; after either it never shows
 * again. Counts and dates are kept in SharedPreferences.
 */
class RatingAndReview(
    private val activity: Activity,
    @StringRes private val message: Int,
    @StringRes private val later: Int,
    @StringRes private val done: Int,
    @StringRes private val agree: Int
) {

    private val prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private var delayDuration = 0
    private var avoidFirstDay = false

    @ColorRes private var agreeTextColor = 0
    @ColorRes private var laterTextColor = 0
    @ColorRes private var doneTextColor = 0
    @ColorRes private var messageColor = 0
    @DrawableRes private var agreeButtonResource = 0
    @ColorRes private var laterButtonColor = 0
    @ColorRes private var doneButtonColor = 0
    @ColorRes private var backgroundColor = 0
    private var laterBold = false
    private var doneBold = false

    /**
     * Number of openings counted before the prompt shows, and again after each prompt.
     */
    fun setDelayDuration(openings: Int) {
        delayDuration = openings
    }

    fun avoidFirstDay() {
        avoidFirstDay = true
    }

    fun setAgreeTextColor(@ColorRes color: Int) {
        agreeTextColor = color
    }

    fun setLaterTextColor(@ColorRes color: Int) {
        laterTextColor = color
    }

    fun setDoneTextColor(@ColorRes color: Int) {
        doneTextColor = color
    }

    fun setMessageColor(@ColorRes color: Int) {
        messageColor = color
    }

    fun setAgreeButtonResource(@DrawableRes resource: Int) {
        agreeButtonResource = resource
    }

    fun setLaterButtonColor(@ColorRes color: Int) {
        laterButtonColor = color
    }

    fun setDoneButtonColor(@ColorRes color: Int) {
        doneButtonColor = color
    }

    fun setBackgroundColor(@ColorRes color: Int) {
        backgroundColor = color
    }

    fun setLaterBold() {
        laterBold = true
    }

    fun setDoneBold() {
        doneBold = true
    }

    /**
     * Counts this opening and shows the prompt when the rules allow it. The prompt is shown after
     * the page's views are laid out, and not at all if the page is finishing by then.
     */
    fun register() {
        if (prefs.getBoolean(KEY_NEVER_AGAIN, false)) return

        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val firstDay = prefs.getString(KEY_FIRST_DAY, null) ?: today
        val count = prefs.getInt(KEY_COUNT, 0) + 1
        prefs.edit().putString(KEY_FIRST_DAY, firstDay).putInt(KEY_COUNT, count).apply()

        if (avoidFirstDay && today == firstDay) return
        if (count < delayDuration) return

        prefs.edit().putInt(KEY_COUNT, 0).apply()
        activity.window.decorView.post {
            if (!activity.isFinishing) buildDialog().show()
        }
    }

    private fun buildDialog(): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)

        val padding = dp(20)
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            if (backgroundColor != 0) setBackgroundColor(color(backgroundColor))
        }

        val messageView = TextView(activity).apply {
            setText(message)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setPadding(0, 0, 0, dp(16))
            if (messageColor != 0) setTextColor(color(messageColor))
        }
        root.addView(messageView)

        val agreeButton = Button(activity).apply {
            setText(agree)
            if (agreeTextColor != 0) setTextColor(color(agreeTextColor))
            if (agreeButtonResource != 0) setBackgroundResource(agreeButtonResource)
            setOnClickListener {
                neverAgain()
                dialog.dismiss()
                PlayStoreLink().rateApp(activity, activity.packageName)
            }
        }
        root.addView(
            agreeButton,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        val row = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            setPadding(0, dp(8), 0, 0)
        }
        val laterButton = Button(activity).apply {
            setText(later)
            if (laterTextColor != 0) setTextColor(color(laterTextColor))
            if (laterButtonColor != 0) setBackgroundColor(color(laterButtonColor))
            if (laterBold) setTypeface(typeface, Typeface.BOLD)
            setOnClickListener { dialog.dismiss() }
        }
        val doneButton = Button(activity).apply {
            setText(done)
            if (doneTextColor != 0) setTextColor(color(doneTextColor))
            if (doneButtonColor != 0) setBackgroundColor(color(doneButtonColor))
            if (doneBold) setTypeface(typeface, Typeface.BOLD)
            setOnClickListener {
                neverAgain()
                dialog.dismiss()
            }
        }
        row.addView(laterButton)
        row.addView(doneButton)
        root.addView(row)

        dialog.setContentView(root)
        return dialog
    }

    private fun neverAgain() {
        prefs.edit().putBoolean(KEY_NEVER_AGAIN, true).apply()
    }

    private fun color(@ColorRes res: Int) = ContextCompat.getColor(activity, res)

    private fun dp(value: Int) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), activity.resources.displayMetrics
    ).toInt()

    companion object {
        private const val PREF_NAME = "ratingAndReview"
        private const val KEY_COUNT = "openCount"
        private const val KEY_FIRST_DAY = "firstDay"
        private const val KEY_NEVER_AGAIN = "neverAgain"
    }
}
