package com.calrozo.parent.ui.screen.review_chore

import com.google.gson.JsonObject
import com.calrozo.parent.utils.checktimings

/**
 * When the first check gives false, pageEnd is compared with otherStart and a false result increments
 * chorePriorityCount.
 */
class PickedChoreOverlapCheck(
    private val pageEnd: String,
    private val otherEnd: String?,
    private val otherStart: String?,
    private val activity: ReviewChoreActivity, private val page: JsonObject
) : Function1<Boolean, Unit> {
    /**
     * Page 9:00–9:20, other 9:20–9:40: the other does not end first, but the page ends at its
     * start, so nothing is counted.
     */
    override fun invoke(otherEndsFirst: Boolean) {
        if (!otherEndsFirst) {
            // otherStart must be non-null when otherEndsFirst is false, or this throws.
            activity.checktimings(pageEnd, otherStart!!, "yyyy-MM-dd HH:mm:ss") {
                if (!it) {
                    activity.chorePriorityCount ++
                }
            }
        }
    }
}
