/*
 * Gson-mapped record pairing app and kid ids with a filter status and a list of BlockedApp
 * entries.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

data class AppFilterData(
    @SerializedName("app_id")
    var appId: String,
    @SerializedName("fk_kid_id")
    var kidId: String,
    @SerializedName("button_status")
    var appFilterStatus: String,
    @SerializedName("app_filtering_details")
    var appData: List<BlockedApp>,
    @SerializedName("accessibility_permission")
    var accessibility_permission: String?
)
