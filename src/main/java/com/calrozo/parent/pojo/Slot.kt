/*
 * Holds one time slot with its chores, mapping snake_case JSON keys to these properties through
 * Gson.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

data class Slot(
    @SerializedName("slot_id")
    var slotId: String,
    @SerializedName("slot_name")
    var slotName: String,
    @SerializedName("start_time")
    var startTime: String,
    @SerializedName("slot_start_time")
    var slotStartTime: String,
    @SerializedName("end_time")
    var endTime: String,
    @SerializedName("slot_end_time")
    var slotEndTime: String,
    @SerializedName(value = "all_chores", alternate = ["chores"])
    var choreList: ArrayList<Chor>
)
