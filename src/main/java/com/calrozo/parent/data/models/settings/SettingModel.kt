/*
 * Implements the settings contract with Rx2AndroidNetworking. Notification updates go out as an
 * uncached POST and settings are read with an uncached GET. Each response is parsed into its own
 * type, the request runs on the IO scheduler, and the result is observed on the main thread.
 */
package com.calrozo.parent.data.models.settings

import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.FetchSettingResponse
import com.calrozo.parent.pojo.UpdateNotifyResponse
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingModel : ISettingModel {

    /**
     * The class name tags every request, so those requests can be cancelled as a group.
     */
    private val TAG = SettingModel::class.java.simpleName

    override fun updateSettingsNotify(
        queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>
    ): Single<UpdateNotifyResponse?> {

        return Rx2AndroidNetworking
            .post(ApiList.UPDATE_NOTIFY_SETTINGS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addBodyParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(UpdateNotifyResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun fetchSettings(
        queryParam: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<FetchSettingResponse?> {

        return Rx2AndroidNetworking
            .get(ApiList.FETCH_SETTINGS_DETAILS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryParam)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(FetchSettingResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

}
