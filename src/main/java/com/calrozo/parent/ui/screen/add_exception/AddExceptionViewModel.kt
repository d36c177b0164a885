/*
 * Sends a request that adds a web-filter exception for one kid and returns it as an Rx Single. The
 * request body carries the kid id and the filter data. The headers carry the parent's bearer token
 * and parent id from preferences, and each is added only when its stored value is non-null.
 */
package com.calrozo.parent.ui.screen.add_exception

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.WebFilterExceptionResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class AddExceptionViewModel : BaseViewModel() {
    fun addWebFilterExceptions(kidId: String, webFilterData: String): Single<WebFilterExceptionResponse> {
        val mapRequest = HashMap<String, Any>()
        mapRequest[Constants.KID_ID] = kidId
        mapRequest[Constants.DATA] = webFilterData

        val mapHeader = HashMap<String, Any>()
        MainApp.dataManager.prefManager.getParentBearerToken()?.let {
            mapHeader[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.getParentId()?.let {
            mapHeader[Constants.LOGIN_ID] = it
        }
        // The network work runs on the IO scheduler and the result is delivered on the Android
        // main thread. These scheduler choices take effect only once the caller subscribes to the
        // returned Single.
        return dataManager?.networkingService?.webFilteringModel?.
                addWebFilterExceptions(mapRequest,mapHeader)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }
}
