/*
 * Declares the two plan network calls. Each takes request headers and returns an RxJava Single
 * that emits one parsed response or an error.
 */
package com.calrozo.parent.data.models.upgrade

import com.calrozo.parent.pojo.PlanListResponse
import com.calrozo.parent.pojo.PlanUpgradeDetailsResponse

import io.reactivex.Single

import java.util.HashMap

interface IUpgradeModel {
    fun fetchPlansList(headerMap: HashMap<String, Any>) : Single<PlanListResponse>

    fun fetchUpgradeDetails(headerMap: HashMap<String, Any>) : Single<PlanUpgradeDetailsResponse>
}
