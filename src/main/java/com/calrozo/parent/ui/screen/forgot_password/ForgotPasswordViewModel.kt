/*
 * Builds the authenticated requests behind the forgot-password screen: a profile fetch and a
 * reset-code request for an email. Each method puts its fields into a body map. It then adds the
 * stored bearer token and parent id as headers only when preferences hold them, and passes both
 * maps to the user networking model. The resulting Single runs on the io scheduler and delivers
 * its result on the main thread, where the screen's subscribers dismiss the loader and update
 * views.
 */
package com.calrozo.parent.ui.screen.forgot_password

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.ForgotPasswordResponse
import com.calrozo.parent.pojo.ProfileDetailsResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ForgotPasswordViewModel : BaseViewModel() {


    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    fun fetchProfileDetails(): Single<ProfileDetailsResponse> {
        val bodyData: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentId?.let {
            // The parent id is sent in the body under the settings key, and as the login header
            // further down.
            bodyData.put(Constants.PARENT_ID_SETTINGS, it)
        }
        val headers: HashMap<String, Any> = HashMap()
        // Each header is added only when its preference value is non-null; otherwise the request
        // goes out without it.
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headers.put(Constants.BEARER, it)
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headers.put(Constants.LOGIN_ID, it)
        }
        return dataManager?.networkingService?.userModel?.fetchProfileDetails(bodyData, headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    fun forgotPassword(email: String): Single<ForgotPasswordResponse> {
        val bodyData: HashMap<String, Any> = HashMap()
        // Only the email goes in the body; the screen has already checked that it is non-empty and
        // well formed.
        bodyData.put(Constants.EMAIL, email)
        val headers: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headers.put(Constants.BEARER, it)
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headers.put(Constants.LOGIN_ID, it)
        }
        return dataManager?.networkingService?.userModel?.forgotPassword(bodyData, headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }
}
