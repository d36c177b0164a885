/*
 * Describes one device record as sixteen mutable String properties, each bound to a snake_case
 * JSON key through Gson's SerializedName. Timestamps, identifiers and status are all kept as raw
 * strings, so no date or number parsing happens here. The constructor takes the values in the same
 * order as the properties are declared, so positional calls must keep that order.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class Device(
    deviceId: String,
    fkUserId: String,
    fkKidId: String,
    kidName: String,
    imageUrl: String,
    deviceName: String,
    deviceType: String,
    deviceModelNumber: String,
    deviceToken: String,
    deviceStatus: String,
    createdAt: String,
    updatedAt: String,
    mdmDeviceId: String,
    deviceImei: String,
    policyId: String,
    deviceMode: String
) {
    @SerializedName("device_id")
    var deviceId: String = deviceId

    @SerializedName("fk_user_id")
    var fkUserId: String = fkUserId

    @SerializedName("fk_kid_id")
    var fkKidId: String = fkKidId

    @SerializedName("kid_name")
    var kidName: String = kidName

    @SerializedName("image_url")
    var imageUrl: String = imageUrl

    @SerializedName("device_name")
    var deviceName: String = deviceName

    @SerializedName("device_type")
    var deviceType: String = deviceType

    @SerializedName("device_model_number")
    var deviceModelNumber: String = deviceModelNumber

    @SerializedName("device_token")
    var deviceToken: String = deviceToken

    @SerializedName("device_status")
    var deviceStatus: String = deviceStatus

    @SerializedName("created_at")
    var createdAt: String = createdAt

    @SerializedName("updated_at")
    var updatedAt: String = updatedAt

    @SerializedName("mdm_device_id")
    var mdmDeviceId: String = mdmDeviceId

    @SerializedName("device_imei")
    var deviceImei: String = deviceImei

    @SerializedName("policy_id")
    var policyId: String = policyId

    /**
     * When reading, Gson also accepts the key "mode"; when writing, it always emits "device_mode".
     * If both keys appear in one object, the value read last is kept.
     */
    @SerializedName("device_mode", alternate = ["mode"])
    var deviceMode: String = deviceMode
}
