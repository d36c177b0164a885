/*
 * Builds the request for the parent's profile details and returns it as a Single from the user
 * model. Body and header maps are filled from stored preferences, and any value that is null is
 * left out rather than sent. The request is subscribed on the io scheduler and its result is
 * observed on the Android main thread.
 */
package com.calrozo.parent.ui.screen.home.navigation

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.ProfileDetailsResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NavigationViewModel : BaseViewModel() {

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    fun fetchProfileDetails(): Single<ProfileDetailsResponse> {
        val dataToSend = HashMap<String, Any>()

        val parentId = MainApp.getDataManager().prefManager.parentId

        parentId?.let {
            dataToSend[Constants.PARENT_ID_SETTINGS] = it
        }

        val headers = HashMap<String, Any>()

        val parentBearerToken = MainApp.getDataManager().prefManager.parentBearerToken

        parentBearerToken?.let {
            headers[Constants.BEARER] = it
        }

        // The same stored parent id fills both the body and the LOGIN_ID header, so with no stored
        // id both keys are absent.
        MainApp.getDataManager().prefManager.parentId?.let {
            headers[Constants.LOGIN_ID] = it
        }

        return dataManager?.networkingService?.userModel?.fetchProfileDetails(dataToSend, headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }
}
