/*
 * Declares the location calls, each taking one map of request values and one map of headers and
 * returning the parsed server reply as an RxJava Single.
 */
package com.calrozo.parent.data.models.location

import com.calrozo.parent.pojo.FetchLocationSettingsResponse
import com.calrozo.parent.pojo.LocationHistoryResponse
import com.calrozo.parent.pojo.UpdateLocationSettingsResponse

import io.reactivex.Single

import java.util.HashMap

interface ILocationModel{
    fun fetchLocationHistory(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<LocationHistoryResponse>

    fun fetchLocationSettings(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<FetchLocationSettingsResponse>

    /**
     * LocationModel sends this call's first map as form body fields, not as query parameters.
     */
    fun updateLocationSettings(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<UpdateLocationSettingsResponse>

}
