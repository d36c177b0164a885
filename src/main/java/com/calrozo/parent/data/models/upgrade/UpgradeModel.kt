/*
 * Implements the plan calls as uncached GET requests built with Rx2AndroidNetworking. Each request
 * sends only the caller's header map and parses the JSON reply into its response class.
 * Subscription and the request run on the io scheduler, and the result or error is delivered on
 * the Android main thread. Both methods share one tag, so both can be cancelled together.
 */
package com.calrozo.parent.data.models.upgrade

import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.PlanListResponse
import com.calrozo.parent.pojo.PlanUpgradeDetailsResponse
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class UpgradeModel:IUpgradeModel {
    /**
     * Tag attached to every request built here, so the networking library can cancel all of them
     * together by tag.
     */
    private val TAG = UpgradeModel::class.java.simpleName

    override fun fetchPlansList(headerMap: HashMap<String, Any>): Single<PlanListResponse> {
        return Rx2AndroidNetworking.get(ApiList.FETCH_PLANS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(PlanListResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same shape as fetchPlansList, differing only in endpoint and in the class the JSON is parsed
     * into.
     */
    override fun fetchUpgradeDetails(headerMap: HashMap<String, Any>): Single<PlanUpgradeDetailsResponse> {
        return Rx2AndroidNetworking.get(ApiList.UPGRADE_DETAILS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(PlanUpgradeDetailsResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
