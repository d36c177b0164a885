/*
 * Describes one kid's web-filter settings together with a list of BlockUrls entries, all filled by
 * Gson from the annotated keys.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

/**
 * WebFilteringDataResponse carries a single instance of this class as its data.
 */
data class WebFilter(
    @SerializedName("web_id")
    var webId: String,
    @SerializedName("fk_kid_id")
    var kidId: String,
    @SerializedName("button_status")
    var buttonStatus: String,
    @SerializedName("web_filtering_details")
    var listBlockedUrls: List<BlockUrls>,
    @SerializedName("accessibility_permission")
    var accessibility_permission: String?
)
