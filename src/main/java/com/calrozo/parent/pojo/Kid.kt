/*
 * Gson model of one kid record, where SerializedName maps the snake_case JSON keys to camelCase
 * properties and all_devices is read into an ArrayList of Device.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

/**
 * gender, age and selected have no annotation, so Gson matches them by their property names; the
 * counts and times are kept as strings, not numbers.
 */
class Kid(

    @SerializedName("kid_id")
    var kidId:String,

    @SerializedName("fk_user_id")
    var fkUserId:String,

    @SerializedName("kid_name")
    var kidName:String,

    @SerializedName("kids_device_token")
    var kidsDeviceToken:String,

    @SerializedName("kids_bearer_token")
    var kidsBearerToken:String,

    @SerializedName("start_time")
    var startTime:String,

    @SerializedName("end_time")
    var endTime:String,

    var gender:String,

    var age:String,

    var selected:Boolean,

    @SerializedName("image_url")
    var imageUrl:String,

    @SerializedName("device_name")
    var deviceName:String,

    @SerializedName("device_model_number")
    var deviceModelNumber:String,

    @SerializedName("created_at")
    var createdAt:String,

    @SerializedName("updated_at")
    var updatedAt:String,

    @SerializedName("unapproved_chore_count")
    var unApprovedChoreCount:String,

    @SerializedName("all_devices")
    var allDevices:ArrayList<Device>

)
