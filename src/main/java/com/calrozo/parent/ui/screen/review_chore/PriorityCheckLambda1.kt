package com.calrozo.parent.ui.screen.review_chore

import android.util.Log
import com.google.gson.JsonObject
import com.calrozo.parent.pojo.PriorityChores
import com.calrozo.parent.utils.checktimings

/**
 * When the first check gives false, a second checktimings against the chore creation time runs,
 * and a false from that increments chorePriorityCount; it2 must be non-null here or this throws.
 */
class PriorityCheckLambda1(private val it2: String?, private val laterTimeHr: String, private val chor: PriorityChores, private val activity: ReviewChoreActivity, private val jsonObject: JsonObject):(Boolean)->Unit {
    override fun invoke(p1: Boolean) {
        System.out.println("laterTimeHr2:bool"+p1.toString())
        if(!p1){
            activity.checktimings(it2!!, chor.choreCreatedAt,"yyyy-MM-dd HH:mm:ss") {
                System.out.println("laterTimeHr2:bool"+it.toString())
                if (!it) {
                    Log.d("Chore_toString", chor.toString())
                    activity.chorePriorityCount ++
                }
            }
        }
    }

}
