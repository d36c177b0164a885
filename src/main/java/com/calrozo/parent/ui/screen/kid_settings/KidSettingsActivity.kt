/*
 * Loads one kid by the KID_ID extra, fills the name, age and device-name fields, and saves them
 * back with updateKidProfileData. A picked photo is uploaded on its own at once. Its url, like the
 * url from the first load, is handed to the view model with saveImageUrl. The loaded kid is read
 * here only for its device model number, which goes with the save. All requests share one
 * CompositeDisposable cleared in onDestroy.
 */
package com.calrozo.parent.ui.screen.kid_settings

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.Kid
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.utils.CAMERA
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.GALLERY
import com.calrozo.parent.utils.galleryClick
import com.calrozo.parent.utils.getKidImageUrl
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.startProgressLoader
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.CompositeDisposable

/**
 * One kid's profile (extra KID_ID): name, age, the device's name and the photo, saved back to
 * the server.
 */
class KidSettingsActivity : BaseActivity() {

    private lateinit var kidSettingsViewModel: KidSettingsViewModel
    private val compositeDisposable = CompositeDisposable()
    /**
     * Null when the extra is missing; then nothing is loaded and saving does nothing.
     */
    private var kidId: String? = null
    /**
     * Stays null until the load succeeds; a save before that sends a null device model number.
     */
    private var kid: Kid? = null

    override fun getLayoutRes(): Int = R.layout.activity_kid_settings

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kidSettingsViewModel = ViewModelProviders.of(this).get(KidSettingsViewModel::class.java)
        kidId = intent.getStringExtra(Constants.KID_ID)
        findViewById<AppCompatImageView>(R.id.ivBackKS).setOnClickListener { onBackPressed() }
        findViewById<CircleImageView>(R.id.ivKidPhoto).setOnClickListener { choosePhoto() }
        findViewById<MaterialButton>(R.id.mbSaveKidSettings).setOnClickListener { saveKid() }
        // Without an id the fields stay empty.
        kidId?.let { fetchKidDetails(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    private fun fetchKidDetails(kidId: String) {
        compositeDisposable.add(kidSettingsViewModel.fetchKidDetails(kidId)
            .subscribe({ response ->
                if (response.success == true) {
                    kid = response.data
                    // The stored url goes with every save, so a save without a new photo keeps it.
                    if (!TextUtils.isEmpty(response.data.imageUrl)) kidSettingsViewModel.saveImageUrl(response.data.imageUrl)
                    findViewById<AppCompatEditText>(R.id.etKidName).setText(response.data.kidName)
                    // Age arrives as text and is shown as is.
                    findViewById<AppCompatEditText>(R.id.etKidAge).setText(response.data.age)
                    findViewById<AppCompatEditText>(R.id.etDeviceNickName).setText(response.data.deviceName)
                    // Only a non-null url from getKidImageUrl is loaded into the photo view.
                    getKidImageUrl("SMK_" + response.data.kidName, kidId)?.let {
                        setGlideImage(it, findViewById<CircleImageView>(R.id.ivKidPhoto), null)
                    }
                } else {
                    toastMake(response.message ?: "Could not fetch kid details")
                }
            }, {
                it.printStackTrace()
            }))
    }

    private fun choosePhoto() {
        val dialog = AddPhotoDialog(this)
        dialog.setSetOnClick(object : AddPhotoDialog.SetOnClick {
            override fun onCameraClick(dialog: AddPhotoDialog) = uploadPhoto(dialog, CAMERA)
            override fun onGalleryClick(dialog: AddPhotoDialog) = uploadPhoto(dialog, GALLERY)
        })
        dialog.show()
    }

    /**
     * The picked photo is uploaded at once; its server url goes with the next save, and the local
     * copy is kept under the kid's id for the kid lists.
     */
    private fun uploadPhoto(dialog: AddPhotoDialog, flagType: Int) {
        // Only a RESULT_OK pick goes on. The file is shown in the photo view before the upload
        // starts, with the default picture if it cannot be loaded.
        galleryClick(compositeDisposable, dialog, ".jpeg", 720, flagType) { result ->
            if (result.resultCode() == RESULT_OK) {
                val fileData = result.data()
                Glide.with(this).load(fileData.file).error(R.drawable.default_user)
                    .into(findViewById<CircleImageView>(R.id.ivKidPhoto))
                val loader = startProgressLoader()
                compositeDisposable.add(kidSettingsViewModel.profile_image_upload(fileData)
                    .subscribe({ response ->
                        loader.dismiss()
                        if (response.success == true) {
                            kidSettingsViewModel.saveImageUrl(response.data.imageUrl)
                            // A missing or non-numeric id skips the local copy, but the uploaded
                            // url is still kept for the save.
                            kidId?.toIntOrNull()?.let {
                                MainApp.dataManager.realmController.addKidImage(it, fileData.file.absolutePath)
                            }
                        } else {
                            toastMake(response.message ?: "Image upload failed!")
                        }
                    }, {
                        loader.dismiss()
                        it.printStackTrace()
                    }))
            }
        }
    }

    private fun saveKid() {
        // Saving needs a numeric kid id; with none, the tap does nothing.
        val id = kidId?.toIntOrNull() ?: return
        val name = findViewById<AppCompatEditText>(R.id.etKidName).text.toString().trim()
        // Age must parse as a whole number: "7" gives 7, while "7.5" or "seven" give null and stop
        // the save.
        val age = findViewById<AppCompatEditText>(R.id.etKidAge).text.toString().trim().toIntOrNull()
        // An empty device nickname is allowed and sent as empty.
        val deviceNickName = findViewById<AppCompatEditText>(R.id.etDeviceNickName).text.toString().trim()
        if (name.isEmpty() || age == null) {
            toastMake("Please enter the kid's name and age")
            return
        }
        val loader = startProgressLoader()
        compositeDisposable.add(kidSettingsViewModel.updateKidProfileData(id, name, deviceNickName, kid?.deviceModelNumber, age)
            .subscribe({ response ->
                loader.dismiss()
                if (response.success == true) {
                    toastMake(response.message ?: "Saved")
                    // The screen closes only after the server accepts the save; a refusal keeps
                    // the form for another try.
                    finish()
                } else {
                    toastMake(response.message ?: "Could not save")
                }
            }, {
                loader.dismiss()
                it.printStackTrace()
            }))
    }
}
