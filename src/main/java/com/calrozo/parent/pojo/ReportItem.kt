/*
 * One per-type row of a report, parsed from server JSON, plus display values set by name.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class ReportItem(

    @SerializedName("chore_type_name") var choreTypeName: String,
    @SerializedName("chore_type_id") var choreTypeId: String,
    @SerializedName("spent_chore_time_percentage") var choreSpendTime: String,
    @SerializedName("percentage_of_total_completed_chore") var choreTotalTime: String,
    @SerializedName("total_chores") var totalChores: String,
    @SerializedName("total_completed_chores") var totalCompletedChores: String,
    @SerializedName("total_completed_chore_times", alternate = ["total_chores_time"]) var totalCompletedChoreTimes: String,
    @SerializedName("total_usuable_chore_times") var totalUsuableChoreTimes: String,

    var colorItem: Int,
    var day: String
)
