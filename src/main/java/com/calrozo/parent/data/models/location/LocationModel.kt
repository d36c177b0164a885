/*
 * Builds location requests with Rx2AndroidNetworking and parses each reply into its response
 * class. The first map becomes URL query parameters, or form body fields for the update, and the
 * second map becomes headers. When the Single is subscribed, the request runs on the io scheduler,
 * and the result or error is delivered on the Android main thread. All three requests share one
 * tag, use high priority and skip the response cache.
 */
package com.calrozo.parent.data.models.location

import com.androidnetworking.common.Priority
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.FetchLocationSettingsResponse
import com.calrozo.parent.pojo.LocationHistoryResponse
import com.calrozo.parent.pojo.UpdateLocationSettingsResponse
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class LocationModel : ILocationModel{

    /**
     * Holds the class's simple name and is set as the tag on every request here, so the networking
     * library can cancel them together by this tag.
     */
    private val TAG = LocationModel::class.java.simpleName

    override fun fetchLocationHistory(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<LocationHistoryResponse> {
        // addQueryParameter adds each map entry to the URL as a query parameter, and addHeaders
        // adds each entry of the second map as a request header.
        return Rx2AndroidNetworking.get(ApiList.FETCH_LOCATION_HISTORY)
                .doNotCacheResponse()
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .addQueryParameter(queryParam)
                .addHeaders(headerParam)
                .build()
                .getObjectSingle(LocationHistoryResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun fetchLocationSettings(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<FetchLocationSettingsResponse> {

        return Rx2AndroidNetworking.get(ApiList.FETCH_LOCATION_SETTINGS)
                .doNotCacheResponse()
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .addQueryParameter(queryParam)
                .addHeaders(headerParam)
                .build()
                .getObjectSingle(FetchLocationSettingsResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateLocationSettings(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<UpdateLocationSettingsResponse> {
       // A POST whose first map is form-encoded into the request body through addBodyParameter
       // rather than into the URL.
       return Rx2AndroidNetworking.post(ApiList.UPDATE_LOCATION_SETTINGS)
                .doNotCacheResponse()
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .addBodyParameter(queryParam)
                .addHeaders(headerParam)
                .build()
                .getObjectSingle(UpdateLocationSettingsResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
