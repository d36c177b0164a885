package com.calrozo.parent.pojo

import java.util.ArrayList

/**
 * All Plan List retrieved
 */
class PlanListResponse(var data: ArrayList<PlanData>) : Response()
