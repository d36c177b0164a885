/*
 * Reads and patches Android Management API policies through the shared client in MainApp, building
 * each resource name from ApiList.ENTERPRISE_NAME and the given id. Each method wraps a blocking
 * execute() call in Observable.fromCallable. The call therefore runs on the io scheduler once
 * subscribed, and the returned Policy or thrown exception reaches the subscriber on the main
 * thread. The list form of patchPolicy sends a fresh Policy built by getCosuPolicy, while the
 * other patches send a Policy the caller already holds after changing its applications.
 */
package com.calrozo.parent.data.models.policy

import com.google.api.services.androidmanagement.v1.model.ApplicationPolicy
import com.google.api.services.androidmanagement.v1.model.Policy
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.utils.ApiList

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class PolicyModel : IPolicyModel {

    override fun patchPolicy(policyId: String, appPolicies: ArrayList<ApplicationPolicy>): Observable<Policy> {
        return Observable.fromCallable {
            // For example, id "p1" gives ENTERPRISE_NAME + "/policies/p1"; the id is inserted as
            // given, without checks.
            val policyNameStr = ApiList.ENTERPRISE_NAME + "/policies/" + policyId

            val cosuPolicy = getCosuPolicy(appPolicies)
            MainApp.androidManagementClient
                    .enterprises()
                    .policies()
                    .patch(policyNameStr, cosuPolicy)
                    .execute()

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getPolicyById(policyId: String): Observable<Policy> {
        return Observable.fromCallable {
            val policyNameStr = ApiList.ENTERPRISE_NAME + "/policies/" + policyId
            MainApp.androidManagementClient
                    .enterprises()
                    .policies()
                    .get(policyNameStr)
                    .execute()

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun getApplicationPolicy(appPackageName: String,
                                     isLockTask: Boolean,
                                     appInstallType: String,
                                     isDisabled: Boolean): ApplicationPolicy {

        return ApplicationPolicy()
                .setPackageName(appPackageName)
                // - Set how the app is installed.
                .setInstallType(appInstallType)
                // - Grant all requested runtime permissions to the app.
                .setDefaultPermissionPolicy("GRANT")
    }

    /**
     * Fields not set here stay null on the new Policy, and the Google API client leaves null
     * fields out of the JSON it sends, so the body carries only these five settings.
     */
    private fun getCosuPolicy(appPolicies: List<ApplicationPolicy>)
            : Policy {
        return Policy()
                .setCameraDisabled(false)
                // - set Applications
                .setApplications(appPolicies)
                // - only allow apps from the allowlist, plus system apps to run.
                .setBlockApplicationsEnabled(true)
                // - Allow adding and removing accounts.
                .setModifyAccountsDisabled(false)
                // - Allow installing apps from unknown sources.
                .setInstallUnknownSourcesAllowed(true)
    }

    /**
     * Not declared in IPolicyModel, so callers reach it only through a PolicyModel reference; it
     * sends the whole given policy after the change below.
     */
    fun patchPolicy(policyId: String, policy: Policy): Observable<Policy> {
        return Observable.fromCallable {

            val policyNameStr = ApiList.ENTERPRISE_NAME + "/policies/" + policyId

            val appPolicies = policy.applications
            // Only the first application entry gets install type AVAILABLE, and the change is made
            // on the caller's own Policy object. A null list skips the change, but an empty list
            // throws IndexOutOfBoundsException inside the callable, which reaches the subscriber
            // as onError.
            appPolicies?.get(0)?.setInstallType("AVAILABLE")

            MainApp.androidManagementClient
                    .enterprises()
                    .policies()
                    .patch(policyNameStr, policy)
                    .execute()

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun patchPolicyApplications(policyId: String, policy: Policy, appPolicies : List<ApplicationPolicy>) : Observable<Policy>  {
        return Observable.fromCallable {
            val policyNameStr = ApiList.ENTERPRISE_NAME + "/policies/" + policyId
            // This replaces the application list on the caller's Policy object before the request
            // runs, so the object keeps the new list even if the patch fails.
            policy.setApplications(appPolicies)

            MainApp.androidManagementClient
                    .enterprises()
                    .policies()
                    .patch(policyNameStr, policy)
                    .execute()

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}
