/*
 * Prepares the chore-review network calls: loading default slots and chore types, submitting a
 * kid's chores, and uploading a chore image. Each method fills a query map from its arguments and
 * stored preferences, then adds the bearer token and parent id as headers. It passes both maps to
 * the slot-and-chore model and returns a Single that subscribes on the IO scheduler and is
 * observed on the main thread. Stored values that are null are left out of the maps instead of
 * being sent.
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

import java.util.HashMap

import kotlin.io.nameWithoutExtension

class EditReviewViewModel : BaseViewModel() {
    /**
     * Both flags are set to "1", so the request asks for slots and for chore types together. Here
     * the parent id is sent under the user id key, not the parent id key.
     */
    fun fetchSlots(): Single<FetchSlotsResponse> {
        val queryMap = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentId?.let {
            queryMap[Constants.USER_ID] = it
        }
        queryMap[Constants.FETCH_SLOT] = "1"
        queryMap[Constants.FETCH_CHORE_TYPE] = "1"

        val headerMap = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headerMap[Constants.BEARER] = it
        }

        MainApp.dataManager.prefManager.parentId?.let {
            headerMap[Constants.LOGIN_ID] = it
        }
        return dataManager?.networkingService?.slotChoreModel?.fetchDefaultSlots(queryMap, headerMap)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())!!
    }



    /**
     * choreDetails is passed through unchanged under the all_chores_details key, so the caller
     * must already have built it in the form the server expects. choreType stays an Int in the
     * map, while kid_id is a String.
     */
    fun submitChore(choreDetails: String, kid_id: String,choreType:Int): Single<SubmitChoresResponse> {
        val queryMap = HashMap<String, Any>()

        queryMap["all_chores_details"] = choreDetails

        MainApp.dataManager.prefManager.parentId?.let {
            queryMap[Constants.PARENT_ID] = it
        }

        // The plan id is optional, and when none is stored the request goes out without it.
        MainApp.dataManager.prefManager.planId?.let {
            queryMap[Constants.USER_PLAN_ID] = it
        }

        queryMap[Constants.KIDS_ID] = kid_id

        queryMap[Constants.CHORE_TYPE] = choreType

        val headerMap = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headerMap[Constants.BEARER] = it
        }

        MainApp.dataManager.prefManager.parentId?.let {
            headerMap[Constants.LOGIN_ID] = it
        }


        Log.d("queryMap", queryMap.toString())

        return dataManager?.networkingService?.slotChoreModel?.submitChores(queryMap, headerMap)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())!!

    }


    /**
     * The image is sent inline in the query map: the file name without its extension, the given
     * extension, and a Base64 string built from the file by Utilities.getBase64Image. For example,
     * a file named chore.jpg with ext "jpg" sends the name chore.
     */
    fun addChoreImage(imageFile: FileData, ext: String): Single<AddChoreImageResponse> {
        val queryMap = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentId?.let {
            if (it != null) {
                queryMap[Constants.PARENT_ID] = it
            }
        }
        queryMap[Constants.IMAGE_NAME] = imageFile.file.nameWithoutExtension
        queryMap[Constants.IMAGE_EXT] = ext
        queryMap[Constants.IMAGE] = Utilities.getBase64Image(imageFile)

        val headerMap = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headerMap[Constants.BEARER] = it
        }

        MainApp.dataManager.prefManager.parentId?.let {
            headerMap[Constants.LOGIN_ID] = it
        }

        // As in the other calls, !! turns a null data manager, service or model into an immediate
        // NullPointerException.
        return dataManager?.networkingService?.slotChoreModel?.addChoreImage(queryMap, headerMap)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }
}
