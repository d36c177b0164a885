package com.calrozo.parent.pojo

/**
 * Plan upgrade response data
 */
class PlanUpgradeDetailsResponse(var data: List<DataItem>) : Response()
