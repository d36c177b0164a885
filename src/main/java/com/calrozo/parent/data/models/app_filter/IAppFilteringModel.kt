/*
 * Declares four app-filtering network calls. Each takes a parameter map and a header map and
 * returns an RxJava Single of its response type.
 */
package com.calrozo.parent.data.models.app_filter

import com.calrozo.parent.pojo.AppFilteringDataResponse
import com.calrozo.parent.pojo.AppFilteringStatusResponse
import com.calrozo.parent.pojo.AppUpdateResponse

import io.reactivex.Single

interface IAppFilteringModel {
    fun getAppFilteringSettings(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<AppFilteringDataResponse>

    /**
     * Returns the same AppFilteringDataResponse type as getAppFilteringSettings, so callers handle
     * both results alike.
     */
    fun getAppFilteringSettingsForIos(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<AppFilteringDataResponse>

    fun setAppEnableDisable(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<AppUpdateResponse>

    /**
     * Its Single yields AppFilteringStatusResponse, a different type from setAppEnableDisable's
     * AppUpdateResponse.
     */
    fun updateAppFilterStatus(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<AppFilteringStatusResponse>
}
