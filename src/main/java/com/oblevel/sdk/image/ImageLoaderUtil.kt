/*
 * Loads images into ImageViews with Glide, center-cropping them and rounding their corners by a
 * radius taken from dimension resources, and downloads single bitmaps at a fixed square size. The
 * three load overloads share one shape: pick the small-video or regular radius from the
 * ImageView's resources, then build a Glide request bound to the fragment or context given.
 * download skips both caches and hands the bitmap, or null on failure, to a callback instead of a
 * view.
 */
package com.oblevel.sdk.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

object ImageLoaderUtil {
    fun load(fragment: Fragment, url: String, placeholderResId: Int, imageView: ImageView, isSmallVideo: Boolean = false) {
        // Example: a 4dp radius on a 2.0 density screen gives 8 px, since getDimensionPixelSize
        // converts to whole pixels.
        val roundedCornersRadius = if (isSmallVideo) {
            imageView.context.resources.getDimensionPixelSize(R.dimen.oblevel_news_small_video_image_radius)
        } else {
            imageView.context.resources.getDimensionPixelSize(R.dimen.oblevel_news_image_radius)
        }
        // RoundedCorners rejects a radius of zero or less, so that case builds a crop-only request
        // instead.
        if (roundedCornersRadius > 0) {
            // Glide.with(fragment) ties the request to the fragment's lifecycle, so it is paused
            // or cleared along with the fragment.
            Glide.with(fragment).load(url).centerCrop().centerCrop().placeholder(placeholderResId)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(roundedCornersRadius)))
                    .into(imageView)
        } else {
            Glide.with(fragment).load(url).centerCrop().centerCrop().placeholder(placeholderResId)
                    .apply(RequestOptions().transform(CenterCrop()))
                    .into(imageView)
        }
    }

    /**
     * Same as the URL overload, but loads a drawable resource id.
     */
    fun load(fragment: Fragment, @DrawableRes resourceId: Int, placeholderResId: Int, imageView: ImageView, isSmallVideo: Boolean = false) {
        val roundedCornersRadius = if (isSmallVideo) {
            imageView.context.resources.getDimensionPixelSize(R.dimen.oblevel_news_small_video_image_radius)
        } else {
            imageView.context.resources.getDimensionPixelSize(R.dimen.oblevel_news_image_radius)
        }
        if (roundedCornersRadius > 0) {
            Glide.with(fragment).load(resourceId).centerCrop().centerCrop().placeholder(placeholderResId)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(roundedCornersRadius)))
                    .into(imageView)
        } else {
            Glide.with(fragment).load(resourceId).centerCrop().centerCrop().placeholder(placeholderResId)
                    .apply(RequestOptions().transform(CenterCrop()))
                    .into(imageView)
        }
    }

    /**
     * The radius still comes from the ImageView's resources, not from the passed context, which
     * only scopes the Glide request.
     */
    fun load(context: Context, url: String, placeholderResId: Int, imageView: ImageView, isSmallVideo: Boolean = false) {
        val roundedCornersRadius = if (isSmallVideo) {
            imageView.context.resources.getDimensionPixelSize(R.dimen.oblevel_news_small_video_image_radius)
        } else {
            imageView.context.resources.getDimensionPixelSize(R.dimen.oblevel_news_image_radius)
        }
        if (roundedCornersRadius > 0) {
            Glide.with(context).load(url).centerCrop().placeholder(placeholderResId)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(roundedCornersRadius)))
                    .into(imageView)
        } else {
            Glide.with(context).load(url).centerCrop().placeholder(placeholderResId)
                    .apply(RequestOptions().transform(CenterCrop()))
                    .into(imageView)
        }
    }


    /**
     * Nothing is cached in memory or on disk, so each call fetches the image again; the bitmap is
     * requested at size by size pixels.
     */
    fun download(activity: Activity, imageUrl: String, size: Int, listener: (Bitmap?) -> Unit) {
        Glide.with(activity)
            .asBitmap()
            .load(imageUrl)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(size, size)
            .listener(object : RequestListener<Bitmap> {
                // Returning false lets Glide continue its normal handling; the callback gets null
                // so callers can tell a failure apart from a result.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
                    listener.invoke(null)
                    return false
                }

                override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    listener.invoke(resource)
                    return false
                }


            })
            .submit(size, size)

    }
}
