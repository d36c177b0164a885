/*
 * Builds the request body and headers for two chore calls, submitting chore details and uploading
 * a chore image, and returns each call as a Single. Both methods read the parent id, and for
 * submission the plan id, from the shared preference manager into a body map. They put the bearer
 * token and parent id into a header map, then pass both maps to slotChoreModel. The Single
 * subscribes on the io scheduler and delivers on the Android main thread, so callers get results
 * on the UI thread.
 */
package com.calrozo.parent.ui.screen.frequency_details

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.AddChoreImageResponse
import com.calrozo.parent.pojo.SubmitChoresResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.Utilities

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FrequencyDetailViewModel : BaseViewModel() {

    /**
     * Stored preference values that are null are left out of both maps rather than sent as null;
     * kid_id and choreType are always included.
     */
    fun submitChore(choreDetails: String, kid_id: String, choreType: Int): Single<SubmitChoresResponse> {
        val map = HashMap<String, Any>()
        map["all_chores_details"] = choreDetails
        MainApp.dataManager.prefManager.parentId?.let { map[Constants.PARENT_ID] = it }
        map[Constants.KIDS_ID] = kid_id
        map[Constants.CHORE_TYPE] = choreType
        MainApp.dataManager.prefManager.planId?.let { map[Constants.USER_PLAN_ID] = it }
        val header = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentBearerToken?.let { header[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { header[Constants.LOGIN_ID] = it }
        // The request runs only when the caller subscribes; building the maps here does no network
        // work.
        return dataManager!!.networkingService?.slotChoreModel?.submitChores(map, header)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    fun addChoreImage(imageFile: FileData, ext: String): Single<AddChoreImageResponse> {
        val map = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentId?.let {
            if(it != null)
                map[Constants.PARENT_ID] = it }
        // Only the file's base name goes here, so for a file named chore.jpg this sends chore, and
        // the extension travels separately as ext.
        map[Constants.IMAGE_NAME] = imageFile.file.nameWithoutExtension
        map[Constants.IMAGE_EXT] = ext
        // The image content travels inline in the body as the value Utilities returns for this
        // FileData, so the whole file is read when this method is called.
        map[Constants.IMAGE] = Utilities.getBase64Image(imageFile)

        val header = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentBearerToken?.let { header[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { header[Constants.LOGIN_ID] = it }
        return dataManager!!.networkingService?.slotChoreModel?.addChoreImage(map, header)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }


    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }
}
