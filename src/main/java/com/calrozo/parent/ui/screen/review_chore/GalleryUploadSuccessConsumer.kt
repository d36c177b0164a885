/*
 * Handles the server's reply to an image upload and first closes the progress loader. On success
 * it relabels the add-image text and records the returned media id and image url for the pager's
 * current page. It then loads the locally picked file into the preview. Any message in the reply
 * is toasted, whether the upload succeeded or not.
 */
package com.calrozo.parent.ui.screen.review_chore

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.calrozo.parent.R
import com.calrozo.parent.pojo.AddChoreImageResponse
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.widgets.NonSwipeableViewPager
import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.functions.Consumer

// Stores the uploaded image for the current pager page and shows it.
class GalleryUploadSuccessConsumer(private val progressLoader: ProgressLoaderDialog, private val owner: GalleryResponseConsumer, private val responseData: Response<ReviewChoreActivity, FileData>) : Consumer<AddChoreImageResponse> {
    override fun accept(response: AddChoreImageResponse) {
        progressLoader.dismiss()
                    val activity = owner.clickHandler.activity
                    // A null success counts as failure, so nothing is stored or shown.
                    if (response.success == true) {
                        activity.findViewById<AppCompatTextView>(R.id.tv_add_image_review_chores).text =
                            "Change Image"
                        // Both maps are keyed by the pager's current index as text, so page 2
                        // gives the key "2". A missing pager gives the key "null".
                        activity.mediaIds?.put(
                            activity.findViewById<NonSwipeableViewPager?>(R.id.vp_review_chores)?.currentItem.toString(),
                            response.data.mediaId.toString()
                        )
                        activity.imageUrls?.put(
                            activity.findViewById<NonSwipeableViewPager?>(R.id.vp_review_chores)?.currentItem.toString(),
                            response.data.imageUrl.toString()
                        )
                        // The preview loads the local file that was picked, not the url the server
                        // returned.
                        val fileData = responseData.data()
                        activity.setGlideImage(
                            fileData.file.path,
                            activity.findViewById<AppCompatImageView>(R.id.iv_image_create),
                            activity.findViewById<ContentLoadingProgressBar>(R.id.progressBarLoadDevice)
                        )
                    }
                    response.message?.let { activity.showToast(it) }
    }
}
