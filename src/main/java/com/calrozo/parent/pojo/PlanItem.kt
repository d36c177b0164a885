package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

/**
 * Plan Item Data received by backend
 */
class PlanItem(
    @SerializedName("feature_id") var featureId: String,
    var title: String, var description: String,
    @SerializedName("image_icon") var imageIcon: String,
    @SerializedName("plan_duration") var planDuration: String,
    @SerializedName("plan_price") var planPrice: String
)
