/*
 * Builds the two requests the report screen needs: a kid's report over a chosen duration, and that
 * kid's details. Both read the parent id and bearer token from the preference manager at call time
 * and add the kid id. Each returns a Single that runs on the io scheduler and delivers on the main
 * thread.
 */
package com.calrozo.parent.ui.screen.report

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.KidFetchResponse
import com.calrozo.parent.pojo.ReportsResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReportViewModel : BaseViewModel() {
    override fun onNetworkConnectionChanged(connected: Boolean) {
        TODO("not implemented")
    }

    /**
     * durTime is sent unchanged as DURATION_TIME, and the returned Single's item type is nullable,
     * unlike fetchKidDetails.
     */
    fun fetchReportDetails(kidId: String, durTime: String): Single<ReportsResponse?> {
        val params: HashMap<String, Any> = HashMap()
        val parentId: String? = MainApp.dataManager.prefManager.parentId
        if (parentId != null) {
            params[Constants.PARENT_ID_SETTINGS] = parentId
        }
        params[Constants.KID_ID] = kidId
        params[Constants.DURATION_TIME] = durTime

        val headers: HashMap<String, Any> = HashMap()
        val token = (MainApp.dataManager.prefManager.parentBearerToken)
        token?.let {
            headers[Constants.BEARER] = it
        }
        // The parent id is sent twice, as a param and as the LOGIN_ID header, each only when one
        // is stored.
        MainApp.dataManager.prefManager.parentId?.let {
            headers[Constants.LOGIN_ID] = it
        }

        return dataManager?.networkingService?.reportModel?.fetchReportsList(params, headers)
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?: throw NullPointerException()
    }

    fun fetchKidDetails(kidId: String): Single<KidFetchResponse> {
        val params: HashMap<String, Any> = HashMap()
        val parentId: String? = MainApp.dataManager.prefManager.parentId
        if (parentId != null) {
            params[Constants.PARENT_ID_SETTINGS] = parentId
        }
        params[Constants.KID_ID] = kidId

        val headers: HashMap<String, Any> = HashMap()
        val token = (MainApp.dataManager.prefManager.parentBearerToken)
        token?.let {
            headers[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headers[Constants.LOGIN_ID] = it
        }
        // A null data manager, networking service or kid model throws NullPointerException at call
        // time, not as an error on the Single.
        return dataManager?.networkingService?.kidModel?.fetchKidDetails(params, headers)
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?: throw NullPointerException()
    }
}
