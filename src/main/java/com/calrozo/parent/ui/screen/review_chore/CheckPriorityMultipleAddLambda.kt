package com.calrozo.parent.ui.screen.review_chore

import android.util.Log
import com.google.gson.JsonObject
import com.calrozo.parent.utils.checktimings
import java.util.Date

/**
 * When the other page does not end first, checks whether this page ends by the other page's
 * created_date; otherStart, pageEndDate and pageStart are held but never read here.
 */
class CheckPriorityMultipleAddLambda(private val otherStart: String, private val pageEnd: String, private val pageEndDate: Date, private val otherPage: JsonObject, private val owner: ReviewChoreActivity, private val pageStart: String) : (Boolean) -> Unit {

    inner class CheckPriorityCallback(): (Boolean) -> Unit
    {
        override fun invoke(pageEndsFirst: Boolean) {
        // Only a page that does not end first sets currentPriorityCount to 1; otherwise it stays
        // unchanged.
        if (!pageEndsFirst) {
                        Log.d("Chore_toString", otherPage.toString())
                        owner.currentPriorityCount = 1
                    }
    }
    }

    override fun invoke(otherEndsFirst: Boolean) {
        if (!otherEndsFirst) {
                    owner.checktimings(
                        pageEnd,
                        otherPage.get("created_date").getAsString(),
                        "yyyy-MM-dd HH:mm:ss",
                        CheckPriorityCallback())
                }
    }
}
