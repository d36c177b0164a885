/*
 * Builds the request bodies and headers for the settings screen's network calls and passes them to
 * the networking service's settings, slot-chore and user models. Every method reads the parent id
 * and bearer token from the preference manager, fills a parameter map and a header map, and
 * returns the model's Single set to subscribe on the io scheduler and deliver on the Android main
 * thread. The only state kept between calls is the selected slot id, so saveSelectedSlotId must
 * run before updateSettingsSlotTime for the update to target the chosen slot.
 */
package com.calrozo.parent.ui.screen.settings

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.AddSlotResponse
import com.calrozo.parent.pojo.FetchSettingResponse
import com.calrozo.parent.pojo.ProfileDetailsResponse
import com.calrozo.parent.pojo.ProfileImageResponse
import com.calrozo.parent.pojo.UpdateNotifyResponse
import com.calrozo.parent.pojo.UpdateProfileResponse
import com.calrozo.parent.pojo.UpdateSlotResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.Utilities
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingsViewModel: BaseViewModel() {

    /**
     * Slot edited by updateSettingsSlotTime. It starts at "1" and changes only through
     * saveSelectedSlotId, so a time update sent before any slot is saved targets slot "1".
     */
    private var slotId = "1"

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    fun fetchSettings(): Single<FetchSettingResponse?> {

        val params = HashMap<String, Any>()
        // A missing parent id leaves the key out of the map instead of storing null, since the
        // maps only accept non-null values.
        MainApp.dataManager.prefManager.parentId?.let { params[Constants.PARENT_ID_SETTINGS] = it }

        val header = HashMap<String, Any>()

        // Every method builds the same header: the bearer token plus the parent id as login id.
        // Either preference, if absent, simply drops its key.
        MainApp.dataManager.prefManager.parentBearerToken?.let { header[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { header[Constants.LOGIN_ID] = it }

        // The !! throws a NullPointerException right away if the data manager, service or model is
        // null. The returned Single is cold, so no request is sent until the caller subscribes.
        return getDataManager()?.networkingService?.settingsModel?.fetchSettings(params, header)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    fun updateSettingsNotify(notifyType: Int, notifyValue: Int): Single<UpdateNotifyResponse?> {

        val params = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentId?.let { params[Constants.PARENT_ID_SETTINGS] = it }
        // Both notification values are sent exactly as given, with no range check here.
        params[Constants.NOTIFICATION_TYPE] = notifyType
        params[Constants.NOTIFICATION_VALUE] = notifyValue

        val header = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let { header[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { header[Constants.LOGIN_ID] = it }

        return getDataManager()?.networkingService?.settingsModel?.updateSettingsNotify(params, header)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }


    fun updateSettingsSlotTime(startTime: String, endTime: String): Single<UpdateSlotResponse> {

        val params = HashMap<String, Any>()
        // The body carries the stored slot id and the two times, but no parent id; only the header
        // identifies the parent in this request.
        params[Constants.SLOT_ID] = this.slotId
        params[Constants.START_TIME] = startTime
        params[Constants.END_TIME] = endTime

        val header = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let { header[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { header[Constants.LOGIN_ID] = it }

        return getDataManager()?.networkingService?.slotChoreModel?.updateCustomSlots(params, header)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }


    fun fetchProfileDetails(): Single<ProfileDetailsResponse> {

        val params = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentId?.let { params[Constants.PARENT_ID_SETTINGS] = it }

        val header = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let { header[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { header[Constants.LOGIN_ID] = it }

        return getDataManager()?.networkingService?.userModel?.fetchProfileDetails(params, header)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    /**
     * Adds a new named slot for the parent. It does not read or change the stored slotId.
     */
    fun addSettingChoreSlot(slotName: String, startTime: String, endTime: String): Single<AddSlotResponse> {

        val params = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentId?.let { params[Constants.PARENT_ID_SETTINGS] = it }
        params[Constants.SLOT_NAME] = slotName
        params[Constants.START_TIME] = startTime
        params[Constants.END_TIME] = endTime

        val header = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let { header[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { header[Constants.LOGIN_ID] = it }

        return getDataManager()?.networkingService?.slotChoreModel?.addSlots(params, header)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    fun updateProfileData(name: String, mobile: String, selectedCountryCodeWithPlus: String?, numberOfKids: Int?): Single<UpdateProfileResponse> {

        val params = HashMap<String, Any>()
        // Profile calls key the parent id as USER_ID, unlike the settings calls, which use
        // PARENT_ID_SETTINGS.
        MainApp.dataManager.prefManager.parentId?.let { params[Constants.USER_ID] = it }
        params[Constants.NAME] = name
        params[Constants.PHONE] = mobile
        // The kid count and country code are sent only when non-null. For example,
        // updateProfileData("A", "555", null, 2) sends NO_OF_KIDS = 2 and no COUNTRY_CODE key.
        numberOfKids?.let { params[Constants.NO_OF_KIDS] = it }
        selectedCountryCodeWithPlus?.let { params[Constants.COUNTRY_CODE] = it }

        val header = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let { header[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { header[Constants.LOGIN_ID] = it }

        return getDataManager()?.networkingService?.userModel?.updateProfileData(params, header)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    fun profile_image_upload(fileData: FileData): Single<ProfileImageResponse> {

        val params = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentId?.let { params[Constants.USER_ID] = it }

        // The image is Base64-encoded by Utilities.getBase64Image and sent inline in the parameter
        // map with its file name, not as a separate file part.
        params[Constants.IMAGE] = Utilities.getBase64Image(fileData)

        params[Constants.IMAGE_NAME] = fileData.file.name
        fileData.mimeType?.let { mimeType ->
            // the image extension is the subtype part of the mime type
            // For a mime type such as "image/png", splitting on "/" gives ["image", "png"], so
            // "png" is sent as the extension.
            val typePart: String = mimeType.split("/").toTypedArray()[1]

            // When the mime type is null, the block is skipped and no extension key is sent.
            params[Constants.IMAGE_EXT] = typePart

        }


        val header = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let { header[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { header[Constants.LOGIN_ID] = it }

        return getDataManager()?.networkingService?.userModel?.uploadProfileImage(params, header)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    /**
     * Overwrites the one stored slot id. Every later updateSettingsSlotTime call uses it until
     * another slot is saved.
     */
    fun saveSelectedSlotId(slotId: String) {
        this.slotId = slotId
    }

}
