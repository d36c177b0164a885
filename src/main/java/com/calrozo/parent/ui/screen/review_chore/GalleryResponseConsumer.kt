/*
 * Takes the image picked from the gallery. On an OK result it shows a progress loader that cannot
 * be cancelled and uploads the file through the activity's editChoreModel.
 * GalleryUploadSuccessConsumer handles a successful upload and GalleryErrorConsumer a failed one,
 * and each of them closes the loader.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.app.Activity.RESULT_OK
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.functions.Consumer

// Uploads the picked gallery image, using the mime subtype as its type.
class GalleryResponseConsumer(val clickHandler: GalleryClickConsumer) : Consumer<Response<ReviewChoreActivity, FileData>>
{

    override fun accept(response: Response<ReviewChoreActivity, FileData>) {
        clickHandler.dialog.dismiss()
                if (response != null && response.resultCode() == RESULT_OK) {
                    // The image type is the text after the slash, so image/jpeg gives jpeg. Null
                    // data or a null mime type skips the upload without a toast. A null
                    // editChoreModel dismisses the loader at once.
                    response.data()?.mimeType?.split("/")?.get(1)?.let { imageType ->
                        ProgressLoaderDialog(clickHandler.activity).apply {
                            setCancelable(false)
                            setCanceledOnTouchOutside(false)
                            show()
                        }.also { progressLoader ->
                            clickHandler.activity.editChoreModel?.addChoreImage(response.data(), imageType)
                                ?.subscribe(GalleryUploadSuccessConsumer(progressLoader, this, response),GalleryErrorConsumer(progressLoader,this, response) )
                                ?: progressLoader.dismiss()
                        }
                    }
                }
                else {
                    clickHandler.activity.showToast("Cancelled")
                }
                // Runs on every path, after the plain dismiss above.
                clickHandler.dialog.dismissWithAnimation()
    }
}
