/*
 * Opens the add-photo dialog when the view is clicked and hands the user's gallery or camera
 * choice back to the owning SubmitChoreDialog, passing the dialog itself so the receiver can close
 * it later.
 */
package com.calrozo.parent.ui.screen.create_chore

import android.view.View
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog

class AddPhotoClickListener (private val submitChoreDialog: SubmitChoreDialog) : View.OnClickListener {

    override fun onClick(view: View?) {

        val addPhotoDialog = AddPhotoDialog(submitChoreDialog.contextinstance)
        addPhotoDialog.setCancelable(true)
        addPhotoDialog.setCanceledOnTouchOutside(true)
        addPhotoDialog.setSetOnClick(object:AddPhotoDialog.SetOnClick{
            override fun onGalleryClick(dialog: AddPhotoDialog) {
                submitChoreDialog.galleryClick(dialog)

            }

            override fun onCameraClick(dialog: AddPhotoDialog) {
                submitChoreDialog.cameraClick(dialog)
            }

        })

        // The dialog is cancelable by back press or by a touch outside, and cancelling it does
        // nothing further.
        addPhotoDialog.setOnCancelListener{
        }
        addPhotoDialog.show()
    }
}
