/*
 * Sends the app-filtering requests as POSTs through Rx2AndroidNetworking. Each method builds one
 * request, parses the JSON reply into its response class and returns a Single that runs on the io
 * scheduler and delivers on the Android main thread. Every request skips the response cache and
 * carries the same tag. Only getAppFilteringSettings sends its first map as query parameters; the
 * other three methods send it as body parameters. The second map always becomes request headers.
 */
package com.calrozo.parent.data.models.app_filter

import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.AppFilteringDataResponse
import com.calrozo.parent.pojo.AppFilteringStatusResponse
import com.calrozo.parent.pojo.AppUpdateResponse
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppFilteringModel : IAppFilteringModel {
    /**
     * The class's simple name, set as the tag on all four requests, so they share one tag.
     */
    private val TAG: String = AppFilteringModel::class.java.getSimpleName()
    override fun getAppFilteringSettings(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<AppFilteringDataResponse> {
        // The map goes into the query string here, unlike the iOS variant below, which posts it in
        // the body.
        return Rx2AndroidNetworking.post(ApiList.FETCH_APP_FILTERING_DATA)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryParam)
            .addHeaders(headerParam)
            .build()
            .getObjectSingle(AppFilteringDataResponse::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same response type as getAppFilteringSettings, but it posts to a separate endpoint and puts
     * the map in the request body.
     */
    override fun getAppFilteringSettingsForIos(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<AppFilteringDataResponse> {
        return Rx2AndroidNetworking.post(ApiList.FETCH_APP_FILTERING_DATA_FOR_IOS)
            .doNotCacheResponse()
            .setTag(TAG).addBodyParameter(queryParam)
            .addHeaders(headerParam)
            .build()
            .getObjectSingle(AppFilteringDataResponse::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns an AppUpdateResponse; the map is sent as body parameters to UPDATE_APP_FILTER.
     */
    override fun setAppEnableDisable(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<AppUpdateResponse> {
        return Rx2AndroidNetworking.post(ApiList.UPDATE_APP_FILTER )
            .doNotCacheResponse()
            .setTag(TAG)
            .addBodyParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(AppUpdateResponse::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Posts the map as body parameters to SET_APP_FILTERING_STATUS and parses the reply into
     * AppFilteringStatusResponse.
     */
    override fun updateAppFilterStatus(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<AppFilteringStatusResponse> {
        return Rx2AndroidNetworking.post(ApiList.SET_APP_FILTERING_STATUS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addBodyParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(AppFilteringStatusResponse::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
