package com.calrozo.parent.data.models.notification

import com.calrozo.parent.pojo.NotificationFetchResponse
import com.calrozo.parent.pojo.NotifyClearResponse
import com.calrozo.parent.pojo.NotifyDeleteResponse
import com.calrozo.parent.pojo.NotifyUpdateSeenResponse

import io.reactivex.Single

import java.util.HashMap

/**
 * Notification endpoints; implementations name the first map as query or body data and the second
 * as headers, whatever the names say here.
 */
interface INotificationModel {

    fun getNotificationList(pathParam: HashMap<String, Any>, bodyParam: HashMap<String, Any>)
            : Single<NotificationFetchResponse>

    /**
     * The implementation sends the first map as URL query parameters, even though the request is a
     * POST.
     */
    fun updateNotifySeen(pathParam: HashMap<String, Any>, bodyParam: HashMap<String, Any>)
            : Single<NotifyUpdateSeenResponse>

    /**
     * Clearing is done with a GET request carrying query parameters.
     */
    fun clearNotification(pathParam: HashMap<String, Any> , bodyParam: HashMap<String, Any>)
    :Single<NotifyClearResponse>

    /**
     * queryMap identifies the one notification to remove.
     */
    fun deleteOneNotification(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>)
    :Single<NotifyDeleteResponse>

}
