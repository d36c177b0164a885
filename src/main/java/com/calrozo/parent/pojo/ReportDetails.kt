/*
 * Report summary parsed from server JSON: a per-type breakdown, overall totals and completed
 * chores.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class ReportDetails(

    @SerializedName("report_details") var report_list: ArrayList<ReportItem>,
    @SerializedName("all_total_completed_chores") var totalChoreCompleted: String,
    @SerializedName("chore_type_name") var choreTypeName: String,
    @SerializedName(value = "total_chores_time", alternate = ["total_chores"]) var totalCompletedChoreTimes: String,
    @SerializedName(value = "total_completed_chores_time", alternate = ["total_completed_chores"]) var totalUsuableChoreTimes: String,
    @SerializedName("completed_chores_details") var choreList: List<Chor>
)
