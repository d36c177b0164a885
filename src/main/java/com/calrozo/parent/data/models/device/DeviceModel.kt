/*
 * Wraps three device endpoints as RxJava Singles built with Rx2AndroidNetworking. Each method
 * sends an uncached request tagged "DeviceModel" with the caller's parameter and header maps, and
 * parses the response body into its response class. The request runs on the io scheduler, and the
 * result or error is delivered on the Android main thread, so subscribers can update the UI
 * directly.
 */
package com.calrozo.parent.data.models.device

import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.DevicesListResponseDevice
import com.calrozo.parent.pojo.DevicesRemoveResponse
import com.calrozo.parent.pojo.PauseResumeResponseDevice
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class DeviceModel: IDeviceModel {

    override fun fetchDevicesList(
            queryMap: HashMap<String, Any>,
            headerMap: HashMap<String, Any>): Single<DevicesListResponseDevice> {
        // Sends a GET, with every entry of queryMap appended to the URL as a query parameter.
        return Rx2AndroidNetworking.get(ApiList.FETCH_DEVICES)
                .doNotCacheResponse()
                .setTag("DeviceModel")
                .addQueryParameter(queryMap)
                .addHeaders(headerMap)
                .build()
                .getObjectSingle(DevicesListResponseDevice::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun deleteKidDevice(
            queryMap: HashMap<String, Any>,
            headerMap: HashMap<String, Any>): Single<DevicesRemoveResponse> {
        // Also a GET, so the entries of queryMap travel in the URL query string, not in a request
        // body.
        return Rx2AndroidNetworking.get(ApiList.DELETE_DEVICE)
                .doNotCacheResponse()
                .setTag("DeviceModel")
                .addQueryParameter(queryMap)
                .addHeaders(headerMap)
                .build()
                .getObjectSingle(DevicesRemoveResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun playPauseDevice(
            queryMap: HashMap<String, Any>,
            headerMap: HashMap<String, Any>): Single<PauseResumeResponseDevice> {
        // Unlike the other two calls, this uses POST and adds queryMap as form body parameters, so
        // its keys arrive in the request body rather than the URL.
        return Rx2AndroidNetworking.post(ApiList.PAUSE_RESUME_DEVICE)
                .doNotCacheResponse()
                .setTag("DeviceModel")
                .addBodyParameter(queryMap)
                .addHeaders(headerMap)
                .build()
                .getObjectSingle(PauseResumeResponseDevice::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
