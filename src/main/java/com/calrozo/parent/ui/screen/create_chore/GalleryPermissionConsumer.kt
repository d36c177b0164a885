/*
 * Handles the answer to the permission request made before picking from the gallery: when granted,
 * it picks one image with RxPaparazzo, uploads it through the dialog's submitChoreModel and shows
 * it in the chore dialog. The picker stream joins the dialog's compositeDisposable and is observed
 * on the main thread, where the view and dialog updates run. A successful upload stores the
 * returned image URL and media id on the dialog as imageStr and mediaId. A modal loader covers the
 * upload and is closed on success, on error, or at once when no model exists.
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

class GalleryPermissionConsumer(private val submitChoreDialog: SubmitChoreDialog,
                                private val addPhotoDialog: AddPhotoDialog
) : Consumer<Boolean?> {

    override fun accept(granted: Boolean?) {
        // Only an explicit true opens the gallery; false and null both show the Permission Denied
        // toast.
        if (granted==true) {
            // The cast requires contextinstance to be a ChoreLibraryActivity; picker stream errors
            // are only printed.
            submitChoreDialog.compositeDisposable?.add(RxPaparazzo.single(submitChoreDialog.contextinstance as ChoreLibraryActivity)
                .size(CustomMaxSize(720)).setMimeType("image/jpeg")
                .usingGallery()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    addPhotoDialog.dismiss()


                    // A null response or any result code other than RESULT_OK shows the Cancelled
                    // toast.
                    if (response != null && response.resultCode() == Activity.RESULT_OK) {
                        // The upload receives only the subtype, so image/jpeg becomes jpeg; a null
                        // mime type skips the upload without any message.
                        var mimetype = response.data()?.mimeType?.split("/")?.get(1)
                        mimetype?.let {
                            val progressLoader = ProgressLoaderDialog(submitChoreDialog.contextinstance)
                            // The loader cannot be dismissed by the user, so it stays until one of
                            // the upload callbacks closes it.
                            progressLoader.setCancelable(false)
                            progressLoader.setCanceledOnTouchOutside(false)
                            progressLoader.show()
                            // A null submitChoreModel means nothing is uploaded and the loader
                            // is dismissed at once.
                            submitChoreDialog.submitChoreModel?.addChoreImage(response.data(), it)?.subscribe({

                                progressLoader.dismiss()
                                submitChoreDialog.findViewById<AppCompatTextView>(R.id.tv_add_image).setText("Change Image")
                                Glide.with(submitChoreDialog.contextinstance as ChoreLibraryActivity).load(response.data().file).error(
                                    R.drawable.default_user).into(submitChoreDialog.findViewById<CircleImageView>(R.id.iv_image))
                                it.message?.let { message -> showToast(submitChoreDialog.contextinstance, message) }
                                // imageStr and mediaId are set together from the same response,
                                // with the numeric id kept as a string.
                                submitChoreDialog.imageStr =  it.data.imageUrl
                                submitChoreDialog.mediaId = it.data.mediaId.toString()
                            },
                                {
                                    progressLoader.dismiss()


                                    // The toast shows the throwable's toString, its class name
                                    // followed by the message when there is one.
                                    var error = it.toString()
                                    showToast(submitChoreDialog.contextinstance, error)
                                    it.printStackTrace()
                                }) ?: progressLoader.dismiss()
                        }
                    }else
                        showToast(submitChoreDialog.contextinstance, "Cancelled")

                    // This line runs after both the OK and the cancelled branches, so the
                    // add-photo dialog gets its animated dismiss in either case.
                    addPhotoDialog.dismissWithAnimation()
                }) { throwable -> throwable.printStackTrace() })
        } else
            showToast(submitChoreDialog.contextinstance, "Permission Denied")

    }


}
