/*
 * Holds one chore record that Gson fills from JSON, mapping snake_case keys onto camelCase
 * properties through SerializedName. Flags, times and IDs all arrive as strings, and only
 * choreCreatedAt is parsed into a nested ChoreCreateAt object.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

/**
 * For the image URL, chore time and verification image, any listed alternate key is accepted when
 * reading, but only the primary name is written. For example, a JSON object with only
 * "chore_given_time" still fills choreTime. If several variants appear, the last one read wins.
 * The status property has no annotation, so it maps to the JSON key "status". Gson builds this
 * class without a no-argument constructor, so a missing key can leave a non-null property null.
 */
data class Chor(
        @SerializedName("chore_id") var choreId: String,
        @SerializedName("fk_slot_id") var slotId: String,
        @SerializedName("fk_slot_name") var slotName: String,
        @SerializedName("fk_user_id") var userId: String,
        @SerializedName("fk_kid_id") var fkKidId: String,
        @SerializedName("chore_name") var choreName: String,
        @SerializedName("chore_description") var choreDesc: String,
        @SerializedName("chore_image_url", alternate = [("chore_image"), ("image_url"), ("chore_image_path")])
        var choreImageUrl: String,
        @SerializedName("chore_type") var choreType: String,
        @SerializedName("chore_type_name") var choreTypeName: String,
        @SerializedName("chore_frequency") var choreFrequency: String,
        @SerializedName("fk_chore_media_id") var mediaId: String,
        @SerializedName("auto_approve") var autoApprove: String,
        @SerializedName("start_time") var startTime: String,
        @SerializedName("end_time") var endTime: String,
        @SerializedName("chore_completed_time") var choreCmpletedTime: String,
        @SerializedName("screen_time") var screenTime: String,
        @SerializedName("chore_time", alternate = [("chore_given_time")]) var choreTime: String,
        @SerializedName("is_device_access_required") var deviceAccessReq: String,
        @SerializedName("verification_image_url", alternate = [("complete_chore_image")]) var verifyImageUrl: String,
        @SerializedName("audio_url") var audioURL: String,
        @SerializedName("is_self_verify") var isSelfVerify: String,
        @SerializedName("is_approve") var isApprove: String,
        @SerializedName("is_priority") var isPriority: String,
        @SerializedName("last_activity") var lastActivity: String,
        @SerializedName("complete_chore_id") var completeChoreId: String,
        @SerializedName("chore_started_date") var choreStartedDate: String,
        @SerializedName("is_anytime") var isAnytime: String,
        @SerializedName("created_at") var createdAt: String,
        @SerializedName("chore_create_at") var choreCreatedAt: ChoreCreateAt,
        @SerializedName("chore_showing_duration") var choreShowingDuration: String,
        var status: String)
