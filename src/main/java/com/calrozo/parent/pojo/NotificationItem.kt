/*
 * Describes one notification as parsed by Gson, with @SerializedName mapping each snake_case JSON
 * key onto a property.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every field, including is_seen and notification_time, is a String, so callers read them as text.
 */
class NotificationItem(
    @SerializedName("notification_id") var id: String,
    @SerializedName("is_seen") var isSeen: String,
    @SerializedName("notification_title") var notifyTitle: String,
    @SerializedName("notification_description") var notifyDesc: String,
    @SerializedName("notification_type") var notifyType: String,
    @SerializedName("kid_image_url") var notifyKidImageUrl: String,
    @SerializedName("notification_time") var notifyTime: String,
    @SerializedName("complete_chore_id") var completeChoreId: String,
    @SerializedName("chore_id") var choreId: String,
    @SerializedName("chore_name") var choreName: String
)
