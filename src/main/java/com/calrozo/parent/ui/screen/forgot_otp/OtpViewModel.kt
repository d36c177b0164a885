/*
 * Builds the two authenticated requests for the code-entry step: loading the parent's profile and
 * submitting an email together with its code. Each method fills a body map with the request
 * fields. It then adds the stored bearer token and parent id as headers, but only when preferences
 * hold them, and passes both maps to the user networking model. The returned Single does its
 * network work on the io scheduler and delivers its result on the Android main thread, so
 * subscribers can update views directly.
 */
package com.calrozo.parent.ui.screen.forgot_otp

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.OtpResponse
import com.calrozo.parent.pojo.ProfileDetailsResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OtpViewModel : BaseViewModel() {


    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    fun fetchProfileDetails(): Single<ProfileDetailsResponse> {
        val bodyData: HashMap<String, Any> = HashMap()
        // The parent id goes into the body under the settings key; when preferences hold no id,
        // the body is sent empty.
        MainApp.dataManager.prefManager.parentId?.let {
            bodyData.put(Constants.PARENT_ID_SETTINGS, it)
        }
        val headers: HashMap<String, Any> = HashMap()
        // A missing token or id leaves that header out rather than adding a null value.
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

    fun submitOtp(email: String, otp: String): Single<OtpResponse> {
        val bodyData: HashMap<String, Any> = HashMap()
        // The email and the code are put in the body exactly as given; no format or length check
        // happens here.
        bodyData.put(Constants.EMAIL, email)
        bodyData.put(Constants.OTP, otp)
        val headers: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headers.put(Constants.BEARER, it)
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headers.put(Constants.LOGIN_ID, it)
        }
        return dataManager?.networkingService?.userModel?.submitOtp(bodyData, headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }
}
