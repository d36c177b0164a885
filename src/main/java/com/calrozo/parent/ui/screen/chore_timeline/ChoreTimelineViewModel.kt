/*
 * Builds the query parameters and auth headers for the chore timeline's server calls, and returns
 * each call as an RxJava Single. Every request method fills a query map with its arguments. It
 * fills a header map with the parent bearer token and parent id read from
 * MainApp.dataManager.prefManager, then calls a model on dataManager.networkingService. The call
 * is subscribed on the io scheduler and observed on the Android main thread. The only shared state
 * is mediaId: addImageFile sets it and editChoreData sends it, so an image has to be added before
 * the edit for its id to go out.
 */
package com.calrozo.parent.ui.screen.chore_timeline

import android.util.Log

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.ChoreApproveResponse
import com.calrozo.parent.pojo.EditChoreResponse
import com.calrozo.parent.pojo.KidFetchResponse
import com.calrozo.parent.pojo.PriortyChoreResponse
import com.calrozo.parent.pojo.SlotChoreResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.ui.screen.chore_timeline.cancelresponse.CancelChoreResponse
import com.calrozo.parent.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each method here ends its network chain with !! or a cast to a non-null Single, so a null
 * anywhere in dataManager, networkingService or the model throws instead of returning.
 */
class ChoreTimelineViewModel() : BaseViewModel() {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }
    /**
     * Starts at 0 and is replaced only by addImageFile, so an edit made without adding an image
     * still sends a media id of 0.
     */
    var mediaId: Int? = 0
    fun getSlotChoreData(kidId: String, time: String): Single<SlotChoreResponse> {
        val queryMap = HashMap<String, Any>()
        // The same stored parent id is also sent as the login-id header below, so query and header
        // carry one value.
        val parentId: String? = MainApp.dataManager.prefManager.parentId
        if (parentId != null) {
            queryMap.put(Constants.USER_ID, parentId)
        }
        queryMap.put(Constants.KID_ID, kidId)
        queryMap.put(Constants.TIME, time)
        val headerMap = HashMap<String, Any>()
        val parentBearerToken: String? = MainApp.dataManager.prefManager.parentBearerToken
        if (parentBearerToken != null) {
            headerMap.put(Constants.BEARER, parentBearerToken)
        }
        val loginId: String? = MainApp.dataManager.prefManager.parentId
        if (loginId != null) {
            headerMap.put(Constants.LOGIN_ID, loginId)
        }
        // Callers receive results on the main thread, while the request itself runs on an io
        // thread.
        return dataManager?.networkingService?.slotChoreModel?.getSlotChoreListing(queryMap, headerMap)?.subscribeOn(
            Schedulers.io()
        )?.observeOn(AndroidSchedulers.mainThread())!!
    }

    fun fetchKidDetails(kidId: String): Single<KidFetchResponse> {
        val queryMap = HashMap<String, Any>()
        val parentId: String? = MainApp.dataManager.prefManager.parentId
        if (parentId != null) {
            // Kid details take the parent id under a different key than the slot listing does.
            queryMap.put(Constants.PARENT_ID_SETTINGS, parentId)
        }
        queryMap.put(Constants.KID_ID, kidId)
        val headerMap = HashMap<String, Any>()
        val parentBearerToken: String? = MainApp.dataManager.prefManager.parentBearerToken
        if (parentBearerToken != null) {
            headerMap.put(Constants.BEARER, parentBearerToken)
        }
        val loginId: String? = MainApp.dataManager.prefManager.parentId
        if (loginId != null) {
            headerMap.put(Constants.LOGIN_ID, loginId)
        }
        return dataManager?.networkingService?.kidModel?.fetchKidDetails(queryMap, headerMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    fun editChoreData(
        chorName: String,
        chorDesc: String,
        chorType: String,
        frequency: String?,
        autoApprove: String?,
        screenTime: String,
        chorTime: String,
        deviceAccess: String?,
        chorId: String,
        slotId: String,
        createdDate: String,
        repeatDays: Int,
        dayOfWeek: String,
        dayOfMonth: String,
        canDo: String,
        priority: String
    ): Single<EditChoreResponse> {
        val queryMap = HashMap<String, Any>()
        queryMap.put(Constants.CHORE_ID, chorId)
        queryMap.put(Constants.CHORE_NAME, chorName)
        queryMap.put(Constants.CHORE_DESCRIPTION, chorDesc)
        queryMap.put(Constants.CHORE_TYPE, chorType)
        queryMap.put(Constants.SLOT_ID, slotId)
        queryMap.put(Constants.CHORE_SCHEDULE_DATE_TIME, createdDate)
        queryMap.put(Constants.IS_ANYTIME, canDo)
        queryMap.put(Constants.IS_PRIORITY, priority)
        // If the stored plan id is 0, the schedule is cleared and frequency is forced to "0"
        // whatever the frequency argument says. A null plan id fails this test and falls into the
        // per-frequency branch.
        if (MainApp.dataManager.prefManager.planId?.toInt() == 0) {
            queryMap.put(Constants.CHORE_SHOW_DURATION, "")
            queryMap.put(Constants.CHORE_SHOW_SPECIFIC_DATE, "")
            queryMap.put(Constants.CHORE_FREQUENCY, "0")
        } else {
            // A non-numeric frequency string makes toInt throw NumberFormatException. A frequency
            // outside 0 to 3 sets neither the duration key nor the date key, but the raw frequency
            // is still sent below.
            if (frequency?.toInt() == 1) {
                queryMap.put(Constants.CHORE_SHOW_DURATION, repeatDays)
                queryMap.put(Constants.CHORE_SHOW_SPECIFIC_DATE, "")
            } else if (frequency?.toInt() == 2) {
                queryMap.put(Constants.CHORE_SHOW_DURATION, repeatDays)
                // All whitespace is stripped from the weekday list, so "Mon, Wed" is sent as
                // "Mon,Wed".
                queryMap.put(
                    Constants.CHORE_SHOW_SPECIFIC_DATE,
                    dayOfWeek.replace("\\s".toRegex(), "")
                )
            } else if (frequency?.toInt() == 3) {
                queryMap.put(Constants.CHORE_SHOW_DURATION, repeatDays)
                // The month-day list is compacted the same way, so "1, 15" is sent as "1,15".
                queryMap.put(
                    Constants.CHORE_SHOW_SPECIFIC_DATE,
                    dayOfMonth.replace("\\s".toRegex(), "")
                )
            } else if (frequency?.toInt() == 0) {
                queryMap.put(Constants.CHORE_SHOW_DURATION, "")
                queryMap.put(Constants.CHORE_SHOW_SPECIFIC_DATE, "")
            }

            // With a paid plan the caller's frequency string is sent unchanged, while the branches
            // above only decide the duration and date keys.
            if (frequency != null) {
                queryMap.put(Constants.CHORE_FREQUENCY, frequency)
            }
        }
        // The key is sent whenever mediaId is not null, which includes its default value of 0.
        if (mediaId != null) {
            queryMap.put(Constants.MEDIA_ID, mediaId!!)
        }
        if (autoApprove != null) {
            queryMap.put(Constants.AUTO_APPROVE, autoApprove)
        }
        queryMap.put(Constants.SCREEN_TIME, screenTime)
        queryMap.put(Constants.CHORE_TIME, chorTime)
        if (deviceAccess != null) {
            queryMap.put(Constants.DEVICE_ACCESS_REQUIRED, deviceAccess)
        }

        Log.d("QueryMap", queryMap.toString())

        val headerMap = HashMap<String, Any>()
        val parentBearerToken: String? = MainApp.dataManager.prefManager.parentBearerToken
        if (parentBearerToken != null) {
            headerMap.put(Constants.BEARER, parentBearerToken)
        }
        val loginId: String? = MainApp.dataManager.prefManager.parentId
        if (loginId != null) {
            headerMap.put(Constants.LOGIN_ID, loginId)
        }
        return dataManager?.networkingService?.slotChoreModel?.editChoresData(queryMap, headerMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

    /**
     * Only the media id is kept, for the next editChoreData call.
     */
    fun addImageFile(mediaId: Int, imageUrl: String) {
        this.mediaId = mediaId
    }

    fun cancelChore(
        choreId: String,
        choreStartedDate: String,
        cancelChoreForFuture: String
    ): Single<CancelChoreResponse> {
        val queryMap = HashMap<String, Any>()
        queryMap.put(Constants.CHORE_ID, choreId)
        // choreStartedDate identifies which occurrence of the chore is cancelled, and
        // cancelChoreForFuture is passed through as given.
        queryMap.put(Constants.CHORE_DATE, choreStartedDate)
        queryMap.put(Constants.CANCEL_FOR_FUTURE, cancelChoreForFuture)
        val headerMap = HashMap<String, Any>()
        val parentBearerToken: String? = MainApp.dataManager.prefManager.parentBearerToken
        if (parentBearerToken != null) {
            headerMap.put(Constants.BEARER, parentBearerToken)
        }
        val loginId: String? = MainApp.dataManager.prefManager.parentId
        if (loginId != null) {
            headerMap.put(Constants.LOGIN_ID, loginId)
        }
        return dataManager?.networkingService?.slotChoreModel?.cancelChore(queryMap, headerMap)
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                as Single<CancelChoreResponse>
    }

    /**
     * Only the kid id goes into the query here; no parent id is added to the query map.
     */
    fun getAllPriority(kidId: String): Single<PriortyChoreResponse> {
        val queryMap = HashMap<String, Any>()
        queryMap.put(Constants.KID_ID, kidId)
        val headerMap = HashMap<String, Any>()
        val parentBearerToken: String? = MainApp.dataManager.prefManager.parentBearerToken
        if (parentBearerToken != null) {
            headerMap.put(Constants.BEARER, parentBearerToken)
        }
        val loginId: String? = MainApp.dataManager.prefManager.parentId
        if (loginId != null) {
            headerMap.put(Constants.LOGIN_ID, loginId)
        }
        return dataManager?.networkingService?.slotChoreModel?.getAllPriority(queryMap, headerMap)
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
    }

    fun approveChoreComplete(choreCompleteId: Int): Single<ChoreApproveResponse> {
        val queryMap = HashMap<String, Any>()
        // Unlike the other requests, the query key here takes an Int value rather than a string.
        queryMap.put(Constants.CHORE_COMPLETE_ID, choreCompleteId)
        val headerMap = HashMap<String, Any>()
        val parentBearerToken: String? = MainApp.dataManager.prefManager.parentBearerToken
        if (parentBearerToken != null) {
            headerMap.put(Constants.BEARER, parentBearerToken)
        }
        val loginId: String? = MainApp.dataManager.prefManager.parentId
        if (loginId != null) {
            headerMap.put(Constants.LOGIN_ID, loginId)
        }
        return dataManager?.networkingService?.slotChoreModel?.choreCompleteApprove(
            queryMap,
            headerMap
        )
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
    }

}
