package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by the annotated keys, so parentID holds "data", kidId holds "success" and
 * buttonStatus holds "message".
 */
data class WebDataException(
    var id: String,
    @SerializedName("data")
    var parentID: String,
    @SerializedName("success")
    var kidId: Boolean,
    @SerializedName("message")
    var buttonStatus: String
)
