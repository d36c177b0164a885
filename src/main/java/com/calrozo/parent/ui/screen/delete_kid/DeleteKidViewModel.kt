/*
 * Builds the request bodies and headers for the delete-kid screen and returns Singles that run on
 * the io scheduler and deliver on the main thread. Both requests read the parent id and bearer
 * token from prefManager; a missing value simply leaves its key out, and the parent id goes in
 * both body and header.
 */
package com.calrozo.parent.ui.screen.delete_kid

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.DeleteChildResponse
import com.calrozo.parent.pojo.DeleteKidResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteKidViewModel : BaseViewModel() {
    fun getKidData(curDate: String): Single<DeleteKidResponse> {
        val bodyMap: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentId?.let { bodyMap[Constants.PARENT] = it }
        bodyMap[Constants.DATE] = curDate
        val headerMap: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let { headerMap[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { headerMap[Constants.LOGIN_ID] = it }
        // The !! gives the non-null return type, so a null anywhere in the networking chain throws
        // here instead of returning.
        return dataManager?.networkingService?.kidModel?.getKidData(bodyMap, headerMap)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
    }
    fun deleteChild(kidId: String, deviceImei: String): Single<DeleteChildResponse> {
        val bodyMap: HashMap<String, Any> = HashMap()
        bodyMap[Constants.KID_ID] = kidId
        bodyMap[Constants.DEVICE_IMEI] = deviceImei
        // The parent id is sent under USER_ID in this body, not under PARENT.
        MainApp.dataManager.prefManager.parentId?.let { bodyMap[Constants.USER_ID] = it }
        val headerMap: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let { headerMap[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { headerMap[Constants.LOGIN_ID] = it }
        return dataManager?.networkingService?.homeModel?.deleteChild(bodyMap, headerMap)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
    }

    /**
     * Connection changes are ignored on this screen.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }
}
