/*
 * Passes the photo dialog's gallery and camera choices on to the owner's activity, together with
 * the dialog itself.
 */
package com.calrozo.parent.ui.screen.review_chore

import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog

class AddPhotoDialogClickListener(private val owner : OnCreate13Click) : AddPhotoDialog.SetOnClick
{
    override fun onGalleryClick(dialog: AddPhotoDialog) {
        owner.activity.galleryClick(dialog)
    }

    override fun onCameraClick(dialog: AddPhotoDialog) {
        owner.activity.cameraClick(dialog)
    }
}
