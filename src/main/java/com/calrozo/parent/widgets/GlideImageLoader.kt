/*
 * Loads an image URL into an ImageView with Glide and drives a ProgressBar from download progress.
 * load shows the bar, registers a progress callback for the URL with ProgressAppGlideModule, then
 * starts a cross-fading request. The success and failure callbacks both call forget for the URL
 * and hide the bar.
 */
package com.calrozo.parent.widgets

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class GlideImageLoader(var imageView: ImageView, var progressBar: ProgressBar) {
    private var mImageView: ImageView? = imageView
    private var mProgressBar: ProgressBar? = progressBar


    fun load(url: String?, options: RequestOptions?) {
        // With a null URL or null options nothing is requested and the progress bar keeps its
        // current visibility.
        if (url == null || options == null)
            return

        onConnecting()

        ProgressAppGlideModule.expect(url, object : ProgressAppGlideModule.UIonProgressListener {
            override fun getGranualityPercentage(): Float {
                return 1.0f
            }

            override fun onProgress(bytesRead: Long, expectedLength: Long) {
                if (mProgressBar != null)
                    // Multiplying before dividing keeps the Long division from truncating to zero.
                    // For 512 of 2048 bytes, 100*512/2048 gives 25, whereas 512/2048 alone would
                    // be 0.
                    mProgressBar?.progress = (100 * bytesRead / expectedLength).toInt()
            }
        })

        val requestManager = Glide.with(mImageView!!.context)

        val builder = requestManager
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(options.skipMemoryCache(true))
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    ProgressAppGlideModule.forget(url)
                    onFinished()
                    // Returning false lets Glide go on with its usual failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    ProgressAppGlideModule.forget(url)
                    onFinished()
                    // Returning false lets Glide set the drawable into the ImageView with the
                    // cross-fade.
                    return false
                }
            })

        builder.into(mImageView!!)
    }

    private fun onConnecting() {
        mProgressBar?.visibility = View.VISIBLE
    }

    private fun onFinished() {
        // Hides the bar and shows the image view on both outcomes of the request.
        if (mProgressBar != null && mImageView != null) {
            mProgressBar?.visibility = View.GONE
            mImageView?.visibility = View.VISIBLE
        }
    }
}
