package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

/**
 * Plan Data received by backend
 */
data class PlanData(
    @SerializedName("plan_id") var planId: String,
    @SerializedName("product_id") var productId: String,
    @SerializedName("plan_name") var planName: String,
    @SerializedName("plan_type") var planType: String,
    @SerializedName("plan_duration") var planDuration: String
)
