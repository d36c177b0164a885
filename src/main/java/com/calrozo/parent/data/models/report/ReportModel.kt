/*
 * Implements the report contract with two uncached GET requests through Rx2AndroidNetworking that
 * differ only in endpoint. Both parse the JSON body into ReportsResponse, run the network work on
 * the IO scheduler and deliver the result on the Android main thread, so subscribers can update
 * views directly.
 */
package com.calrozo.parent.data.models.report

import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.ReportsResponse
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReportModel : IReportModel {

    /**
     * This tag is set on every request from this class, so those requests can be cancelled
     * together by this name.
     */
    private val TAG = ReportModel::class.java.simpleName

    override fun individualReportsDetails(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<ReportsResponse?> {

        return Rx2AndroidNetworking
            .get(ApiList.INDIVIDUAL_REPORT_DETAILS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryParam)
            .addHeaders(headerParam)
            .build()
            .getObjectSingle(ReportsResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun fetchReportsList(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<ReportsResponse?> {

        return Rx2AndroidNetworking
            .get(ApiList.REPORT_DETAILS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryParam)
            .addHeaders(headerParam)
            .build()
            .getObjectSingle(ReportsResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }
}
