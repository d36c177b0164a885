/*
 * Handles the answer to a camera permission request on the chore review screen. When permission is
 * granted, it opens the camera through RxPaparazzo for one JPEG photo with a max size of 720. It
 * then uploads the captured file through the activity's editChoreModel. A successful upload stores
 * the returned media id and image URL under the current pager page and shows the local file in the
 * preview image. The capture subscription is added to the activity's compositeDisposable. A modal
 * progress dialog covers the upload and is dismissed on success, on error, or when there is no
 * model to upload with.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.annotation.SuppressLint
import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.size.CustomMaxSize
import com.calrozo.parent.pojo.AddChoreImageResponse
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.widgets.NonSwipeableViewPager
import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Acts as the RxJava Consumer that receives the permission result, and keeps the screen and its
 * open photo dialog so later steps can update them.
 */
@SuppressLint("CheckResult")
class CameraPermissionConsumer(activity: ReviewChoreActivity, photoDialog: AddPhotoDialog) :
    Consumer<Boolean> {
    private val activity = activity;
    private val photoDialog = photoDialog;
    override fun accept(granted: Boolean?) {
        // A null result is treated the same as a denial and shows "Permission Denied".
        if (granted == true) {
            // Keeping the capture Disposable in the activity's composite lets it be disposed along
            // with the screen's other subscriptions.
            activity.compositeDisposable.add(
                RxPaparazzo.single(activity).size(CustomMaxSize(720)).setMimeType("image/jpeg")
                    .usingCamera()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                        Consumer<com.miguelbcr.ui.rx_paparazzo2.entities.Response<ReviewChoreActivity, FileData>> {
                        @SuppressLint("WrongConstant")
                        override fun accept(response: com.miguelbcr.ui.rx_paparazzo2.entities.Response<ReviewChoreActivity, FileData>?) {
                            // The photo dialog closes before the result code is checked, so it
                            // goes away whether the user took a photo or backed out.
                            photoDialog.dismiss()
                            // A null response or any code other than RESULT_OK shows "Cancelled".
                            if (response?.resultCode() == Activity.RESULT_OK) {
                                // subtype of the mime type, e.g. "jpeg" from "image/jpeg"
                                var type = response.data()?.mimeType?.split("/")?.get(1);
                                // With no data or no mime type, nothing is uploaded and no message
                                // is shown.
                                if(type != null){
                                    val dialog = ProgressLoaderDialog(activity)
                                    // The progress dialog can't be dismissed by the user, so it
                                    // stays up until the upload callback or error callback closes
                                    // it.
                                    dialog.setCancelable(false)
                                    dialog.setCanceledOnTouchOutside(false)
                                    dialog.show()
                                    // If editChoreModel is null the upload is skipped and the
                                    // progress dialog is dismissed at once.
                                    activity.editChoreModel?.addChoreImage(
                                        response.data(), type)
                                        ?.subscribe(object : Consumer<AddChoreImageResponse> {
                                            @SuppressLint("WrongConstant")
                                            override fun accept(upload: AddChoreImageResponse?) {
                                                dialog.dismiss()
                                                // A null upload or a false success flag skips all
                                                // the screen updates, but any server message is
                                                // still shown at the end.
                                                if (upload?.success == true) {
                                                    activity.findViewById<AppCompatTextView>(com.calrozo.parent.R.id.tv_add_image_review_chores).text =
                                                        "Change Image";
                                                    // The key is the pager's current item as text, for
                                                    // example page 2 gives "2". Uploading again on the
                                                    // same page overwrites the earlier id. If the pager
                                                    // isn't found, the safe call yields null and the key
                                                    // becomes "null".
                                                    if (activity.mediaIds != null) {
                                                        activity.mediaIds!!.put(activity.findViewById<NonSwipeableViewPager>(com.calrozo.parent.R.id.vp_review_chores)?.currentItem.toString(),
                                                            upload!!.data.mediaId.toString())
                                                    }
                                                    if (activity.imageUrls != null) {
                                                        activity.imageUrls!!.put(activity.findViewById<NonSwipeableViewPager>(com.calrozo.parent.R.id.vp_review_chores)?.currentItem.toString(),
                                                            upload!!.data.imageUrl.toString())
                                                    }
                                                    // The preview loads the local captured file rather
                                                    // than the returned URL, and the progress bar is
                                                    // passed in for the image load.
                                                    activity.setGlideImage(
                                                        response.data().file.path,
                                                        activity.findViewById<AppCompatImageView>(com.calrozo.parent.R.id.iv_image_create),
                                                        activity.findViewById<ContentLoadingProgressBar>(
                                                            com.calrozo.parent.R.id.progressBarLoadDevice
                                                        )
                                                    );
                                                }
                                                // The server message is shown for both successful
                                                // and failed uploads.
                                                upload?.message?.let { activity.showToast(it) }
                                            }

                                        }, object : Consumer<Throwable> {
                                            override fun accept(error: Throwable?) {
                                                dialog.dismiss()
                                                // The error shown to the user is the Throwable's
                                                // toString, which is the class name plus its
                                                // message.
                                                activity.showToast(error.toString())
                                                error!!.printStackTrace()
                                            }

                                        }) ?: dialog.dismiss()
                                }
                            } else
                                activity.showToast("Cancelled")
                        }
                    }, object : Consumer<Throwable> {
                        @SuppressLint("WrongConstant")
                        override fun accept(error: Throwable?) {
                            // Errors from the capture stream are only printed. No toast is shown
                            // and the photo dialog isn't dismissed on this path.
                            error!!.printStackTrace()
                        }
                    })
            )
        } else
            activity.showToast("Permission Denied")
    }
}
