/*
 * Handles the answer to a camera permission request made from the chore-edit dialog. When
 * permission is granted it opens the camera through RxPaparazzo, limited to a 720 size and a JPEG
 * mime type. A successful capture is uploaded through the dialog's editChoreModel behind a
 * progress loader that can't be cancelled. Once the upload succeeds, the dialog's label and
 * preview are updated and the returned media id and URL go to its setOnClick listener. The picker
 * subscription is held in the dialog's compositeDisposable, so it lives and is disposed with that
 * dialog.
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
 * The dialog's contextinstance must be a ChoreTimelineActivity, because the cast used to start
 * RxPaparazzo fails for any other value.
 */
class CameraPermissionConsumer(private val dialog: EditChoreDialog, private val addPhotoDialog: AddPhotoDialog): Consumer<Boolean> {
    override fun accept(isGranted: Boolean?) {
        // A null result is treated the same as false and goes to the denied branch.
        if (isGranted==true) {
            // Picking runs on the io scheduler and results come back on the main thread, so the
            // dialog and view changes below run on the UI thread; errors from the picker itself
            // are only printed.
            dialog.compositeDisposable.add(
                    RxPaparazzo.single(dialog.contextinstance as ChoreTimelineActivity)
                            .size(CustomMaxSize(720))
                            .setMimeType("image/jpeg")
                            .usingCamera()
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ response: Response<ChoreTimelineActivity, FileData>? ->
                                addPhotoDialog.dismiss()
                                // A null response or any result code other than RESULT_OK counts
                                // as cancelled, for example when the user backs out of the camera.
                                if (response != null && response.resultCode() == RESULT_OK) {
                                    // The extension is the part of the mime type after the slash,
                                    // so "image/jpeg" splits into ["image", "jpeg"] and gives
                                    // "jpeg".
                                    val originalMediaData = response.data()
                                    // The upload only starts when the mime type yields an extension
                                    originalMediaData?.mimeType?.split("/")?.elementAt(1)?.let { extension ->

                                        val progressLoaderDialog = ProgressLoaderDialog(dialog.contextinstance)
                                        // Back presses and outside taps can't close the loader, so
                                        // it stays up until the success, error or null-model path
                                        // dismisses it.
                                        progressLoaderDialog.setCancelable(false)
                                        progressLoaderDialog.setCanceledOnTouchOutside(false)
                                        progressLoaderDialog.show()

                                        // The let block is reached only with non-null media data,
                                        // so the !! here cannot throw; if editChoreModel is null
                                        // no upload runs and the loader is dismissed at once.
                                        dialog.editChoreModel?.addChoreImage(originalMediaData!!,extension)?.subscribe({ addResponse ->
                                            progressLoaderDialog.dismiss()
                                            // The preview is loaded from the local captured file's
                                            // path, not from the URL the upload returns, and
                                            // progressBarChor is handed to setGlideImage along
                                            // with the image view.
                                            dialog.findViewById<AppCompatTextView>(R.id.tvUploadImageLabel).text = "Change Image"
                                            setGlideImage(dialog.context,originalMediaData.file.path,dialog.findViewById<CircleImageView>(R.id.iv_image_create),
                                                    dialog.findViewById<ContentLoadingProgressBar>(R.id.progressBarChor))
                                            // A toast is shown only when the response carries a
                                            // message and the context is still set.
                                            addResponse.message?.let { msg ->
                                                dialog.contextinstance?.let { context ->
                                                    context.showToast(msg)
                                                }}
                                            // If no setOnClick listener is attached, the uploaded
                                            // image's id and URL are not passed on.
                                            dialog.setOnClick?.addImageFile(addResponse.data.mediaId,addResponse.data.imageUrl)
                                        },{ throwable ->
                                            progressLoaderDialog.dismiss()
                                            // toString gives the throwable's class name plus its
                                            // message, and that text is what the user sees.
                                            val error = throwable.toString()
                                            dialog.contextinstance?.let { context -> context.showToast(error) }
                                            throwable.printStackTrace()
                                        }) ?: progressLoaderDialog.dismiss()
                                    }
                                } else {
                                    // The toast needs a non-null contextinstance; without one the
                                    // cancellation passes silently.
                                    dialog.contextinstance?.let { context -> context.showToast("Cancelled") }
                                }

                            }, { throwable ->
                                throwable.printStackTrace()
                            }))
        }else{
            // Both false and null permission results show this toast, if the context is available.
            dialog.contextinstance?.let { context -> context.showToast("Permission Denied") }
        }
    }
}
