/*
 * Builds the two network requests that the dashboard screen needs, the pending-chore count and the
 * kid details. Each request has a body map plus a header map of bearer token and login id read
 * from preferences. Each method returns a Single that runs the call on the IO scheduler and
 * delivers the result on the main thread. Nothing is sent until the caller subscribes.
 */
package com.calrozo.parent.ui.screen.dashboard

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.CountUnapproveResponse
import com.calrozo.parent.pojo.KidFetchResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DashboardViewModel : BaseViewModel() {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    fun getCountUnapproveChore(
        kidId: String,
        currentDate: String
    ): Single<CountUnapproveResponse> {
        //Body param
        val hashMap: HashMap<String, Any> = HashMap()
        hashMap[Constants.KID_ID] = kidId
        hashMap[Constants.DATE] = currentDate
        // Headers param
        val headers = HashMap<String, Any>()
        // A token or id missing from preferences is left out of the headers rather than sent as
        // null.
        MainApp.dataManager.prefManager.getParentBearerToken()?.let {
            headers[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.getParentId()?.let {
            headers[Constants.LOGIN_ID] = it
        }

        // subscribeOn moves the network call off the main thread, and observeOn hands the response
        // back to it so that the activity can touch views.
        return dataManager?.networkingService?.slotChoreModel
            ?.getCountUnapproveChore(hashMap, headers)
            ?.subscribeOn(Schedulers.io())!!
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchKidDetails(kidId: String): Single<KidFetchResponse> {
        // Body Params
        val hashMap: HashMap<String, Any> = HashMap()
        // The parent id goes into both the body and the headers, and each is added only when it is
        // stored.
        MainApp.dataManager.prefManager.parentId?.let {
            hashMap[Constants.PARENT_ID_SETTINGS] = it
        }
        hashMap[Constants.KID_ID]=kidId
        // Headers param
        val headers = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headers[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headers[Constants.LOGIN_ID] = it
        }
        return dataManager?.networkingService?.kidModel
            ?.fetchKidDetails(hashMap, headers)
            ?.subscribeOn(Schedulers.io())!!
            .observeOn(AndroidSchedulers.mainThread())
    }
}
