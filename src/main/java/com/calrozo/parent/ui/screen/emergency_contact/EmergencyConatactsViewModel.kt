/*
 * Sends the parent's emergency contact requests for listing, adding or updating, and deleting
 * contacts, each with headers built from the stored bearer token and parent id. An optional image
 * file is held in mediaFileData. saveMediaData sets it, and updateEmergencyContacts reads it to
 * choose between a multipart upload with the image and one with text fields only. All calls run on
 * the IO scheduler and deliver on the main thread.
 */
package com.calrozo.parent.ui.screen.emergency_contact

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.AddContactsResponse
import com.calrozo.parent.pojo.EmergencyContactsResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.HashMap

class EmergencyConatactsViewModel : BaseViewModel() {

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    /**
     * Stays set after an update, so the next update sends the same image unless
     * saveMediaData(null) clears it first.
     */
    var mediaFileData : File? = null

    fun fetchEmergencyContacts(): Single<EmergencyContactsResponse> {

        val params: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentId?.let { params[Constants.USER_ID] = it }

        val apiHeaders: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let { apiHeaders[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { apiHeaders[Constants.LOGIN_ID] = it }

        return dataManager?.networkingService?.userModel?.fetchEmergencyContacts(
            params,
            apiHeaders
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    fun updateEmergencyContacts(
        name: String,
        phone: String,
        isdCode: String
    ): Single<AddContactsResponse> {

        // Each text field becomes a text/plain body so it can be sent as a multipart part next to
        // the optional image.
        val params: HashMap<String, RequestBody> = HashMap()
        params[Constants.CONTACT_NAME] = getTextRequest(name)
        params[Constants.CONTACT_NUMBER] = getTextRequest(phone)
        params[Constants.COUNTRY_CODE] = getTextRequest(isdCode)

        val apiHeader: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            apiHeader[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.parentId?.let { apiHeader[Constants.LOGIN_ID] = it }

        // The image branch is taken only while a file is stored; the !! is needed because a
        // mutable property cannot be smart-cast after the null check.
        return if (mediaFileData != null) {
            dataManager?.networkingService?.userModel?.addEmergencyContactsWithImage(partBodyMap = params, headerParam = apiHeader,
                part = prepareFilePart(Constants.IMAGE_URL, mediaFileData!!))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())!!

        } else {
            dataManager?.networkingService?.userModel?.addEmergencyContacts(
                params,
                apiHeader
            )
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())!!
        }

    }

    fun getTextRequest(value: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), value)
    }
    /**
     * @param partName Name of the part.
     * @param fileData The file data of type [File]
     */
    private fun prepareFilePart(partName: String, fileData: File): MultipartBody.Part {

        // The part takes the file's own name, for example photo.jpg, as its filename and is sent
        // under the Constants.IMAGE_URL key.
        return MultipartBody.Part.createFormData(
            partName, fileData.name,
            RequestBody.create(MediaType.parse("multipart/form-data"), fileData)
        )
    }

    fun saveMediaData(file: File?) {

        mediaFileData = file

    }

    fun deleteContact(id: String?): Single<EmergencyContactsResponse> {
        val payload: HashMap<String, Any> = HashMap()
        // With a null id the payload goes out empty, since the id key is then left out.
        id?.let { payload["id"] = it }

        val apiHeader: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let { apiHeader[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { apiHeader[Constants.LOGIN_ID] = it }

        return dataManager?.networkingService?.userModel?.deleteEmergencyContact(payload, apiHeader)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }


}
