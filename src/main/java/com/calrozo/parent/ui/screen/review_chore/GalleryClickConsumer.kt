/*
 * Reacts to a permission result on the review-chore screen. When it is granted, it starts a single
 * gallery pick capped at 720 and typed image/jpeg. The pick runs on an io thread, and its result
 * is delivered on the main thread to GalleryResponseConsumer. Pick errors go to
 * GalleryErrorHandler.
 */
package com.calrozo.parent.ui.screen.review_chore

import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.size.CustomMaxSize
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

// Opens the gallery once the permission request has been granted.
class GalleryClickConsumer(val activity: ReviewChoreActivity, val dialog: AddPhotoDialog) : Consumer<Boolean?>{
    override fun accept(granted: Boolean?) {
        // A null result is treated as denied, because only true opens the gallery.
        if (granted == true) {
            activity.compositeDisposable.add(
                RxPaparazzo
                    .single(activity)
                    .size(CustomMaxSize(720))
                    .setMimeType("image/jpeg")
                    .usingGallery()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(GalleryResponseConsumer(this), GalleryErrorHandler)
            )
        } else {
            activity.showToast("Permission Denied")
        }
    }
}
