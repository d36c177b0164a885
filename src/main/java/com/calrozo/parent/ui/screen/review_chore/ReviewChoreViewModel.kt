/*
 * Builds the query parameters and auth headers for three chore calls (fetching default slots,
 * submitting chores and uploading a chore image) and returns each server call as a Single that
 * runs on the io scheduler and delivers on the Android main thread. Each method reads the parent
 * id, plan id and bearer token from the shared pref manager. A missing value is left out of its
 * map, and the request is still built. Nothing is sent until the caller subscribes.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.util.Log
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.AddChoreImageResponse
import com.calrozo.parent.pojo.FetchSlotsResponse
import com.calrozo.parent.pojo.SubmitChoresResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.Utilities
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReviewChoreViewModel: BaseViewModel() {

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    fun fetchSlots(): Single<FetchSlotsResponse>{
        val queryMap = HashMap<String, Any>()
        // A null parent id only drops the key, so the request goes out without a user id rather
        // than failing here.
        MainApp.getDataManager().prefManager.parentId?.let { queryMap[Constants.USER_ID] = it }
        queryMap[Constants.FETCH_SLOT] = "1"
        queryMap[Constants.FETCH_CHORE_TYPE] = "1"

        // header
        val bearerMap = HashMap<String, Any>()
        // The same optional bearer and login-id header pair is built in all three methods.
        MainApp.getDataManager().prefManager.parentBearerToken?.let { bearerMap[Constants.BEARER] = it }
        MainApp.getDataManager().prefManager.parentId?.let { bearerMap[Constants.LOGIN_ID] = it }

        // If the data manager, networking service or slot model is null, the safe-call chain
        // yields null and the elvis throws at call time, not as an error inside the Single.
        return dataManager?.networkingService?.slotChoreModel?.fetchDefaultSlots(        queryMap,        bearerMap)        ?.subscribeOn(Schedulers.io())        ?.observeOn(AndroidSchedulers.mainThread()) ?: throw NullPointerException()

    }

    /**
     * The chore details string is sent as given, the chore type keeps its Int value, and the
     * default-type flag is fixed at "0".
     */
    fun submitChore(choreDetails: String, kid_id: String, choreType: Int):Single<SubmitChoresResponse>{

        val queryMap = HashMap<String, Any>()
        queryMap["all_chores_details"] = choreDetails
        MainApp.getDataManager().prefManager.parentId?.let { queryMap[Constants.PARENT_ID] = it }
        MainApp.getDataManager().prefManager.planId?.let { queryMap[Constants.USER_PLAN_ID] = it }
        queryMap[Constants.KIDS_ID] = kid_id
        queryMap[Constants.CHORE_TYPE] = choreType
        queryMap[Constants.DEFAULT_TYPE] = "0"

        // header
        val bearerMap = HashMap<String, Any>()
        MainApp.getDataManager().prefManager.parentBearerToken?.let { bearerMap[Constants.BEARER] = it }
        MainApp.getDataManager().prefManager.parentId?.let { bearerMap[Constants.LOGIN_ID] = it }

        // The full query map, including the parent id and chore details, goes to the debug log.
        Log.d("queryMap", queryMap.toString())

        return dataManager?.networkingService?.slotChoreModel?.submitChores(queryMap, bearerMap)        ?.subscribeOn(Schedulers.io())        ?.observeOn(AndroidSchedulers.mainThread()) ?: throw NullPointerException()

    }

    /**
     * The image name is the file name with its extension cut off, so "photo.jpg" becomes "photo".
     * The extension comes from the caller's ext argument and is not read from the file.
     */
    fun addChoreImage(imageFile: FileData, ext: String): Single<AddChoreImageResponse>{
        val queryMap = HashMap<String, Any>()
        MainApp.getDataManager().prefManager.parentId?.let { queryMap[Constants.PARENT_ID] = it }
        queryMap[Constants.IMAGE_NAME] = imageFile.file.nameWithoutExtension
        queryMap[Constants.IMAGE_EXT] = ext
        // The whole image is Base64-encoded in memory when this method runs, before anyone
        // subscribes.
        queryMap[Constants.IMAGE] = Utilities.getBase64Image(imageFile)

        // header
        val bearerMap = HashMap<String, Any>()
        MainApp.getDataManager().prefManager.parentBearerToken?.let { bearerMap[Constants.BEARER] = it }
        MainApp.getDataManager().prefManager.parentId?.let { bearerMap[Constants.LOGIN_ID] = it }

        return dataManager?.networkingService?.slotChoreModel?.addChoreImage(queryMap, bearerMap)        ?.subscribeOn(Schedulers.io())        ?.observeOn(AndroidSchedulers.mainThread()) ?: throw NullPointerException()

    }

}
