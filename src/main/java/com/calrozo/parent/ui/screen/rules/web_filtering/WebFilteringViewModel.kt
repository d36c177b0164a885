/*
 * Builds authenticated requests for a kid's web filtering: loading the filter data, removing one
 * blocked URL, switching filtering on or off and fetching the kid's details. Each call puts the
 * stored bearer token and parent id in a header map and fills a body map. Both maps go to the web
 * filtering model or, for kid details, the kid model. Results come back as a Single subscribed on
 * the IO scheduler and observed on the Android main thread. The body keys differ per call: the
 * filter fetch sends only the kid id, the cancel only the URL id, and the status update sends the
 * parent under the user id key.
 */
package com.calrozo.parent.ui.screen.rules.web_filtering

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.KidFetchResponse
import com.calrozo.parent.pojo.WebFilteringDataResponse
import com.calrozo.parent.pojo.WebFilteringStatusResponse
import com.calrozo.parent.pojo.cancelweburl.CancelWebUrl
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class WebFilteringViewModel : BaseViewModel() {

    /**
     * This function is inherited from [BaseViewModel]
     * It is not implemented and throws when called
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    /**
     * This function is used to fetch the Webfilteration data from backend
     * @param kidId
     */
    fun fetchWebFilterData(kidId: String): Single<WebFilteringDataResponse> {

        // The body holds only the kid id; the parent is identified through the login id header
        // alone.
        val params = HashMap<String, Any>()
        params[Constants.KID_ID] = kidId

        val headerMap = HashMap<String, Any>()
        val parentBearerToken = MainApp.dataManager.prefManager.parentBearerToken
        parentBearerToken?.let { headerMap[Constants.BEARER] = it }
        val parentId = MainApp.dataManager.prefManager.parentId
        parentId?.let { headerMap[Constants.LOGIN_ID] = it }

        // A null dataManager, service or web filtering model makes the safe-call chain yield null,
        // and the trailing !! then throws NullPointerException here.
        return dataManager?.networkingService?.webFilteringModel
            ?.getWebFilteringSettings(params, headerMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(
                AndroidSchedulers.mainThread()
            )!!
    }

    /**
     * This function is used to cancel the blocked URL
     * @param webId
     */
    fun cancelblockedUrl(webId: String): Single<CancelWebUrl> {
        // The entry is identified by its web id alone, with no kid or parent in the body.
        val params = HashMap<String, Any>()
        params[Constants.WEB_ID] = webId

        val headerMap = HashMap<String, Any>()
        val parentBearerToken = MainApp.dataManager.prefManager.parentBearerToken
        parentBearerToken?.let { headerMap[Constants.BEARER] = it }
        val parentId = MainApp.dataManager.prefManager.parentId
        parentId?.let { headerMap[Constants.LOGIN_ID] = it }

        // A null result from the safe-call chain is cast to a non-null Single, so a missing model
        // throws at this cast instead of returning.
        return dataManager?.networkingService?.webFilteringModel
            ?.cancelWebUrl(params, headerMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(
                AndroidSchedulers.mainThread()
            ) as Single<CancelWebUrl>
    }

    /**
     * This function is used to update the status of WebFilteration
     * @param kidId
     * @param webFilterStatus
     */
    fun updateWebFilterStatus(
        kidId: String,
        webFilterStatus: String
    ):
            Single<WebFilteringStatusResponse> {

        val params = HashMap<String, Any>()
        params[Constants.KID_ID] = kidId
        val parentId = MainApp.dataManager.prefManager.parentId
        // Here the parent id goes under the user id key, not the settings parent key used by
        // fetchKidDetails.
        parentId?.let { params[Constants.USER_ID] = it }
        // The status string is sent as given, even when empty. The location settings update
        // instead drops empty values.
        params[Constants.BUTTON_STATUS] = webFilterStatus

        val headerMap = HashMap<String, Any>()
        val parentBearerToken = MainApp.dataManager.prefManager.parentBearerToken
        parentBearerToken?.let { headerMap[Constants.BEARER] = it }
        val loginId = MainApp.dataManager.prefManager.parentId
        loginId?.let { headerMap[Constants.LOGIN_ID] = it }

        return dataManager?.networkingService?.webFilteringModel
            ?.updateWebFilterStatus(params, headerMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(
                AndroidSchedulers.mainThread()
            )!!
    }

    /**
     * This function is used to fetch the kid details
     * @param kidId
     */
    fun fetchKidDetails(kidId: String): Single<KidFetchResponse> {
        // The body pairs the stored parent id, when present, with the kid id.
        val params = HashMap<String, Any>()
        val parentId = MainApp.dataManager.prefManager.parentId
        parentId?.let { params[Constants.PARENT_ID_SETTINGS] = it }
        params[Constants.KID_ID] = kidId

        val headerMap = HashMap<String, Any>()
        val parentBearerToken = MainApp.dataManager.prefManager.parentBearerToken
        parentBearerToken?.let { headerMap[Constants.BEARER] = it }
        val loginId = MainApp.dataManager.prefManager.parentId
        loginId?.let { headerMap[Constants.LOGIN_ID] = it }

        // Same threading and !! behaviour as the other calls, but the request goes to the kid
        // model.
        return dataManager?.networkingService?.kidModel
            ?.fetchKidDetails(params, headerMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(
                AndroidSchedulers.mainThread()
            )!!
    }
}
