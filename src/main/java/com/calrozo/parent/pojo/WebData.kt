/*
 * Holds one web-filtering status record. Gson fills its properties from the snake_case JSON keys
 * named in the annotations, and WebFilteringStatusResponse carries it as its data.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

/**
 * accessibility_permission is the only property declared nullable, so it can be read without a
 * null check failing.
 */
data class WebData(
    var id: String,
    @SerializedName("fk_user_id")
    var parentID: String,
    @SerializedName("fk_kid_id")
    var kidId: String,
    @SerializedName("button_status")
    var buttonStatus: String,
    @SerializedName("created_at")
    var createdAt: String,
    @SerializedName("updated_at")
    var updatedAt: String,
    @SerializedName("accessibility_permission")
    var accessibility_permission: String?
)
