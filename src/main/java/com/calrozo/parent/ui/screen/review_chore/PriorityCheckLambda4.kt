package com.calrozo.parent.ui.screen.review_chore

import com.google.gson.JsonObject
import com.calrozo.parent.utils.checktimings

/**
 * Matches PriorityCheckLambda3: a false result from both checks against nowTimeHr adds one to
 * chorePriorityCount.
 */
class PriorityCheckLambda4(private val it2: String, private val laterTimeHr2: String?, private val nowTimeHr: String?, private val activity: ReviewChoreActivity, private val jsonObject: JsonObject) :
    Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
       if(!p1){

           // nowTimeHr is asserted non-null only when p1 is false.
           activity.checktimings(it2, nowTimeHr!!,"yyyy-MM-dd HH:mm:ss") {
               if (!it) { activity.chorePriorityCount ++ }
           }
       }
    }
}
