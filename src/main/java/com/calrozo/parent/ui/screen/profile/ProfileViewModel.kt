/*
 * Builds the profile request for the stored parent and returns it as a Single that runs on the io
 * scheduler and delivers on the main thread; the call starts only when subscribed.
 */
package com.calrozo.parent.ui.screen.profile

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.ProfileDetailsResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfileViewModel : BaseViewModel() {
    override fun onNetworkConnectionChanged(connected: Boolean) {
        TODO("not implemented")
    }

    /**
     * The stored parent id goes into both the params and the LOGIN_ID header, each skipped when
     * null; a null data manager, networking service or user model throws NullPointerException here
     * rather than through the Single.
     */
    fun fetchProfileDetails(): Single<ProfileDetailsResponse> {
        val params: HashMap<String, Any> = HashMap()
        val parentId: String? = MainApp.dataManager.prefManager.parentId
        if (parentId != null) {
            params[Constants.PARENT_ID_SETTINGS] = parentId
        }
        val headers: HashMap<String, Any> = HashMap()
        val token = (MainApp.dataManager.prefManager.parentBearerToken)
        token?.let {
            headers[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headers[Constants.LOGIN_ID] = it
        }

        return dataManager?.networkingService?.userModel?.fetchProfileDetails(params, headers)
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?: throw NullPointerException()
    }
}
