/*
 * Builds authenticated requests for the chore edit screen: loading one chore's details, uploading
 * a chore image and fetching default slots. Each public method fills a parameter map, and a header
 * map from the stored bearer token and parent id. It hands both maps to slotChoreModel and returns
 * the Single, with work subscribed on the IO scheduler and results delivered on the Android main
 * thread. No state is kept between calls, so they can be made in any order.
 */
package com.calrozo.parent.ui.screen.edit_chore

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.AddChoreImageResponse
import com.calrozo.parent.pojo.ChoreDetailsResponse
import com.calrozo.parent.pojo.FetchSlotsResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.Utilities
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.HashMap

class EditChoreViewModel : BaseViewModel() {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    fun getChoresDetails(chorIds: String): Single<ChoreDetailsResponse> {

        val params = HashMap<String, Any>()
        // The id is sent as given, with no check for blank input.
        params[Constants.CHORE_ID] = chorIds

        val apiHeaders = HashMap<String, Any>()
        // Each header is added only when its stored preference is non-null, so an unset preference
        // means the key is left out rather than sent as null.
        MainApp.dataManager.prefManager.parentBearerToken?.let { apiHeaders[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { apiHeaders[Constants.LOGIN_ID] = it }

        return dataManager?.networkingService?.slotChoreModel?.fetchChoreDetails(params, apiHeaders)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    fun getTextRequest(value: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), value)
    }

    /**
     * @param partName Name of the part.
     * @param fileData The file data of type [FileData]
     */
    private fun prepareFilePart(partName: String, fileData: FileData): MultipartBody.Part {
        return MultipartBody.Part.createFormData(
            partName, fileData.filename,
            RequestBody.create(MediaType.parse("multipart/form-data"), fileData.file)
        )
    }


    fun addChoreImage(imageFile: FileData, ext: String): Single<AddChoreImageResponse> {
        val payload = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentId?.let { payload[Constants.PARENT_ID] = it }
        // The name and the extension travel as separate fields: for a file photo.jpg the name is
        // photo, while ext comes from the caller and is not read from the file.
        payload[Constants.IMAGE_NAME] = imageFile.file.nameWithoutExtension
        payload[Constants.IMAGE_EXT] = ext
        // The image is sent as a Base64 string inside the same map, not as a multipart part.
        payload[Constants.IMAGE] = Utilities.getBase64Image(imageFile)

        val apiHeaders = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentBearerToken?.let { apiHeaders[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { apiHeaders[Constants.LOGIN_ID] = it }
        return dataManager?.networkingService?.slotChoreModel?.addChoreImage(payload, apiHeaders)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    fun fetchSlots(): Single<FetchSlotsResponse> {
        val payload = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentId?.let { payload[Constants.USER_ID] = it }
        // Both flags are sent as the string "1", not as numbers.
        payload[Constants.FETCH_SLOT] = "1"
        payload[Constants.FETCH_CHORE_TYPE] = "1"

        val apiHeaders = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentBearerToken?.let { apiHeaders[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { apiHeaders[Constants.LOGIN_ID] = it }

        return dataManager?.networkingService?.slotChoreModel?.fetchDefaultSlots(payload, apiHeaders)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }


}
