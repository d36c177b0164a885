package com.calrozo.parent.ui.screen.rules.games_apps

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.AppFilteringDataResponse
import com.calrozo.parent.pojo.AppUpdateResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Requests of the games and apps rule: the apps of the kid's device, and allowing or blocking
 * one of them.
 */
class GamesAppsViewModel : BaseViewModel() {

    /**
     * Connection changes need no action on this screen.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
    }

    /**
     * A missing token or parent id leaves that header out instead of sending a null value.
     */
    private fun headers() = HashMap<String, Any>().apply {
        MainApp.dataManager.prefManager.parentBearerToken?.let { this[Constants.BEARER] = it }
        MainApp.dataManager.prefManager.parentId?.let { this[Constants.LOGIN_ID] = it }
    }

    /**
     * The apps that the kid's device reported, each with its allowed ("1") or blocked ("0") state.
     */
    fun fetchApps(kidId: String): Single<AppFilteringDataResponse> =
        dataManager.networkingService.appFilteringModel
            .getAppFilteringSettings(hashMapOf<String, Any>(Constants.KID_ID to kidId), headers())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Sets one app of the kid's device to allowed ("1") or blocked ("0").
     */
    fun setAppEnableDisable(kidId: String, appId: String, status: String): Single<AppUpdateResponse> {
        val params = HashMap<String, Any>()
        params[Constants.KID_ID] = kidId
        params[Constants.ID] = appId
        // The state is sent as the text "1" or "0", not as a boolean.
        params[Constants.IS_ENABLED] = status

        // Work runs on the io scheduler and results arrive on the main thread, so subscribers can
        // touch views directly.
        return dataManager.networkingService.appFilteringModel.setAppEnableDisable(params, headers())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
