/*
 * Builds the notification screen's server requests. Each public method puts its arguments into an
 * input map and copies the bearer token and parent id from MainApp's preferences into a header
 * map. It then passes both maps to a networking model. The returned Single subscribes on the io
 * scheduler and delivers on the Android main thread, so callers handle results on the UI thread.
 * Every call builds fresh maps, and the view model keeps no state between calls.
 */
package com.calrozo.parent.ui.screen.notification

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.ChoreApproveResponse
import com.calrozo.parent.pojo.NotificationFetchResponse
import com.calrozo.parent.pojo.NotificationItem
import com.calrozo.parent.pojo.NotifyClearResponse
import com.calrozo.parent.pojo.NotifyDeleteResponse
import com.calrozo.parent.pojo.NotifyUpdateSeenResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Credentials come from MainApp.dataManager, but requests go out through the inherited
 * dataManager's networkingService.
 */
class NotifyViewModel : BaseViewModel() {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    /**
     * Approves a chore completion through slotChoreModel rather than notificationModel, sending
     * the id as an Int under CHORE_COMPLETE_ID.
     */
    fun approveChoreComplete(choreCompleteId: Int): Single<ChoreApproveResponse>? {
        val inputData: HashMap<String, Any> = HashMap()
        inputData[Constants.CHORE_COMPLETE_ID] = choreCompleteId

        val headerData: HashMap<String, Any> = HashMap()
        // A missing token or parent id only leaves that key out of the headers; the request is
        // still built and sent without it.
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headerData[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headerData[Constants.LOGIN_ID] = it
        }
        // Each !! throws NullPointerException if dataManager, networkingService, the model or its
        // result is null. So despite the nullable return type, the method either returns a Single
        // or throws.
        return dataManager?.networkingService?.slotChoreModel?.choreCompleteApprove(
            inputData,
            headerData
        )!!
            .subscribeOn(Schedulers.io())!!
            .observeOn(AndroidSchedulers.mainThread())!!
    }

    /**
     * The parent id is sent twice: in the body under PARENT_ID_SETTINGS and in the headers under
     * LOGIN_ID.
     */
    fun fetchNotifictions(kidId: String): Single<NotificationFetchResponse>? {
        val inputData: HashMap<String, Any> = HashMap()
        inputData[Constants.KID_ID] = kidId
        MainApp.dataManager.prefManager.parentId?.let {
            inputData[Constants.PARENT_ID_SETTINGS] = it
        }
        val headerData: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headerData[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headerData[Constants.LOGIN_ID] = it
        }
        return dataManager?.networkingService?.notificationModel?.getNotificationList(
            inputData,
            headerData
        )!!
            .subscribeOn(Schedulers.io())!!
            .observeOn(AndroidSchedulers.mainThread())!!
    }

    /**
     * Marks one notification as seen by its string id, using the same header rules as the other
     * calls.
     */
    fun updateSeenNotification(notifyId: String): Single<NotifyUpdateSeenResponse>? {
        val inputData: HashMap<String, Any> = HashMap()
        inputData[Constants.NOTIFICATION_ID] = notifyId
        val headerData: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headerData[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headerData[Constants.LOGIN_ID] = it
        }
        return dataManager?.networkingService?.notificationModel?.updateNotifySeen(
            inputData,
            headerData
        )!!
            .subscribeOn(Schedulers.io())!!
            .observeOn(AndroidSchedulers.mainThread())!!

    }

    /**
     * When kidId is null, the KID_ID key is omitted. The body may then hold only the parent id, or
     * nothing if that is also missing.
     */
    fun clearAllNotification(kidId: String?): Single<NotifyClearResponse>? {
        val inputData: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentId?.let {
            inputData[Constants.PARENT_ID_SETTINGS] = it
        }
        kidId?.let {
            inputData[Constants.KID_ID] = it
        }
        val headerData: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headerData[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headerData[Constants.LOGIN_ID] = it
        }
        return dataManager?.networkingService?.notificationModel?.clearNotification(
            inputData,
            headerData
        )!!
            .subscribeOn(Schedulers.io())!!
            .observeOn(AndroidSchedulers.mainThread())!!

    }

    /**
     * Takes the whole NotificationItem but sends only its id, under the same NOTIFICATION_ID key
     * that updateSeenNotification uses.
     */
    fun deleteOneNotification(notification: NotificationItem): Single<NotifyDeleteResponse>? {
        val inputData: HashMap<String, Any> = HashMap()
        inputData[Constants.NOTIFICATION_ID] = notification.id
        val headerData: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            headerData[Constants.BEARER] = it
        }
        MainApp.dataManager.prefManager.parentId?.let {
            headerData[Constants.LOGIN_ID] = it
        }
        // Like every other call here, the request runs on io and its result arrives on the main
        // thread.
        return dataManager?.networkingService?.notificationModel?.deleteOneNotification(
            inputData,
            headerData
        )!!
            .subscribeOn(Schedulers.io())!!
            .observeOn(AndroidSchedulers.mainThread())!!
    }
}
