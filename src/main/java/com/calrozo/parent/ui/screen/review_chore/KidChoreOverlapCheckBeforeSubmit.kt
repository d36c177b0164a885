/*
 * Receives the result of checkPriority's first checktimings call, made with beforeSubmit set. When
 * that result is false, it compares pageEnd with the kid chore's creation time. A false from that
 * second call adds one to activity.chorePriorityCount.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.util.Log
import com.google.gson.JsonObject
import com.calrozo.parent.pojo.PriorityChores
import com.calrozo.parent.utils.checktimings

/**
 * Same as KidChoreOverlapCheck but pageEnd is non-null, so no assertion is needed; choreEnd and
 * page are unused.
 */
class KidChoreOverlapCheckBeforeSubmit(private val pageEnd: String, private val choreEnd: String, private val chore: PriorityChores, private val activity: ReviewChoreActivity, private val page: JsonObject):(Boolean)->Unit {
    override fun invoke(choreEndsFirst: Boolean) {
        System.out.println("laterTimeHr2:bool"+choreEndsFirst.toString())
        if(!choreEndsFirst){
            // This format matches DATE_TIME in ReviewChoreActivity, which is used to build
            // pageEnd.
            activity.checktimings(pageEnd, chore.choreCreatedAt,"yyyy-MM-dd HH:mm:ss") {
                System.out.println("laterTimeHr2:bool"+it.toString())
                if (!it) {
                    Log.d("Chore_toString", chore.toString())
                    activity.chorePriorityCount ++
                }
            }
        }
    }

}
