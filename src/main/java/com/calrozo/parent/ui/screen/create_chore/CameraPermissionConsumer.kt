/*
 * Handles the answer to a camera permission request: when granted, it takes one photo with
 * RxPaparazzo, uploads it through the dialog's submitChoreModel and shows it in the chore dialog.
 * The capture stream is added to the dialog's compositeDisposable, so disposing that set drops a
 * pending capture. Results are observed on the main thread, where all the view and dialog updates
 * run. A modal loader covers the upload and is closed on success, on error, or at once when no
 * model exists.
 */
package com.calrozo.parent.ui.screen.create_chore

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.size.CustomMaxSize
import com.calrozo.parent.R
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.ui.screen.chore_library.ChoreLibraryActivity
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.widgets.ProgressLoaderDialog
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CameraPermissionConsumer(private val submitChoreDialog: SubmitChoreDialog,
                               private val addPhotoDialog: AddPhotoDialog) : Consumer<Boolean?> {

    override fun accept(granted: Boolean?) {
        // Only an explicit true starts the capture; false and null both end in the Permission
        // Denied toast.
        if (granted==true) {
            // The cast requires contextinstance to be a ChoreLibraryActivity, otherwise it throws
            // here; errors from the capture stream itself are only printed, with no toast.
            submitChoreDialog.compositeDisposable?.add(RxPaparazzo.single(submitChoreDialog.contextinstance as ChoreLibraryActivity)
                .size(CustomMaxSize(720)).setMimeType("image/jpeg")
                .usingCamera()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    addPhotoDialog.dismiss()

                    // A null response or any result code other than RESULT_OK ends with the
                    // Cancelled toast.
                    if (response != null && response.resultCode() == Activity.RESULT_OK) {
                        // Only the subtype is sent with the upload: image/jpeg splits into image
                        // and jpeg, and get(1) gives jpeg. A null mime type skips the upload and
                        // shows nothing.
                        var mimetype = response.data()?.mimeType?.split("/")?.get(1)
                        mimetype?.let {
                            val progressLoader = ProgressLoaderDialog(submitChoreDialog.contextinstance)
                            // The user cannot close the loader, so only the upload callbacks below
                            // remove it.
                            progressLoader.setCancelable(false)
                            progressLoader.setCanceledOnTouchOutside(false)
                            progressLoader.show()
                            // If submitChoreModel is null, the upload never starts and the loader
                            // is dismissed at once.
                            submitChoreDialog.submitChoreModel?.addChoreImage(response.data(), it)?.subscribe({

                                progressLoader.dismiss()
                                submitChoreDialog.findViewById<AppCompatTextView>(R.id.tv_add_image).setText("Change Image")
                                Glide.with(submitChoreDialog.contextinstance as ChoreLibraryActivity).load(response.data().file).error(
                                    R.drawable.default_user).into(submitChoreDialog.findViewById<CircleImageView>(R.id.iv_image))
                                it.message?.let { message -> showToast(submitChoreDialog.contextinstance, message) }
                                // The new mediaId is kept on the dialog as a string, and the id
                                // plus image URL go to the setOnClick listener when one is set.
                                submitChoreDialog.mediaId = it.data.mediaId.toString()
                                submitChoreDialog.setOnClick?.addImageFile(it.data.mediaId,it.data.imageUrl)

                            },
                                {
                                    progressLoader.dismiss()


                                    // The toast text is the throwable's toString, its class name
                                    // followed by the message when there is one.
                                    var error = it.toString()
                                    if (error != null)
                                        showToast(submitChoreDialog.contextinstance, error)
                                    it.printStackTrace()
                                }) ?: progressLoader.dismiss()
                        }
                    }else
                        showToast(submitChoreDialog.contextinstance, "Cancelled")

                }) { throwable -> throwable.printStackTrace() })
        } else
            showToast(submitChoreDialog.contextinstance, "Permission Denied")

    }


}
