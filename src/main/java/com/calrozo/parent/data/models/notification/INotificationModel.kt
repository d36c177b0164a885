/*
 * Declares the notification calls that fetch the list, mark a notification seen, clear
 * notifications and delete a single one, each returning its parsed response as an RxJava Single.
 */
package com.calrozo.parent.data.models.notification

import com.calrozo.parent.pojo.NotificationFetchResponse
import com.calrozo.parent.pojo.NotifyClearResponse
import com.calrozo.parent.pojo.NotifyDeleteResponse
import com.calrozo.parent.pojo.NotifyUpdateSeenResponse

import io.reactivex.Single

import java.util.HashMap

/**
 * Notification endpoints; the first map of each call is sent as query parameters and the second as
 * headers.
 */
interface INotificationModel {

    fun getNotificationList(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<NotificationFetchResponse>

    fun updateNotifySeen(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>)
            : Single<NotifyUpdateSeenResponse>

    fun clearNotification(queryParam: HashMap<String, Any> , headerParam: HashMap<String, Any>)
    :Single<NotifyClearResponse>

    /**
     * The maps are named queryMap and headerMap here but play the same roles as in the other
     * calls.
     */
    fun deleteOneNotification(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>)
    :Single<NotifyDeleteResponse>

}
