/*
 * Builds the two account requests, loading profile details and resetting a password, and returns
 * each as a Single that subscribes on the IO scheduler and delivers on the Android main thread.
 * Both methods read the stored bearer token and parent id again on every call and put them in the
 * header map. Any stored value that is null is left out of the maps rather than sent.
 */
package com.calrozo.parent.ui.screen.reset_password

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.ProfileDetailsResponse
import com.calrozo.parent.pojo.ResetPasswordResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class ResetPasswordModel : BaseViewModel() {


    /**
     * The parent id goes into the query under the settings key and also into the headers as the
     * login id.
     */
    fun fetchProfileDetails(): Single<ProfileDetailsResponse> {
        val queryMap = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentId?.let {
            queryMap[Constants.PARENT_ID_SETTINGS] = it
        }

        val headerMap = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headerMap[Constants.BEARER] = it
        }

        MainApp.dataManager.prefManager.parentId?.let {
            headerMap[Constants.LOGIN_ID] = it
        }

        // The !! throws a NullPointerException at once if dataManager, its networking service or
        // its user model is null, instead of returning a null Single.
        return dataManager?.networkingService?.userModel?.fetchProfileDetails(queryMap,headerMap)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())!!

    }

    /**
     * The one password is sent as both the new and the confirmed password, so any check that the
     * two match must happen before this call.
     */
    fun resetPassword(email: String, password: String): Single<ResetPasswordResponse> {
        val queryMap = HashMap<String, Any>()
        queryMap[Constants.EMAIL] = email
        queryMap[Constants.NEW_PASSWORD] = password
        queryMap[Constants.CONF_PASSWORD] = password

        val headerMap = HashMap<String, Any>()

        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headerMap[Constants.BEARER] = it
        }

        MainApp.dataManager.prefManager.parentId?.let {
            headerMap[Constants.LOGIN_ID] = it
        }

        return dataManager?.networkingService?.userModel?.resetPassword(queryMap, headerMap)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

}
