package com.calrozo.parent.ui.screen.rules.games_apps

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.AppUpdateResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Requests of the games and apps rule: allowing or blocking one app on the kid's device.
 */
class GamesAppsViewModel : BaseViewModel() {

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
    }

    /**
     * Sets one app of the kid's device to allowed ("1") or blocked ("0").
     */
    fun setAppEnableDisable(kidId: String, appId: String, status: String): Single<AppUpdateResponse> {
        val params = HashMap<String, Any>()
        params[Constants.KID_ID] = kidId
        params[Constants.ID] = appId
        params[Constants.IS_ENABLED] = status

        val headers = HashMap<String, Any>()
        MainApp.dataManager.prefManager.parentBearerToken?.let { headers[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { headers[Constants.LOGIN_ID] = it }

        return dataManager.networkingService.appFilteringModel.setAppEnableDisable(params, headers)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
