package com.calrozo.parent.pojo

/**
 * Purchase by device
 */
class PlanByDevice(
    var productId: String,
    var noOfDevices: Int,
    var planType: Int,
    var planPrice: Double
)
