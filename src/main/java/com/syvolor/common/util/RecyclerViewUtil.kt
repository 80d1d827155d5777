/*
 * Gives a RecyclerView a layout animation from the given resource, run through Transitions with a
 * fixed 230 ms duration.
 */
package com.syvolor.common.util

import androidx.annotation.AnimRes
import androidx.recyclerview.widget.RecyclerView
import com.syvolor.common.transition.Transitions

class RecyclerViewUtil {

    fun addTransition(recycler: RecyclerView, @AnimRes anim: Int) {
        recycler.layoutAnimation = Transitions().getLayoutAnimationController(recycler.context, anim, 230)
    }
}
