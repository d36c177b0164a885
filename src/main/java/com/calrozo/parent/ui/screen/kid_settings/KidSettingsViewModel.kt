/*
 * Builds the kid settings requests for fetching a kid, uploading a profile image and updating the
 * kid's profile, and returns each as a Single. The only state used is imageUrl, which saveImageUrl
 * stores and only updateKidProfileData reads, so a URL must be saved before the update call for it
 * to be sent. Every request reads the parent id and bearer token from preferences and leaves them
 * out when they are null. Each request is subscribed on the io scheduler and observed on the main
 * thread.
 */
package com.calrozo.parent.ui.screen.kid_settings

import android.text.TextUtils
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.KidFetchResponse
import com.calrozo.parent.pojo.ProfileImageResponse
import com.calrozo.parent.pojo.UpdateKidResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.Utilities
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class KidSettingsViewModel : BaseViewModel() {

    private var slotId: String? = null
    /**
     * Starts empty and holds whatever saveImageUrl last stored, so it carries over to every later
     * update made through this view model.
     */
    private var imageUrl = ""

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    fun updateKidProfileData(
            kidId: Int,
            kidName: String,
        deviceNickName: String,
        deviceName: String?,
            kidAge: Int): Single<UpdateKidResponse> {
        val dataToSend = HashMap<String, Any>()

        val parentId = MainApp.getDataManager().prefManager.parentId

        parentId?.let {
            dataToSend[Constants.PARENT_ID_SETTINGS] = it
        }

        dataToSend[Constants.KID_ID] = kidId
        dataToSend[Constants.KID_NAME] = kidName
        // KID_IMAGE_URL is always sent: it is an empty string while no URL has been saved, and
        // otherwise the saved value.
        if(TextUtils.isEmpty(this.imageUrl)){
            dataToSend[Constants.KID_IMAGE_URL] = ""
        }else{
            dataToSend[Constants.KID_IMAGE_URL] = this.imageUrl
        }
        dataToSend[Constants.KID_AGE] = kidAge
        // The nickname goes under KID_DEVICE_NAME, while the device name goes under
        // KID_DEVICE_MODEL and only when it is not null.
        dataToSend[Constants.KID_DEVICE_NAME] = deviceNickName
        if(deviceName != null) {
            dataToSend[Constants.KID_DEVICE_MODEL] = deviceName
        }

        val headers = HashMap<String, Any>()

        val parentBearerToken = MainApp.getDataManager().prefManager.parentBearerToken

        parentBearerToken?.let {
            headers[Constants.BEARER] = it
        }
        MainApp.getDataManager().prefManager.parentId?.let {
            headers[Constants.LOGIN_ID] = it
        }
        return dataManager?.networkingService?.kidModel?.updateKidDetails(dataToSend, headers)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    fun fetchKidDetails(kidId: String): Single<KidFetchResponse> {
        val dataToSend = HashMap<String, Any>()

        val parentId = MainApp.getDataManager().prefManager.parentId

        parentId?.let {
            dataToSend[Constants.PARENT_ID_SETTINGS] = it
        }

        // Here the kid id is passed as a String, while updateKidProfileData takes it as an Int.
        dataToSend[Constants.KID_ID] = kidId

        val headers = HashMap<String, Any>()

        val parentBearerToken = MainApp.getDataManager().prefManager.parentBearerToken

        parentBearerToken?.let {
            headers[Constants.BEARER] = it
        }
        MainApp.getDataManager().prefManager.parentId?.let {
            headers[Constants.LOGIN_ID] = it
        }
        return dataManager?.networkingService?.kidModel?.fetchKidDetails(dataToSend, headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    fun profile_image_upload(fileData: FileData): Single<ProfileImageResponse>{
        val dataToSend = HashMap<String, Any>()

        val parentId = MainApp.getDataManager().prefManager.parentId

        parentId?.let {
            // For the upload the parent id is sent under USER_ID, not PARENT_ID_SETTINGS.
            dataToSend[Constants.USER_ID] = it
        }

        dataToSend[Constants.IMAGE] = Utilities.getBase64Image(fileData)
        // The name is the file's last path segment, so /sdcard/photo.png gives photo.png;
        // IMAGE_EXT is added only when mimeType is not null.
        dataToSend[Constants.IMAGE_NAME] = fileData.file.name
        // Extension is taken from the subtype of the MIME type, e.g. "image/png" -> "png"
        fileData.mimeType?.split("/")?.get(1)?.let {
            dataToSend[Constants.IMAGE_EXT] = it
        }

        val headers = HashMap<String, Any>()

        val parentBearerToken = MainApp.getDataManager().prefManager.parentBearerToken

        parentBearerToken?.let {
            headers[Constants.BEARER] = it
        }

        MainApp.getDataManager().prefManager.parentId?.let {
            headers[Constants.LOGIN_ID] = it
        }

        // The upload goes through userModel, not kidModel as the other two requests in this class
        // do.
        return dataManager?.networkingService?.userModel?.uploadProfileImage(dataToSend,headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    fun saveImageUrl(imageUrl: String){
        this.imageUrl = imageUrl
    }
}
