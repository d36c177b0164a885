/*
 * Lets the user pick a new profile picture and upload it. Both handlers call galleryClick with the
 * activity's compositeDisposable, the dialog and the same image settings, and differ only in its
 * last argument. Its callback previews the picked file in imgUser, shows a progress loader and
 * subscribes to profile_image_upload on settingViewModel. Whatever the upload outcome, the loader
 * and dialog are closed and fetchProfileDetails reloads the profile.
 */
package com.calrozo.parent.ui.screen.settings

import android.app.Activity.RESULT_OK
import com.bumptech.glide.Glide
import com.calrozo.parent.R
import com.calrozo.parent.pojo.ProfileImageResponse
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.utils.galleryClick
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.utils.startProgressLoader
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.functions.BiConsumer

/**
 * Handles the gallery and camera choices of [addPhotoDialog] for [activity]
 * and uploads the picked image as the profile picture.
 * */
internal class AddPhotoClickHandler(
    private val activity: SettingsActivity,
    private val addPhotoDialog: AddPhotoDialog
) : AddPhotoDialog.SetOnClick {

    /**
     * onGalleryClick is used to open the gallery to get the image from that
     * */
    override fun onGalleryClick(dialog: AddPhotoDialog) {
        // The dialog closes before the picker opens; the cancel and upload paths dismiss the
        // passed dialog again.
        addPhotoDialog.dismiss()
        galleryClick(
            activity,
            activity.compositeDisposable,
            addPhotoDialog, ".jpeg",
            720,
            1
        ) { responsedata ->
            if (responsedata.resultCode() != RESULT_OK) {
                // A result other than RESULT_OK ends here, with no preview and no upload.
                dialog.dismiss()
                showToast(activity, "Cancelled")
                return@galleryClick
            }
            // The preview is shown before the upload finishes; if Glide cannot load the file,
            // default_user is shown instead.
            Glide.with(activity).load(responsedata.data().file)
                .error(R.drawable.default_user)
                .into(activity.findViewById<CircleImageView>(R.id.imgUser))
            val progresLoader = startProgressLoader(activity)
            // The BiConsumer gets either a response or an error. On error, response is null, so
            // the failure toast shows, followed by a toast with the error message.
            activity.settingViewModel.profile_image_upload(responsedata.data())
                .subscribe(BiConsumer { response: ProfileImageResponse?, e: Throwable? ->
                    progresLoader.dismiss()
                    dialog.dismiss()

                    if (response?.success == true)
                        showToast(activity, "Profile pic updated successfully")
                    else
                        showToast(activity, "Profile pic update failed")

                    // This runs on success and failure alike, so the shown profile follows the
                    // server rather than the local preview.
                    activity.fetchProfileDetails()
                    e?.printStackTrace()
                    e?.message?.let { activity.toastMake(it) }
                })
        }
    }

    /**
     * onCameraClick is used to get the image from camera.
     * */
    override fun onCameraClick(dialog: AddPhotoDialog) {
        // Same flow as onGalleryClick; only the last galleryClick argument and the toast texts,
        // shown through toastMake, differ.
        addPhotoDialog.dismiss()
        galleryClick(
            activity,
            activity.compositeDisposable,
            addPhotoDialog, ".jpeg",
            720,
            0
        ) { responsedata ->
            if (responsedata.resultCode() != RESULT_OK) {
                dialog.dismiss()
                activity.toastMake("Cancelled")
                return@galleryClick
            }
            Glide.with(activity).load(responsedata.data().file)
                .error(R.drawable.default_user)
                .into(activity.findViewById<CircleImageView>(R.id.imgUser))
            val progresLoader = startProgressLoader(activity)
            activity.settingViewModel.profile_image_upload(responsedata.data())
                .subscribe(BiConsumer { response: ProfileImageResponse?, e: Throwable? ->
                    progresLoader.dismiss()
                    dialog.dismiss()
                    if (response?.success == true) {
                        activity.toastMake("Image uploaded!")
                    } else {
                        activity.toastMake("Image upload failed!")
                    }
                    activity.fetchProfileDetails()
                    e?.printStackTrace()
                    e?.message?.let { activity.toastMake(it) }
                })
        }
    }
}
