/*
 * Builds the password-related server calls for these screens. Each method puts its parameters and
 * headers into HashMaps and passes them to the user model of the networking service. It returns a
 * Single that subscribes on the IO scheduler and delivers on the Android main thread. The parent
 * id and bearer token are read from the shared pref manager.
 */
package com.calrozo.parent.ui.screen.reset_password

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.ChangePasswordResponse
import com.calrozo.parent.pojo.ProfileDetailsResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangePasswordModel : BaseViewModel() {


    /**
     * Method which api call for profile details
     */
    fun fetchProfileDetails(): Single<ProfileDetailsResponse> {
        val queryMap = HashMap<String, Any>()
        // The parent id is added only when it is non-null; a missing id leaves out both this query
        // entry and the LOGIN_ID header.
        MainApp.dataManager.prefManager.parentId?.let { queryMap.put(Constants.PARENT_ID_SETTINGS, it) }
        val headerMap = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentBearerToken?.let { headerMap.put(Constants.BEARER, it) }
        MainApp.dataManager.prefManager.parentId?.let { headerMap.put(Constants.LOGIN_ID, it) }

        // If dataManager, networkingService or userModel is null the chain yields null, and !!
        // then throws NullPointerException.
        return dataManager?.networkingService
            ?.userModel
            ?.fetchProfileDetails(queryMap, headerMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    /**
     * Method which api call for change password
     */
    fun changePassword( password:String): Single<ChangePasswordResponse> {
        val queryMap = HashMap<String, Any>()
        // The same value goes under both keys, so the confirmation always equals the password the
        // activity already compared.
        queryMap.put(Constants.PASSWORD, password)
        queryMap.put(Constants.CONFIRM, password)
        val headerMap = HashMap<String, Any>()
        headerMap.put(Constants.SECRET, "YOUR_API_SECRET")
        headerMap.put(Constants.PUBLIC, "456")
        // These headers are always present; the string template turns a null token or id into the
        // text "null".
        headerMap.put(Constants.BEARER, "${MainApp.dataManager.prefManager.parentBearerToken}")
        headerMap.put(Constants.LOGIN_ID, "${MainApp.dataManager.prefManager.parentId}")

        return dataManager?.networkingService
            ?.userModel
            ?.changePassword(queryMap, headerMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }
}
