/*
 * Adds a kid in two phases. An optional photo is picked through AddPhotoDialog and galleryClick,
 * and its encoded data is handed to the view model. On save, the name and age are checked, then
 * the kid limit, then the gender is recorded and addKidOfParent is called. On success the photo
 * path is stored under the new kid's id, the add-kid flag is set, and home opens in a fresh task.
 */
package com.calrozo.parent.ui.screen.add_kid

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.utils.CAMERA
import com.calrozo.parent.utils.GALLERY
import com.calrozo.parent.utils.Utilities
import com.calrozo.parent.utils.galleryClick
import com.calrozo.parent.utils.startProgressLoader
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.CompositeDisposable

/**
 * Adds a kid to the parent's account (name, age, gender and an optional photo), up to the number of
 * kids the account is set up for. On success the add-kid step counts as done and home opens.
 */
class AddKidActivity : BaseActivity() {

    private lateinit var addKidViewModel: AddKidViewModel
    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutRes(): Int = R.layout.activity_add_kid

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addKidViewModel = ViewModelProviders.of(this).get(AddKidViewModel::class.java)
        findViewById<CircleImageView>(R.id.ivKidPhoto).setOnClickListener { choosePhoto() }
        findViewById<MaterialButton>(R.id.mbSaveKid).setOnClickListener { saveKid() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing stops a pending photo pick or save from calling back into a destroyed screen.
        compositeDisposable.clear()
    }

    private fun choosePhoto() {
        val dialog = AddPhotoDialog(this)
        dialog.setSetOnClick(object : AddPhotoDialog.SetOnClick {
            override fun onCameraClick(dialog: AddPhotoDialog) = pickPhoto(dialog, CAMERA)
            override fun onGalleryClick(dialog: AddPhotoDialog) = pickPhoto(dialog, GALLERY)
        })
        dialog.show()
    }

    private fun pickPhoto(dialog: AddPhotoDialog, flagType: Int) {
        galleryClick(compositeDisposable, dialog, ".jpeg", 720, flagType) { result ->
            if (result.resultCode() == RESULT_OK) {
                val fileData = result.data()
                // The second argument is the subtype of the MIME type: "image/jpeg" gives "jpeg",
                // and a missing MIME type or one without a slash gives null.
                addKidViewModel.addImage(
                    Utilities.getBase64Image(fileData),
                    fileData.mimeType?.split("/")?.getOrNull(1),
                    fileData
                )
                // If the file cannot be loaded, Glide shows default_user instead.
                Glide.with(this).load(fileData.file).error(R.drawable.default_user)
                    .into(findViewById<CircleImageView>(R.id.ivKidPhoto))
            }
        }
    }

    private fun saveKid() {
        val name = findViewById<AppCompatEditText>(R.id.etKidName).text.toString().trim()
        // toIntOrNull turns "7" into 7, while "" or "seven" give null, which fails the check
        // below.
        val age = findViewById<AppCompatEditText>(R.id.etKidAge).text.toString().trim().toIntOrNull()
        if (name.isEmpty() || age == null) {
            toastMake("Please enter the kid's name and age")
            return
        }
        // Home counts the kids the parent has; the account holds as many as it was set up for.
        val maxKids = addKidViewModel.getKidCount()
        // A counter that was never stored counts as 0. For example, with a limit of 3 and a stored
        // count of 3, the save stops here before any request is made.
        if ((MainApp.dataManager.prefManager.noOfkidsAdded ?: 0) >= maxKids) {
            toastMake("You can add up to $maxKids kids")
            return
        }
        // If neither button is checked, saveGender is not called and the view model keeps whatever
        // gender it already held.
        when (findViewById<android.widget.RadioGroup>(R.id.rgGender).checkedRadioButtonId) {
            R.id.rbBoy -> addKidViewModel.saveGender("male")
            R.id.rbGirl -> addKidViewModel.saveGender("female")
        }
        val loader = startProgressLoader()
        compositeDisposable.add(addKidViewModel.addKidOfParent(name, age)
            .subscribe({ response ->
                loader.dismiss()
                if (response.success == true) {
                    // The picked photo is kept on this device under the new kid's id, where the
                    // kid lists look for it.
                    addKidViewModel.getFinalImageFile()?.let {
                        MainApp.dataManager.realmController.addKidImage(response.data.kidId, it.absolutePath)
                    }
                    // The flag is set only after the server accepts the kid and the photo path is
                    // stored.
                    MainApp.dataManager.prefManager.setAddKidDone(true)
                    val intent = Intent(this, HomeActivity::class.java)
                    // Clearing the task means the back button cannot return to this form.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                } else {
                    toastMake(response.message ?: "Could not add the kid")
                }
            }, {
                // Unlike the screen's failure replies, a network error also shows a fixed toast
                // after logging.
                loader.dismiss()
                it.printStackTrace()
                toastMake("Could not add the kid")
            }))
    }
}
