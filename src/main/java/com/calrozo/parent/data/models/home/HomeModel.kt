/*
 * Builds the home-screen network calls as RxJava Singles: each sends an uncached request tagged
 * "HomeModel" with the caller's query and header maps, then parses the body into a response class.
 * Requests run on the io scheduler, and results are delivered on the main thread. Only getHomeData
 * and updateDeviceToken come from IHomeModel; deleteChild exists only on this class.
 */
package com.calrozo.parent.data.models.home

import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.DeleteChildResponse
import com.calrozo.parent.pojo.DeviceTokenUpdateResponse
import com.calrozo.parent.pojo.HomeResponse
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/*Implements IHomeModel Contract for
fetching Home responses*/
class HomeModel : IHomeModel {

    override fun getHomeData(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<HomeResponse> {
        return Rx2AndroidNetworking.get(ApiList.PARENT_HOME)
                .doNotCacheResponse()
                .setTag("HomeModel")
                .addQueryParameter(queryMap)
                .addHeaders(headerMap)
                .build()
                .getObjectSingle(HomeResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Not an override, so a caller holding only an IHomeModel reference cannot reach it and needs
     * the HomeModel type.
     */
    fun deleteChild(
            queryMap: HashMap<String, Any>,
            headerMap: HashMap<String, Any>): Single<DeleteChildResponse> {
        return Rx2AndroidNetworking.get(ApiList.DELETE_CHILD)
                .doNotCacheResponse()
                .setTag("HomeModel")
                .addQueryParameter(queryMap)
                .addHeaders(headerMap)
                .build()
                .getObjectSingle(DeleteChildResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateDeviceToken(
            queryMap: HashMap<String, Any>,
            headerMap: HashMap<String, Any>): Single<DeviceTokenUpdateResponse> {
        // Although this is a POST, the map is added with addQueryParameter, so its entries go into
        // the URL query string and the body carries none of them.
        return Rx2AndroidNetworking.post(ApiList.UPDATE_DEVICE_TOKEN)
                .doNotCacheResponse()
                .setTag("HomeModel")
                .addQueryParameter(queryMap)
                .addHeaders(headerMap)
                .build()
                .getObjectSingle(DeviceTokenUpdateResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
