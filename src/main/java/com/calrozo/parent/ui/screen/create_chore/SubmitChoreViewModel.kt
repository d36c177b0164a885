/*
 * Builds request bodies and authentication headers for chore-creation screens, then sends them
 * through the slot/chore networking model. Each request method reads the stored parent id and
 * bearer token from MainApp's preference manager at call time, and adds them only when they are
 * not null. The returned RxJava Single does its network work on the IO scheduler and delivers its
 * result on the Android main thread. Nothing is sent until a caller subscribes.
 */
package com.calrozo.parent.ui.screen.create_chore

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

class SubmitChoreViewModel  : BaseViewModel() {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    /**
     * The repeat settings are written together by setRepeatDays and live only as long as this view
     * model instance.
     */
    private var repeatDays=0
    private var frequency=0

     /**
      * choreDetails is sent unchanged under "all_chores_details". DEFAULT_TYPE is always "1". This
      * is the only request here that adds the stored plan id, and like the parent id it is left
      * out when not stored.
      */
     fun submitChore(choreDetails:String,kid_id:String,choreType:Int):Single<SubmitChoresResponse>{
        val dataMap = HashMap<String, Any>()
        dataMap.put("all_chores_details", choreDetails)
        val parentId = MainApp.dataManager.prefManager.parentId
        if (parentId != null) {
            dataMap.put(Constants.PARENT_ID, parentId)
        }
        dataMap.put(Constants.KIDS_ID, kid_id)
        dataMap.put(Constants.CHORE_TYPE, choreType)
        dataMap.put(Constants.DEFAULT_TYPE, "1")
        val planId = MainApp.dataManager.prefManager.planId
        if (planId != null) {
            dataMap.put(Constants.USER_PLAN_ID, planId)
        }

        // The same two headers are built in every request method: the bearer token under BEARER
        // and the parent id again under LOGIN_ID, each skipped when null.
        val headers = HashMap<String, Any>()
        val anyParentAuthToken = MainApp.dataManager.prefManager.parentBearerToken
        if (anyParentAuthToken != null) {
            headers.put(Constants.BEARER, anyParentAuthToken)
        }
        val anyParentId = MainApp.dataManager.prefManager.parentId
        if (anyParentId != null) {
            headers.put(Constants.LOGIN_ID, anyParentId)
        }
        // If dataManager, networkingService or slotChoreModel is null, the safe-call chain gives
        // null and !! throws NullPointerException right away in the caller. It does not surface as
        // an error of the Single.
        return dataManager?.networkingService?.slotChoreModel?.submitChores(dataMap, headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }
    /**
     * Every field here is a String, including the chore type, which submitChore sends as an Int.
     * The parent id goes under USER_ID and the kid under KID_ID, not PARENT_ID and KIDS_ID.
     */
    fun submitCustomChore(kid_id: String, chore_type: String, chore_time: String, chore_name: String, chore_description: String, screen_time: String, chore_media_id: String, auto_approve: String, ageId: String): Single<SubmitChoresResponse>{
        val dataMap = HashMap<String, Any>()
        val parentId = MainApp.dataManager.prefManager.parentId
        if (parentId != null) {
            dataMap.put(Constants.USER_ID, parentId)
        }
        dataMap.put(Constants.KID_ID, kid_id)
        dataMap.put(Constants.CHORE_TYPE, chore_type)
        dataMap.put(Constants.CHORE_TIME, chore_time)
        dataMap.put(Constants.CHORE_NAME, chore_name)
        dataMap.put(Constants.CHORE_DESCRIPTION, chore_description)
        dataMap.put(Constants.SCREEN_TIME, screen_time)
        dataMap.put(Constants.CHORE_MEDIA_ID, chore_media_id)
        dataMap.put(Constants.AUTO_APPROVE, auto_approve)
        dataMap.put(Constants.AGE_ID, ageId)
        val headers = HashMap<String, Any>()
        val anyParentAuthToken = MainApp.dataManager.prefManager.parentBearerToken
        if (anyParentAuthToken != null) {
            headers.put(Constants.BEARER, anyParentAuthToken)
        }
        val anyParentId = MainApp.dataManager.prefManager.parentId
        if (anyParentId != null) {
            headers.put(Constants.LOGIN_ID, anyParentId)
        }
        return dataManager?.networkingService?.slotChoreModel?.submitCustomChore(dataMap, headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    /**
     * Takes no input apart from the stored parent id. The FETCH_SLOT and FETCH_CHORE_TYPE flags
     * are always "1".
     */
    fun fetchSlots(): Single<FetchSlotsResponse> {
        val dataMap = HashMap<String, Any>()
        val parentId = MainApp.dataManager.prefManager.parentId
        if (parentId != null) {
            dataMap.put(Constants.USER_ID, parentId)
        }
        dataMap.put(Constants.FETCH_SLOT, "1")
        dataMap.put(Constants.FETCH_CHORE_TYPE, "1")
        val headers = HashMap<String, Any>()
        val anyParentAuthToken = MainApp.dataManager.prefManager.parentBearerToken
        if (anyParentAuthToken != null) headers.put(Constants.BEARER, anyParentAuthToken)
        val anyParentId = MainApp.dataManager.prefManager.parentId
        if (anyParentId != null) headers.put(Constants.LOGIN_ID, anyParentId)
        return dataManager?.networkingService?.slotChoreModel?.fetchDefaultSlots(dataMap, headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    fun addChoreImage(imageFile: FileData, ext: String): Single<AddChoreImageResponse> {

        val param = HashMap<String, Any>()
        val parentId = MainApp.dataManager.prefManager.parentId
        if (parentId != null) {
            param.put(Constants.PARENT_ID, parentId)
        }
        // The name is sent without its extension, which travels separately. For example, a file
        // "chore.jpg" with ext "jpg" sends IMAGE_NAME "chore" and IMAGE_EXT "jpg".
        param.put(Constants.IMAGE_NAME, imageFile.file.nameWithoutExtension)
        param.put(Constants.IMAGE_EXT, ext)
        // The Base64 encoding runs on the calling thread while the map is being built, before
        // subscribeOn applies. A call from the main thread therefore encodes the image there.
        param.put(Constants.IMAGE, Utilities.getBase64Image(imageFile))

        val headers = HashMap<String, Any>()
        val anyParentAuthToken = MainApp.dataManager.prefManager.parentBearerToken
        if (anyParentAuthToken != null) {
            headers.put(Constants.BEARER, anyParentAuthToken)
        }
        val anyParentId = MainApp.dataManager.prefManager.parentId
        if (anyParentId != null) {
            headers.put(Constants.LOGIN_ID, anyParentId)
        }

        return dataManager?.networkingService?.slotChoreModel?.addChoreImage(param, headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!

    }
    /**
     * Overwrites both values together. No check is made on days or freq.
     */
    fun setRepeatDays(days:Int,freq:Int){
        repeatDays=days
        frequency=freq
    }

}
