/*
 * Builds request parameters and headers from caller arguments and stored parent credentials, then
 * asks the chore networking model for chore lists, kid priorities, chores by id or filter options.
 * Every method adds the bearer token and parent id to its header map, each only when that stored
 * value is non-null. Each returned Single is set to subscribe on the IO scheduler and deliver on
 * the Android main thread, so callers just subscribe and handle the result on the UI thread.
 */
package com.calrozo.parent.ui.screen.chores

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.AddChores_SelectedResponse
import com.calrozo.parent.pojo.ChoresCategoryResponse
import com.calrozo.parent.pojo.FilterResponse
import com.calrozo.parent.pojo.PriortyChoreResponse
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChoresViewModel : BaseViewModel() {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    /**
     * Fetches chores matching the search text and three filter ids; every argument is put into the
     * map as given, so an empty string is still sent under its key.
     */
    fun getChoresData(
        search: String,
        age: String,
        type: String,
        duration: String
    ): Single<ChoresCategoryResponse> {
        val parameter: HashMap<String, Any> = HashMap()


        // USER_ID is set only when a parent id is stored; otherwise that key is absent from the
        // request parameters.
        MainApp.dataManager.prefManager.parentId?.let {
            parameter[Constants.USER_ID] = it
        }

        parameter[Constants.SEARCH] = search
        parameter[Constants.AGE_ID] = age
        parameter[Constants.TYPE_ID] = type
        parameter[Constants.DURATION_ID] = duration

        /*
        header*/
        val header: HashMap<String, Any> = HashMap()
        // The bearer token and parent id go in the header as BEARER and LOGIN_ID; either key is
        // left out when its stored value is null.
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            header[Constants.BEARER] = it
        }

        MainApp.dataManager.prefManager.parentId?.let {
            header[Constants.LOGIN_ID] = it
        }
        // The !! turns a null anywhere in the chain (no data manager, networking service or chore
        // model) into a NullPointerException thrown here, instead of returning a nullable Single.
        return dataManager?.networkingService
            ?.slotChoreModel?.getChoresData(parameter, header)
            ?.subscribeOn(
                Schedulers.io()
            )
            ?.observeOn(
                AndroidSchedulers.mainThread()
            )!!
    }

    /**
     * Requests priorities for one kid; only the kid id goes in the parameters, while the parent's
     * identity travels in the header.
     */
    fun getAllPriority(kidId: String): Single<PriortyChoreResponse> {

        val parameter: HashMap<String, Any> = HashMap()

        parameter[Constants.KID_ID] = kidId


        // header
        val header: HashMap<String, Any> = HashMap()

        MainApp.dataManager.prefManager.parentBearerToken?.let {
            header[Constants.BEARER] = it
        }


        MainApp.dataManager.prefManager.parentId?.let {
            header[Constants.LOGIN_ID] = it
        }

        return dataManager?.networkingService?.slotChoreModel?.getAllPriority(
            parameter,
            header
        )
            ?.subscribeOn(
                Schedulers.io()
            )
            ?.observeOn(
                AndroidSchedulers.mainThread()
            )!!


    }

    /**
     * chorIds is placed under CHORES_ID unchanged, as one string.
     */
    fun getChoresDataById(chorIds: String): Single<AddChores_SelectedResponse> {
        val parameter: HashMap<String, Any> = HashMap()
        parameter[Constants.CHORES_ID] = chorIds
        /*
        header*/
        val header: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            header[Constants.BEARER] = it
        }

        MainApp.dataManager.prefManager.parentId?.let {
            header[Constants.LOGIN_ID] = it
        }
        return dataManager?.networkingService
            ?.slotChoreModel?.getChoresDataById(parameter, header)
            ?.subscribeOn(
                Schedulers.io()
            )
            ?.observeOn(
                AndroidSchedulers.mainThread()
            )!!
    }

    /**
     * Fetches filter options; unlike the other calls it sends no parameter map, only the header.
     */
    fun getFilter(): Single<FilterResponse> {
        val header: HashMap<String, Any> = HashMap()
        MainApp.dataManager.prefManager.parentBearerToken?.let {
            header[Constants.BEARER] = it
        }

        MainApp.dataManager.prefManager.parentId?.let {
            header[Constants.LOGIN_ID] = it
        }

        return dataManager?.networkingService?.slotChoreModel?.fetchFilters(
            header
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }

}
