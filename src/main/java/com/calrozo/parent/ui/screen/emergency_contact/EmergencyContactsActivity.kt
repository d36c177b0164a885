/*
 * Shows the parent's emergency contacts and adds or deletes them through
 * EmergencyConatactsViewModel. The list is loaded once in onCreate and loaded again after each
 * successful add. Each delete reply replaces it, and showContacts always draws it. A picture
 * picked through AddPhotoDialog is handed to the view model before the add. A successful add
 * resets the form and the picture. Every request is held in one CompositeDisposable that is
 * cleared in onDestroy, so replies that arrive later are dropped.
 */
package com.calrozo.parent.ui.screen.emergency_contact

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.calrozo.parent.R
import com.calrozo.parent.pojo.EmergencyContactsResponse
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.utils.ApiList
import com.calrozo.parent.utils.CAMERA
import com.calrozo.parent.utils.GALLERY
import com.calrozo.parent.utils.galleryClick
import com.calrozo.parent.utils.setGlideImage
import com.hbb20.CountryCodePicker
import io.reactivex.disposables.CompositeDisposable

/**
 * The parent's emergency contacts, reached from settings: the list, each with a delete button, and
 * a form that adds a contact, with a picture from the camera or gallery or without one.
 */
class EmergencyContactsActivity : BaseActivity() {
    private lateinit var contactsViewModel: EmergencyConatactsViewModel
    /**
     * Holds the fetch, add, delete and picture subscriptions; clearing it in onDestroy disposes
     * them all.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutRes(): Int = R.layout.activity_emergency_contacts

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contactsViewModel = ViewModelProviders.of(this).get(EmergencyConatactsViewModel::class.java)
        findViewById<View>(R.id.ivBackContacts).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.btAddPicture).setOnClickListener {
            val addPhotoDialog = AddPhotoDialog(this)
            addPhotoDialog.setSetOnClick(object : AddPhotoDialog.SetOnClick {
                override fun onCameraClick(dialog: AddPhotoDialog) = pickPicture(dialog, CAMERA)
                override fun onGalleryClick(dialog: AddPhotoDialog) = pickPicture(dialog, GALLERY)
            })
            addPhotoDialog.show()
        }
        findViewById<View>(R.id.btAddContact).setOnClickListener { addContact() }
        // First load of the list; an error is shown as a toast of its message.
        compositeDisposable.add(contactsViewModel.fetchEmergencyContacts()
            .subscribe({ showContacts(it) }, { toastMake(it.message.toString()) }))
    }

    /**
     * Closes the chooser before the camera or gallery opens; source is CAMERA or GALLERY. Only a
     * RESULT_OK pick reaches the view model and the preview, so a cancelled pick leaves the
     * earlier picture in place.
     */
    private fun pickPicture(dialog: AddPhotoDialog, source: Int) {
        dialog.dismiss()
        galleryClick(compositeDisposable, dialog, ".jpeg", 720, source) { response ->
            if (response.resultCode() == RESULT_OK) {
                contactsViewModel.saveMediaData(response.data().file)
                Glide.with(this).load(response.data().file)
                    .into(findViewById<AppCompatImageView>(R.id.ivContactPicture))
            }
        }
    }

    private fun addContact() {
        val name = findViewById<AppCompatEditText>(R.id.etContactName)
        val number = findViewById<AppCompatEditText>(R.id.etContactNumber)
        // Name and number are sent as typed, with no check on this screen; the country code comes
        // with its plus sign, such as "+44".
        compositeDisposable.add(contactsViewModel.updateEmergencyContacts(name.text.toString(),
            number.text.toString(), findViewById<CountryCodePicker>(R.id.ccpContact).selectedCountryCodeWithPlus)
            .subscribe({ response ->
                response.message?.let { toastMake(it) }
                // Only on success is the form reset. The picture passed to the view model becomes
                // null so the next contact starts without one, and the list is fetched again to
                // include the new contact. The reply's message is toasted either way.
                if (response.success == true) {
                    name.setText("")
                    number.setText("")
                    contactsViewModel.saveMediaData(null)
                    findViewById<AppCompatImageView>(R.id.ivContactPicture).setImageDrawable(null)
                    compositeDisposable.add(contactsViewModel.fetchEmergencyContacts()
                        .subscribe({ showContacts(it) }, { toastMake(it.message.toString()) }))
                }
            }, { toastMake(it.message.toString()) }))
    }

    /** Lists the contacts of a successful reply; the delete reply carries the list that is left. */
    private fun showContacts(response: EmergencyContactsResponse) {
        // A refused reply leaves the shown list as it was and toasts the message.
        if (response.success != true) return toastMake(response.message.toString())
        val list = findViewById<LinearLayout>(R.id.llContacts)
        // Rows are rebuilt from scratch each time, so a delete reply that lists two contacts shows
        // exactly two rows.
        list.removeAllViews()
        response.data.forEach { contact ->
            val row = layoutInflater.inflate(R.layout.holder_emergency_contact, list, false)
            row.findViewById<AppCompatTextView>(R.id.tvContactName).text = contact.conatactName
            // Country code and number are joined without a space: "+44" and "7700" give "+447700".
            row.findViewById<AppCompatTextView>(R.id.tvContactNumber).text = contact.countryCode + contact.contactNumber
            setGlideImage(ApiList.IMAGE_PATH + contact.imageUrl, row.findViewById(R.id.ivContact), null)
            row.findViewById<View>(R.id.btDeleteContact).setOnClickListener {
                // Each row's button deletes by that contact's id, and the reply goes straight to
                // showContacts.
                compositeDisposable.add(contactsViewModel.deleteContact(contact.id)
                    .subscribe({ showContacts(it) }, { toastMake(it.message.toString()) }))
            }
            list.addView(row)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
