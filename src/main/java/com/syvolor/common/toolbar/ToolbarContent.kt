/*
 * Wraps an activity's app bar so screens can set it up and change it through one object. The
 * constructor finds the app bar layout, the toolbar and a container inside the toolbar, installs
 * the toolbar as the support action bar and applies the default title and subtitle styles. Later
 * calls restyle the toolbar, write titles, send the home button to back navigation and add child
 * views to the container. The activity's content view must already hold these ids when the object
 * is built, because every lookup runs in init.
 */
package com.syvolor.common.toolbar

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.syvolor.common.R
import com.google.android.material.appbar.AppBarLayout

class ToolbarContent(private val activity: AppCompatActivity, displayHomeAsUp: Boolean) {

    val appBarLayout: AppBarLayout
    val toolbar: Toolbar
    val container: LinearLayout

    init {
        this.appBarLayout = activity.findViewById(R.id.x_appbar)
        this.toolbar = activity.findViewById(R.id.x_toolbar)
        this.container = toolbar.findViewById(R.id.x_toolbar_container)
        // Installing the toolbar first means supportActionBar refers to this toolbar when the
        // home-as-up flag is set just below.
        activity.setSupportActionBar(toolbar)
        if (displayHomeAsUp && activity.supportActionBar != null) {
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        toolbar.setTitleTextAppearance(activity, R.style.AppTheme_Toolbar_TitleText)
        toolbar.setSubtitleTextAppearance(activity, R.style.AppTheme_Toolbar_Subtitle)
    }

    fun setAttributes(@ColorRes colorRes: Int, @StyleRes titleStyleRes: Int,
                      @StyleRes subtitleStyleRes: Int, @ColorRes navIconColorRes: Int) {
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        toolbar.setTitleTextAppearance(activity, titleStyleRes)
        toolbar.setSubtitleTextAppearance(activity, subtitleStyleRes)
        // Only an existing navigation icon is tinted, and a colour resource of 0 leaves it as it
        // is; SRC_ATOP keeps the icon's shape and replaces its colour.
        if (toolbar.navigationIcon != null && navIconColorRes != 0) {
            val drawable = toolbar.navigationIcon
            drawable!!.colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(toolbar.context, navIconColorRes),
                    PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Handles the home item as a back press and reports it as consumed; any other item goes to the
     * activity's onOptionsItemSelected, whose result is returned.
     */
    fun performBackButton(item: MenuItem): Boolean {
        var result: Boolean
        if (item.itemId == android.R.id.home) {
            activity.onBackPressed()
            result = true
        } else {
            result = activity.onOptionsItemSelected(item)
        }
        return result
    }

    fun setTitle(@StringRes titleRes: Int) {
        // The title goes to both the action bar and the toolbar, so both hold the same text.
        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.setTitle(titleRes)
        }
        toolbar.setTitle(titleRes)
    }

    fun setTitle(title: String?) {
        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.title = title
        }
        toolbar.title = title
    }

    fun setSubTitle(subtitle: String?) {
        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.subtitle = subtitle
        }
        toolbar.subtitle = subtitle
    }

    fun addViewsInContainer(view: View?) {
        container.addView(view)
    }
}
