/*
 * Builds the request body and auth headers from stored parent preferences and returns network
 * Singles for one kid's report details and for the kid's profile. Both methods follow the same
 * steps. They fill a body map with the parent id (when stored), the kid id and any method-specific
 * fields. They fill a headers map with the bearer token and login id. They then call a networking
 * model and return its Single with threading already set.
 */
package com.calrozo.parent.ui.screen.report_details

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.KidFetchResponse
import com.calrozo.parent.pojo.ReportsResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReportDetailsViewModel: BaseViewModel() {

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    /**
     * The kid id, duration and report type strings go into the body unchanged, alongside the
     * parent id.
     */
    fun fetchReportDetails(
        kidId: String,
        durTime: String,
        typeId: String
    ): Single<ReportsResponse?> {
        val map = HashMap<String, Any>()
        val parentId = MainApp.dataManager.prefManager.parentId
        // The parent id is added only when preferences hold one, so the body may carry just the
        // kid, duration and type keys.
        if (parentId != null) {
            map[Constants.PARENT_ID_SETTINGS] = parentId
        }
        map[Constants.KID_ID] = kidId
        map[Constants.DURATION_TIME] = durTime
        map[Constants.REPORT_TYPE_ID] = typeId

        val headers = HashMap<String, Any>()

        val parentToken = MainApp.dataManager.prefManager.parentBearerToken
        if (parentToken != null) {
            headers[Constants.BEARER] = parentToken
        }

        // The login id header is the same stored parentId that goes into the body, read from
        // preferences a second time.
        val loginId = MainApp.dataManager.prefManager.parentId
        if (loginId != null) {
            headers[Constants.LOGIN_ID] = loginId
        }

        // The call runs on the io scheduler and its result is delivered on the Android main
        // thread, so subscribers can update views directly.
        return dataManager?.networkingService?.reportModel?.individualReportsDetails(map, headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    /**
     * Same body and header assembly as fetchReportDetails, but the body holds only the parent and
     * kid ids and the call goes to the kid model.
     */
    fun fetchKidDetails(kidId: String): Single<KidFetchResponse> {
        val map = HashMap<String, Any>()
        val parentId = MainApp.dataManager.prefManager.parentId
        if (parentId != null) {
            map[Constants.PARENT_ID_SETTINGS] = parentId
        }
        map[Constants.KID_ID] = kidId
        val headers = HashMap<String, Any>()
        val parentToken = MainApp.dataManager.prefManager.parentBearerToken
        if (parentToken != null) {
            headers[Constants.BEARER] = parentToken
        }

        val loginId = MainApp.dataManager.prefManager.parentId
        if (loginId != null) {
            headers[Constants.LOGIN_ID] = loginId
        }

        return dataManager?.networkingService?.kidModel?.fetchKidDetails(
            map,
            headers
        )?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

}
