/*
 * Builds and sends three network requests for the pending-approval screen: the pending chores for
 * one kid on one date, the approval of one completed chore, and the details of one kid. Each
 * method fills a params map with its request fields and a header map with the stored bearer token
 * and parent id. It then hands both maps to a networking model reached through dataManager. The
 * resulting Single does its work on the io scheduler and delivers results on the Android main
 * thread.
 */
package com.calrozo.parent.ui.screen.pending_for_approval

import android.util.Log

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.ChoreApproveResponse
import com.calrozo.parent.pojo.KidFetchResponse
import com.calrozo.parent.pojo.SlotChoreResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PendingForApprovalViewModel : BaseViewModel() {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    /**
     * The kid id and date go in as given, with no checks; the parent id is added under USER_ID
     * only when it is stored.
     */
    fun getPendingApproveChoreData(
        kidId: String,
        date: String
    ): Single<SlotChoreResponse> {
        val paramsMap = HashMap<String, Any>()
        // A null parent id leaves the key out of the map instead of sending a null value, so the
        // request goes out without it.
        MainApp.dataManager!!.prefManager.parentId?.let {
            paramsMap[Constants.USER_ID] = it
        }

        paramsMap[Constants.KID_ID] = kidId
        paramsMap[Constants.DATE] = date
        val headerMap = HashMap<String, Any>()

        // The bearer token and LOGIN_ID headers are built the same way in all three methods, and
        // each is left out when its stored value is null.
        MainApp.dataManager!!.prefManager.parentBearerToken?.let {
            headerMap[Constants.BEARER] = it
        }
        MainApp.dataManager!!.prefManager.parentId?.let {
            headerMap[Constants.LOGIN_ID] = it
        }
        // Only the header names are logged; values hold the bearer token
        Log.w("getPendingApproveChoreData", "headerMap => ${headerMap.keys}")
        // subscribeOn moves the request off the main thread; observeOn hands results back on the
        // main thread, so subscribers can update views.
        return dataManager?.networkingService?.slotChoreModel?.getPendingApproveChoreData(
            paramsMap,
            headerMap
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    /**
     * The only body field is the completed-chore id; the parent's identity reaches the server only
     * through the headers.
     */
    fun approveChoreComplete(choreCompleteId: Int): Single<ChoreApproveResponse> {
        val paramsMap = HashMap<String, Any>()
        paramsMap[Constants.CHORE_COMPLETE_ID] = choreCompleteId

        val headerMap = HashMap<String, Any>()

        MainApp.dataManager!!.prefManager.parentBearerToken?.let {
            headerMap[Constants.BEARER] = it
        }
        MainApp.dataManager!!.prefManager.parentId?.let {
            headerMap[Constants.LOGIN_ID] = it
        }
        return dataManager?.networkingService?.slotChoreModel?.choreCompleteApprove(
            paramsMap,
            headerMap
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    /**
     * Here the parent id goes under PARENT_ID_SETTINGS rather than USER_ID.
     */
    fun fetchKidDetails(kidId: String): Single<KidFetchResponse> {
        val paramsMap = HashMap<String, Any>()
        MainApp.dataManager!!.prefManager.parentId?.let {
            paramsMap[Constants.PARENT_ID_SETTINGS] = it
        }
        paramsMap[Constants.KID_ID] = kidId
        val headerMap = HashMap<String, Any>()

        MainApp.dataManager!!.prefManager.parentBearerToken?.let {
            headerMap[Constants.BEARER] = it
        }
        MainApp.dataManager!!.prefManager.parentId?.let {
            headerMap[Constants.LOGIN_ID] = it
        }
        return dataManager?.networkingService?.kidModel?.fetchKidDetails(paramsMap, headerMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }
}
