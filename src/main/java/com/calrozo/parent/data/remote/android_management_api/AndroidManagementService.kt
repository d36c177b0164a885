/*
 * Supplies policy models. Each call builds a new PolicyModel and never returns null, despite the
 * nullable type.
 */
package com.calrozo.parent.data.remote.android_management_api

import com.calrozo.parent.data.models.policy.PolicyModel

class AndroidManagementService : IAndroidManagementService {
    /**
     * For Policies
     */
    override fun getPolicyModel(): PolicyModel? {
        return PolicyModel()
    }

}
