/*
 * Builds the parent signup request and stores the signed-up parent's details in preferences.
 * signupParent packs the four form values into a body map and two credential entries into a header
 * map, then passes both to the user model's signupParent call. It returns the resulting Single,
 * which runs on the io scheduler and delivers on the Android main thread.
 * saveUserInSharedPreference writes the fields of the first returned user, plus a bearer token,
 * into the preference manager.
 */
package com.calrozo.parent.ui.screen.upgrde_premium

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.SignupResponse
import com.calrozo.parent.pojo.UserDetails
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpgradePremiumViewModel : BaseViewModel() {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    /**
     * Keys for the body come from Constants, so the server-side field names are decided there
     * rather than here.
     */
    fun signupParent(email: String, name: String, password: String, kids: Int): Single<SignupResponse> {
        val params: HashMap<String, Any> = HashMap()
        params[Constants.EMAIL] = email
        params[Constants.NAME] = name
        params[Constants.PASSWORD] = password
        params[Constants.KIDS] = kids

        val headers: HashMap<String, Any> = HashMap()
        headers[Constants.PUBLIC] = "YOUR_PUBLIC_KEY"
        headers[Constants.SECRET] = "YOUR_API_SECRET"

        // The !! turns a null from any link of the safe-call chain (no dataManager, service or
        // userModel) into a NullPointerException here instead of returning null.
        return (dataManager?.networkingService?.userModel?.signupParent(params, headers)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread()))!!
    }

    /**
     * Login status is set to true whatever is passed; every other value comes from data[0], and a
     * null userDetails or field passes null to its setter.
     */
    fun saveUserInSharedPreference(userDetails: UserDetails?, bearer: String?) {
        MainApp.dataManager.prefManager.setLoginStatus(true)
        MainApp.dataManager.prefManager.setParentEmailId(userDetails?.data?.get(0)?.email)
        MainApp.dataManager.prefManager.setParentId(userDetails?.data?.get(0)?.userId)
        // noOfKids is converted with toInt before being stored as the maximum number of kids.
        MainApp.dataManager.prefManager.setNoOfMaxKids(userDetails?.data?.get(0)?.noOfKids?.toInt())
        MainApp.dataManager.prefManager.setParentName(userDetails?.data?.get(0)?.name)
        MainApp.dataManager.prefManager.setParentBearerToken(bearer)
        MainApp.dataManager.prefManager.planId = userDetails?.data?.get(0)?.planId
    }

}
