/*
 * Helpers for view animation. They start one animation on a view, set up pressed feedback on a
 * view and build a layout animation controller for child views.
 */
package com.syvolor.common.transition

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import androidx.annotation.AnimRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.syvolor.values.AndroidAPI

class Transitions {

    fun startTransition(v: View, @AnimRes anim: Int) {
        v.startAnimation(AnimationUtils.loadAnimation(v.context, anim))
    }

    fun setForegroundOnView(view: View, @DrawableRes foregroundRes: Int,
                            @ColorInt foregroundRippleColor: Int, @DrawableRes backgroundRes: Int) {
        // When AndroidAPI.IS_ABOVE_LOLLIPOP_2 is set, a foreground drawable wins. Otherwise a
        // ripple in the given colour replaces the background and wraps backgroundRes as its
        // content. When the flag is unset, only the plain background is applied.
        if (AndroidAPI.IS_ABOVE_LOLLIPOP_2) {
            if (foregroundRes != 0)
                view.foreground = ContextCompat.getDrawable(view.context, foregroundRes)
            else if (foregroundRippleColor != 0) {
                view.background = RippleDrawable(getPressedState(foregroundRippleColor),
                        if (backgroundRes != 0) ContextCompat.getDrawable(view.context, backgroundRes) else null, null)
            }

        } else if (backgroundRes != 0)
            view.setBackgroundResource(backgroundRes)
    }

    private fun getPressedState(color: Int): ColorStateList {
        // One empty state set matches every view state, so the ripple always uses the single
        // colour given.
        val states = arrayOf(intArrayOf())
        var colors = intArrayOf(
                color
        )
        return ColorStateList(states, colors)
    }

    fun getLayoutAnimationController(context: Context, @AnimRes animatorRes: Int, duration: Long): LayoutAnimationController {
        val animation = AnimationUtils.loadAnimation(context, animatorRes)
        // The given duration overrides any duration in the animation resource.
        animation.duration = duration
        return LayoutAnimationController(animation)
    }
}
