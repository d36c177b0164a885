/*
 * Declares the report contract: two calls, each taking query and header maps and emitting a
 * nullable ReportsResponse through an Rx Single.
 */
package com.calrozo.parent.data.models.report

import com.calrozo.parent.pojo.ReportsResponse

import io.reactivex.Single

interface IReportModel {
    fun fetchReportsList(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<ReportsResponse?>
    fun individualReportsDetails(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<ReportsResponse?>
}
