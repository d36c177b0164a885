/*
 * Declares Android Management API policy calls that read a policy by id or patch its application
 * list, each returning the resulting Policy as an Observable.
 */
package com.calrozo.parent.data.models.policy

import com.google.api.services.androidmanagement.v1.model.ApplicationPolicy
import com.google.api.services.androidmanagement.v1.model.Policy

import io.reactivex.Observable

import java.util.ArrayList

interface IPolicyModel {

    fun getPolicyById(policyId: String): Observable<Policy>


    fun patchPolicy(policyId: String, appPackageName: ArrayList<ApplicationPolicy>): Observable<Policy>

    fun patchPolicyApplications(policyId: String, policy: Policy, appPolicies: List<ApplicationPolicy>) : Observable<Policy>
}
