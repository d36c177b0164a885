package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by the annotated keys: data holds "data", success holds "success" and
 * message holds "message".
 */
data class WebDataException(
    var id: String,
    @SerializedName("data")
    var data: String,
    @SerializedName("success")
    var success: Boolean,
    @SerializedName("message")
    var message: String
)
