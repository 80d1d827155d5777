/*
 * Inflates item layouts into a ToolbarContent's container so they appear inside the toolbar, using
 * Tools for inflation and sizing. addIcon builds a clickable item with an image and a caption, and
 * addBanner builds a square ad slot.
 */
package com.syvolor.common.toolbar

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvolor.common.R
import com.syvolor.common.attrs.Tools

class ToolbarSubContent(private val tools: Tools) {

    fun addIcon(context: Context?, toolbarContent: ToolbarContent, drawableRes: Int, infoRes: Int, onClickListener: View.OnClickListener?): Array<View> {
        // A null context throws here because of the non-null assertion.
        val view = tools.inflateView(context!!, R.layout.l_toolbar_item_1, toolbarContent.container)
        toolbarContent.addViewsInContainer(view)
        if (onClickListener != null)
            view.setOnClickListener(onClickListener)
        val image = view.findViewById<ImageView>(R.id.x_item_image)
        val info = view.findViewById<TextView>(R.id.x_item_info)
        // A resource id of 0 skips the setter, so the layout's default image or text stays.
        if (drawableRes != 0)
            image.setImageResource(drawableRes)
        if (infoRes != 0)
            info.setText(infoRes)
        tools.setTextSize(info, R.dimen.dimen_12_sp)
        // Callers read the item by position: 0 is the root view, 1 the image, 2 the caption.
        return arrayOf(view, image, info)
    }

    fun addBanner(context: Context, toolbarContent: ToolbarContent): View {
        val banner = tools.inflateView(context, R.layout.l_item_ad, toolbarContent.container)
        // Width and height both come from the same dimension, so the banner is square before it is
        // attached.
        tools.setHeightWidth(tools.getSizeFromDimen(context, R.dimen.dimen_55_dp),
                tools.getSizeFromDimen(context, R.dimen.dimen_55_dp), banner)
        toolbarContent.addViewsInContainer(banner)
        return banner
    }
}
