/*
 * Maps a date with its timezone fields; only timezone_type gets a renamed property.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

data class ChoreCreateAt(
    @SerializedName("date")
    var date: String,
    @SerializedName("timezone_type")
    var timezoneType: String,
    var timezone: String
)
