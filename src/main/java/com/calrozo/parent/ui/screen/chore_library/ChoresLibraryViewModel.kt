/*
 * Wraps the chore library's network calls, building each request's body and auth headers from
 * stored parent preferences and handing them to slotChoreModel. Each method returns a Single that
 * performs the request on the io scheduler and delivers results on the Android main thread;
 * nothing is sent until the caller subscribes. Preference values that are null are left out of the
 * maps rather than sent empty.
 */
package com.calrozo.parent.ui.screen.chore_library

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.ChoresCategoryResponse
import com.calrozo.parent.pojo.FilterResponse
import com.calrozo.parent.pojo.PriortyChoreResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChoresLibraryViewModel : BaseViewModel() {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }


    public fun getChoresData(
        search: String,
        age: String,
        type: String,
        duration: String
    ): Single<ChoresCategoryResponse> {
        // All four filter values go into the body as given under their Constants keys; the parent
        // id is added as the user id only when one is stored.
        var map = hashMapOf<String, Any>()
        MainApp.dataManager.prefManager.parentId?.let { map.put(Constants.USER_ID, it) }
        map.put(Constants.SEARCH, search)
        map.put(Constants.AGE_ID, age)
        map.put(Constants.TYPE_ID, type)
        map.put(Constants.DURATION_ID, duration)
        // Headers carry the bearer token and the parent id as login id, each only when present;
        // the other two methods build the same pair.
        val headers = hashMapOf<String, Any>()
        MainApp.dataManager.prefManager.parentBearerToken?.let { headers.put(Constants.BEARER, it) }
        MainApp.dataManager.prefManager.parentId?.let { headers.put(Constants.LOGIN_ID, it) }
        return dataManager?.networkingService?.slotChoreModel?.getChoresData(
            map, headers
        )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!


    }

    public fun getFilter(): Single<FilterResponse> {
        val headers = hashMapOf<String, Any>()
        MainApp.dataManager.prefManager.parentBearerToken?.let { headers.put(Constants.BEARER, it) }
        MainApp.dataManager.prefManager.parentId?.let { headers.put(Constants.LOGIN_ID, it) }
        // Fetches the filter options with headers alone and no request body.
        return dataManager?.networkingService?.slotChoreModel?.fetchFilters(headers)
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
    }

    fun getAllPriority(kidId: String): Single<PriortyChoreResponse> {
        val map = hashMapOf<String, Any>()
        map.put(Constants.KID_ID, kidId)
        val headers = hashMapOf<String, Any>()
        MainApp.dataManager.prefManager.parentBearerToken?.let { headers.put(Constants.BEARER, it) }
        MainApp.dataManager.prefManager.parentId?.let { headers.put(Constants.LOGIN_ID, it) }

        return dataManager?.networkingService?.slotChoreModel?.getAllPriority(map, headers)
            ?.subscribeOn(
                Schedulers.io()
            )?.observeOn(AndroidSchedulers.mainThread())!!
    }
}
