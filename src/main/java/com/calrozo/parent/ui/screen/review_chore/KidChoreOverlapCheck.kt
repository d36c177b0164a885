package com.calrozo.parent.ui.screen.review_chore

import android.util.Log
import com.google.gson.JsonObject
import com.calrozo.parent.pojo.PriorityChores
import com.calrozo.parent.utils.checktimings

/**
 * When the first check gives false, a second checktimings against the chore creation time runs,
 * and a false from that increments chorePriorityCount; pageEnd must be non-null here or this throws.
 */
class KidChoreOverlapCheck(private val pageEnd: String?, private val choreEnd: String, private val chore: PriorityChores, private val activity: ReviewChoreActivity, private val page: JsonObject):(Boolean)->Unit {
    override fun invoke(choreEndsFirst: Boolean) {
        System.out.println("laterTimeHr2:bool"+choreEndsFirst.toString())
        // Runs overlap only when the chore ends after this page starts and this page ends after
        // the chore starts. Page 10:00–10:30, chore 10:15–10:45: counted.
        if(!choreEndsFirst){
            // choreCreatedAt is the chore's start and must be in this same format.
            activity.checktimings(pageEnd!!, chore.choreCreatedAt,"yyyy-MM-dd HH:mm:ss") {
                System.out.println("laterTimeHr2:bool"+it.toString())
                if (!it) {
                    Log.d("Chore_toString", chore.toString())
                    activity.chorePriorityCount ++
                }
            }
        }
    }

}
