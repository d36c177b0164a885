/*
 * Handles a failed image upload. It closes the progress loader that GalleryResponseConsumer
 * opened, toasts the error's text on the activity and prints the stack trace.
 */
package com.calrozo.parent.ui.screen.review_chore

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.functions.Consumer

class GalleryErrorConsumer(private val progressLoader: ProgressLoaderDialog, private val owner: GalleryResponseConsumer, private val responseData: Response<ReviewChoreActivity, FileData>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        progressLoader.dismiss()
                    owner.clickHandler.activity.showToast(error.toString())
                    error.printStackTrace()
    }
}
