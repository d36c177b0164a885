/*
 * Implements the web filtering calls with Rx2AndroidNetworking. Each method builds one request to
 * an ApiList endpoint, attaches the caller's query and header maps, and returns a Single that
 * parses the JSON reply into its response class. Settings are read with GET, while status updates,
 * exception inserts and URL cancels use POST. Every request carries the same TAG, runs on the io
 * scheduler and delivers its result on the Android main thread.
 */
package com.calrozo.parent.data.models.web_filtering

import com.rx2androidnetworking.Rx2ANRequest
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.WebFilterExceptionResponse
import com.calrozo.parent.pojo.WebFilteringDataResponse
import com.calrozo.parent.pojo.WebFilteringStatusResponse
import com.calrozo.parent.pojo.cancelweburl.CancelWebUrl
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class WebFilteringModel : IWebFilteringModel {
    /**
     * All four requests share this tag, so they can be cancelled together by tag through
     * AndroidNetworking.
     */
    private val TAG: String = WebFilteringModel::class.java.simpleName

    override fun getWebFilteringSettings(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<WebFilteringDataResponse> {
        // doNotCacheResponse makes each call reach the server instead of reusing a stored reply.
        val request: Rx2ANRequest = Rx2AndroidNetworking.get(ApiList.WEB_FILTERING_SETTINGS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryParam)
            .addHeaders(headerParam)
            .build()
        // Nothing is sent until the Single is subscribed. The call then runs on an io thread, and
        // its success or error arrives on the main thread, so UI code can handle it directly.
        return request.getObjectSingle(WebFilteringDataResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    override fun updateWebFilterStatus(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<WebFilteringStatusResponse> {
        // Even though this is a POST, the maps go into the URL query string, not a form body.
        val request: Rx2ANRequest = Rx2AndroidNetworking.post(ApiList.WEB_FILTERING_UPDATE)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
        return request.getObjectSingle(WebFilteringStatusResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun addWebFilterExceptions(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<WebFilterExceptionResponse> {
        val request: Rx2ANRequest = Rx2AndroidNetworking.post(ApiList.INSERT_WEB_FILTERING_DATA)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
        return request.getObjectSingle(WebFilterExceptionResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    override fun cancelWebUrl(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<CancelWebUrl> {
        val request: Rx2ANRequest = Rx2AndroidNetworking.post(ApiList.CANCELWEBRULDATA)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
        return request.getObjectSingle(CancelWebUrl::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
