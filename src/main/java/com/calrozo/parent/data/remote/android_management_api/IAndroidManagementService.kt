/*
 * Contract for obtaining a PolicyModel; the result type allows null, so callers check it.
 */
package com.calrozo.parent.data.remote.android_management_api

import com.calrozo.parent.data.models.policy.PolicyModel

interface IAndroidManagementService {
    /**
     * For Policies
     */
    fun getPolicyModel() : PolicyModel?
}
