package com.calrozo.parent.pojo

/**
 * Pricing plan entry with a value for each plan tier
 */
class PricingPlan(
    var title: String,
    var free: String,
    var silver: String,
    var gold: String,
    var platinum: String
)
