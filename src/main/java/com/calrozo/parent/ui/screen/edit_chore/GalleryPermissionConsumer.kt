/*
 * Handles the answer to a storage permission request made from the chore-edit dialog. When
 * permission is granted it opens the gallery through RxPaparazzo, limited to a 720 size and a JPEG
 * mime type. A successfully picked image is uploaded through editChoreModel while a blocking
 * loader is shown. On success the dialog's label and preview are refreshed and the new media id
 * and URL are passed to setOnClick. The picker subscription is kept in the dialog's
 * compositeDisposable, and the add-photo dialog is closed once a result arrives.
 */
package com.calrozo.parent.ui.screen.edit_chore

import android.app.Activity.RESULT_OK
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.miguelbcr.ui.rx_paparazzo2.entities.size.CustomMaxSize
import com.calrozo.parent.R
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.ui.screen.chore_timeline.ChoreTimelineActivity
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.widgets.ProgressLoaderDialog
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The cast to ChoreTimelineActivity when starting RxPaparazzo requires the dialog's
 * contextinstance to be that activity.
 */
class GalleryPermissionConsumer(private val dialog: EditChoreDialog, private val addPhotoDialog: AddPhotoDialog): Consumer<Boolean> {
    override fun accept(isGranted: Boolean?) {
        // A null permission result goes to the denied branch, just like false.
        if (isGranted==true) {
            // Selection runs on the io scheduler and results are delivered on the main thread for
            // the UI work below; errors raised by the picker are only printed.
            dialog.compositeDisposable.add(
                    RxPaparazzo.single(dialog.contextinstance as ChoreTimelineActivity)
                            .size(CustomMaxSize(720))
                            .setMimeType("image/jpeg")
                            .usingGallery()

                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ response: Response<ChoreTimelineActivity, FileData>? ->
                                addPhotoDialog.dismiss()
                                // A null response or a non-OK result code, such as the user
                                // leaving the gallery without choosing, is handled as cancelled.
                                if (response != null && response.resultCode() == RESULT_OK) {
                                    // The upload receives the text after the slash in the mime
                                    // type, so "image/png" would give "png".
                                    val originalMediaData = response.data()
                                    // The upload only starts when the mime type yields an extension
                                    originalMediaData?.mimeType?.split("/")?.elementAt(1)?.let { extension ->

                                        val progressLoaderDialog = ProgressLoaderDialog(dialog.contextinstance)
                                        // The loader ignores back presses and outside touches, so
                                        // only the three paths below can close it.
                                        progressLoaderDialog.setCancelable(false)
                                        progressLoaderDialog.setCanceledOnTouchOutside(false)
                                        progressLoaderDialog.show()

                                        // If editChoreModel is null the call is skipped and the
                                        // loader shown above is dismissed at once.
                                        dialog.editChoreModel?.addChoreImage(originalMediaData!!,extension)?.subscribe({ addResponse ->
                                            progressLoaderDialog.dismiss()
                                            // The preview shows the picked file from its local
                                            // path rather than the returned imageUrl.
                                            dialog.findViewById<AppCompatTextView>(R.id.tvUploadImageLabel).text = "Change Image"
                                            setGlideImage(dialog.context,originalMediaData.file.path,dialog.findViewById<CircleImageView>(R.id.iv_image_create),
                                                    dialog.findViewById<ContentLoadingProgressBar>(R.id.progressBarChor))
                                            // The server message is shown as a toast only when it
                                            // is present and the context is set.
                                            addResponse.message?.let { msg ->
                                                dialog.contextinstance?.let { context ->
                                                    context.showToast(msg)
                                                }}
                                            // The parent learns the new image's mediaId and
                                            // imageUrl only through setOnClick, if one is
                                            // attached.
                                            dialog.setOnClick?.addImageFile(addResponse.data.mediaId,addResponse.data.imageUrl)
                                        },{ throwable ->
                                            progressLoaderDialog.dismiss()
                                            // The user sees the throwable's toString, which is its
                                            // class name followed by its message.
                                            val error = throwable.toString()
                                            dialog.contextinstance?.let { context -> context.showToast(error) }
                                            throwable.printStackTrace()
                                        }) ?: progressLoaderDialog.dismiss()
                                    }
                                } else {
                                    // The cancellation toast depends on contextinstance being
                                    // non-null.
                                    dialog.contextinstance?.let { context -> context.showToast("Cancelled") }
                                }
                                // This runs after either branch above, whether the result was
                                // accepted or cancelled.
                                addPhotoDialog.dismissWithAnimation()
                            }, { throwable ->
                                throwable.printStackTrace()
                            }))
        }else{
            // Denied and null permission results both end here.
            dialog.contextinstance?.let { context -> context.showToast("Permission Denied") }
        }
    }
}
