package com.calrozo.parent.ui.screen.review_chore

import android.util.Log
import com.google.gson.JsonObject
import com.calrozo.parent.utils.checktimings
import java.util.Date

/**
 * Runs a timing check on the chore's created_date once a prior check reports no error; it3,
 * afterAddingTenMins and nowTimeHr are held but never read here.
 */
class CheckPriorityMultipleAddLambda(private val it3: String, private val it2: String, private val afterAddingTenMins: Date, private val jsonObject: JsonObject, private val owner: ReviewChoreActivity, private val nowTimeHr: String) : (Boolean) -> Unit {

    inner class CheckPriorityCallback(): (Boolean) -> Unit
    {
        override fun invoke(error: Boolean) {
        // Only a successful timing check sets currentPriorityCount to 1; on error it stays
        // unchanged.
        if (!error) {
                        Log.d("Chore_toString", jsonObject.toString())
                        owner.currentPriorityCount = 1
                    }
    }
    }

    override fun invoke(error: Boolean) {
        if (!error) {
                    owner.checktimings(
                        it2,
                        jsonObject.get("created_date").getAsString(),
                        "yyyy-MM-dd HH:mm:ss",
                        CheckPriorityCallback())
                }
    }
}
