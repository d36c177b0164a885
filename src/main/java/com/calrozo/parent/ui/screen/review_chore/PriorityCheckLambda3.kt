package com.calrozo.parent.ui.screen.review_chore

import com.google.gson.JsonObject
import com.calrozo.parent.utils.checktimings

/**
 * When the first check gives false, it2 is compared with nowTimeHr and a false result increments
 * chorePriorityCount.
 */
class PriorityCheckLambda3(
    private val it2: String,
    private val laterTimeHr2: String?,
    private val nowTimeHr: String?,
    private val activity: ReviewChoreActivity, private val jsonObject: JsonObject
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        if (!p1) {
            // nowTimeHr must be non-null when p1 is false, or this throws.
            activity.checktimings(it2, nowTimeHr!!, "yyyy-MM-dd HH:mm:ss") {
                if (!it) {
                    activity.chorePriorityCount ++
                }
            }
        }
    }
}
