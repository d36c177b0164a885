/*
 * Declares the four web filtering server calls. Each takes a map of query values and a map of
 * headers, and returns an RxJava Single that emits one parsed response or an error.
 */
package com.calrozo.parent.data.models.web_filtering

import com.calrozo.parent.pojo.WebFilterExceptionResponse
import com.calrozo.parent.pojo.WebFilteringDataResponse
import com.calrozo.parent.pojo.WebFilteringStatusResponse
import com.calrozo.parent.pojo.cancelweburl.CancelWebUrl

import io.reactivex.Single

import java.util.HashMap

/**
 * Implemented by WebFilteringModel, which sends each call as a fresh, uncached request.
 */
interface IWebFilteringModel {
    fun getWebFilteringSettings(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>): Single<WebFilteringDataResponse>
    fun updateWebFilterStatus(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<WebFilteringStatusResponse>
    fun addWebFilterExceptions(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<WebFilterExceptionResponse>
    fun cancelWebUrl(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<CancelWebUrl>
}
