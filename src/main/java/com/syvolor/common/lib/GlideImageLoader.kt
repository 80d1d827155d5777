package com.syvolor.common.lib

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * Loads images from URLs with Glide, bound to the lifecycle of the given context. A non-zero
 * placeholderRes is shown while loading.
 */
class GlideImageLoader(private val context: Context, @DrawableRes private val placeholderRes: Int) {

    private fun request(url: String?): RequestBuilder<Drawable> {
        val builder = Glide.with(context).load(url)
        return if (placeholderRes != 0) builder.placeholder(placeholderRes) else builder
    }

    fun loadImages(imageView: ImageView, url: String?) {
        request(url).into(imageView)
    }

    /**
     * Loads into imageView when one is given, else into target. A target load uses the image's
     * own size, so a target that reports no size still receives it. listener and options are
     * optional.
     */
    fun loadImages(imageView: ImageView?, url: String?, listener: RequestListener<Drawable>?,
                   target: Target<Drawable>?, options: RequestOptions?) {
        var builder = request(url)
        options?.let { builder = builder.apply(it) }
        listener?.let { builder = builder.listener(it) }
        if (imageView != null) {
            builder.into(imageView)
        } else if (target != null) {
            builder.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(target)
        }
    }
}
