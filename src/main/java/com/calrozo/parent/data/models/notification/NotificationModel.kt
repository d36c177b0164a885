/*
 * Implements the notification calls with Rx2AndroidNetworking. Each call builds a request to its
 * endpoint, adds the header map and the query map, skips the response cache, tags the request with
 * the class name and parses the reply into its response class. When subscribed, the Single runs
 * the request on the io scheduler and emits the result or error on the Android main thread. Only
 * clearNotification sets high priority; the other calls keep the library's default priority.
 */
package com.calrozo.parent.data.models.notification

import com.androidnetworking.common.Priority
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.NotificationFetchResponse
import com.calrozo.parent.pojo.NotifyClearResponse
import com.calrozo.parent.pojo.NotifyDeleteResponse
import com.calrozo.parent.pojo.NotifyUpdateSeenResponse
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class NotificationModel : INotificationModel {
    companion object {
        /**
         * Kept in the companion object, so every instance shares one tag and all notification
         * requests can be cancelled together by it.
         */
        private val TAG = NotificationModel::class.java.simpleName
    }

    override fun getNotificationList(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<NotificationFetchResponse> {

       return  Rx2AndroidNetworking.get(ApiList.NOTIFICATION_DETAILS)
                .addHeaders(headerParam)
                .doNotCacheResponse()
                .setTag(TAG)
                .addQueryParameter(queryParam)
                .build()
                .getObjectSingle(NotificationFetchResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateNotifySeen(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<NotifyUpdateSeenResponse> {
        // Although this is a POST, its first map still goes into the URL query string through
        // addQueryParameter, not into the body.
        return Rx2AndroidNetworking.post(ApiList.INDIVIDUAL_NOTIFY_UPDATE)
                .addHeaders(headerParam)
                .doNotCacheResponse()
                .setTag(TAG)
                .addQueryParameter(queryParam)
                .build()
                .getObjectSingle(NotifyUpdateSeenResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    override fun clearNotification(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<NotifyClearResponse> {
        // Clearing is sent as a GET. Adding headers before query parameters only changes the
        // builder order, not which values the request carries.
        return Rx2AndroidNetworking.get(ApiList.CLEAR_NOTIFICATION)
                .addHeaders(headerParam)
                .doNotCacheResponse()
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .addQueryParameter(queryParam)
                .build()
                .getObjectSingle(NotifyClearResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun deleteOneNotification(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>)
            : Single<NotifyDeleteResponse>{
        // Deleting one notification is also a GET, with the notification's identifying values
        // carried in the query map.
        return Rx2AndroidNetworking.get(ApiList.DELETE_NOTIFICATION)
                .addHeaders(headerMap)
                .doNotCacheResponse()
                .setTag(TAG)
                .addQueryParameter(queryMap)
                .build()
                .getObjectSingle(NotifyDeleteResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
