package com.calrozo.parent.data.models.home

import com.calrozo.parent.pojo.DeviceTokenUpdateResponse
import com.calrozo.parent.pojo.HomeResponse

import io.reactivex.Single

import java.util.HashMap

/*Defines signature methods
to fetch Home data and update the device token*/
interface IHomeModel {
    /**
     * This method emits one HomeResponse per subscription, or an error if the request or the
     * parsing fails.
     */
    fun getHomeData(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<HomeResponse>
    fun updateDeviceToken(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<DeviceTokenUpdateResponse>
}
