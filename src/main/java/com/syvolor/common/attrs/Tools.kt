package com.syvolor.common.attrs

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolor.common.listener.ActionPerformer

/**
 * View helpers shared by every page. Colour, dimension and drawable arguments are resource ids
 * unless marked @ColorInt; sizes given as Int are pixels.
 */
class Tools {

    companion object {
        /**
         * Sets the title again from the activity's manifest label, so it is read in the current
         * locale. An activity without its own label keeps its title.
         */
        fun resetActivityTitle(activity: Activity) {
            try {
                val info = activity.packageManager.getActivityInfo(activity.componentName, PackageManager.GET_META_DATA)
                if (info.labelRes != 0) activity.setTitle(info.labelRes)
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }

        /**
         * Runs the action on the main thread after delayMillis.
         */
        fun executeHandler(actionPerformer: ActionPerformer, delayMillis: Long) {
            Handler(Looper.getMainLooper()).postDelayed({ actionPerformer.perform() }, delayMillis)
        }
    }

    fun getSizeFromDimen(context: Context, @DimenRes dimenRes: Int): Int =
            context.resources.getDimensionPixelSize(dimenRes)

    fun getInflater(context: Context): LayoutInflater = LayoutInflater.from(context)

    /**
     * The view is inflated with the parent's layout params but not attached; the caller adds it.
     */
    fun inflateView(inflater: LayoutInflater, @LayoutRes layoutRes: Int, parent: ViewGroup?): View =
            inflater.inflate(layoutRes, parent, false)

    fun inflateView(context: Context, @LayoutRes layoutRes: Int, parent: ViewGroup?): View =
            inflateView(getInflater(context), layoutRes, parent)

    fun setTextColor(textView: TextView, @ColorRes colorRes: Int) {
        textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
    }

    fun setHintColor(textView: TextView, @ColorRes colorRes: Int) {
        textView.setHintTextColor(ContextCompat.getColor(textView.context, colorRes))
    }

    /**
     * The size is read in pixels from the dimension, so sp dimensions keep their font scaling.
     */
    fun setTextSize(textView: TextView, @DimenRes dimenRes: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.context.resources.getDimension(dimenRes))
    }

    fun setTextViewGravity(textView: TextView, gravity: Int) {
        textView.gravity = gravity
    }

    fun setTextViewBackgroundResource(textView: TextView, @DrawableRes drawableRes: Int) {
        textView.setBackgroundResource(drawableRes)
    }

    fun setTextViewMinimumHeight(textView: TextView, @DimenRes dimenRes: Int) {
        textView.minHeight = getSizeFromDimen(textView.context, dimenRes)
    }

    fun setMaxLength(textView: TextView, maxLength: Int) {
        textView.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun setMaxNumberOfLines(textView: TextView, lines: Int) {
        textView.maxLines = lines
    }

    fun setBoldText(textView: TextView) {
        textView.setTypeface(textView.typeface, Typeface.BOLD)
    }

    fun setItalicText(textView: TextView) {
        textView.setTypeface(textView.typeface, Typeface.ITALIC)
    }

    /**
     * Underlines the text and paints it in the given colour, as for a link.
     */
    fun underlineTextView(textView: TextView, @ColorInt color: Int) {
        textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        textView.setTextColor(color)
    }

    /**
     * A null text clears the view.
     */
    fun showHtmlOnTextView(textView: TextView, html: String?) {
        textView.text = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Digits only, with an optional leading minus sign.
     */
    fun signedInteger(editText: EditText) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
    }

    fun setViewFocusable(view: View, focusable: Boolean) {
        view.isFocusable = focusable
        view.isFocusableInTouchMode = focusable
    }

    /**
     * Sets the layout gravity of a view inside a LinearLayout or FrameLayout.
     */
    fun setViewGravity(view: View, gravity: Int) {
        when (val params = view.layoutParams) {
            is LinearLayout.LayoutParams -> params.gravity = gravity
            is FrameLayout.LayoutParams -> params.gravity = gravity
            else -> return
        }
        view.requestLayout()
    }

    /**
     * Height first, then width; both in pixels or MATCH_PARENT / WRAP_CONTENT. A view not yet
     * given layout params gets plain ones.
     */
    fun setHeightWidth(height: Int, width: Int, view: View) {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        params.height = height
        params.width = width
        view.layoutParams = params
    }

    fun setTintOnImageView(imageView: ImageView, @ColorRes colorRes: Int) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(imageView.context, colorRes)))
    }

    fun changeProgressColor(progressBar: ProgressBar, @ColorRes colorRes: Int) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(progressBar.context, colorRes))
    }

    /**
     * Margins apply only to views whose parent uses margin layout params.
     */
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.setMargins(left, top, right, bottom)
            view.layoutParams = it
        }
    }

    fun setMarginTop(view: View, margin: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = margin
            view.layoutParams = it
        }
    }

    fun setMarginRight(view: View, margin: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.rightMargin = margin
            it.marginEnd = margin
            view.layoutParams = it
        }
    }

    fun setMarginBottom(view: View, margin: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin = margin
            view.layoutParams = it
        }
    }

    fun setPadding(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        view.setPadding(left, top, right, bottom)
    }

    fun setPaddingBottom(view: View, bottom: Int) {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
    }

    /**
     * A vertical list unless horizontal is true.
     */
    fun linearRecyclerLayoutManager(recyclerView: RecyclerView, horizontal: Boolean) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,
                if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
    }

    /**
     * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
     */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus ?: activity.window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
