package com.calrozo.parent.ui.screen.review_chore

import com.google.gson.JsonObject
import com.calrozo.parent.utils.checktimings

/**
 * Matches PickedChoreOverlapCheck: a false result from both checks against otherStart adds one to
 * chorePriorityCount.
 */
class PickedChoreOverlapCheckBeforeSubmit(private val pageEnd: String, private val otherEnd: String?, private val otherStart: String?, private val activity: ReviewChoreActivity, private val page: JsonObject) :
    Function1<Boolean, Unit> {
    /**
     * Before a submit each pair of pages is checked once, so one overlapping pair adds exactly
     * one.
     */
    override fun invoke(otherEndsFirst: Boolean) {
       if(!otherEndsFirst){

           // otherStart is asserted non-null only when otherEndsFirst is false.
           activity.checktimings(pageEnd, otherStart!!,"yyyy-MM-dd HH:mm:ss") {
               if (!it) { activity.chorePriorityCount ++ }
           }
       }
    }
}
