/*
 * Callback given whether another chore ends first. Only when it does not, this chore's end time is
 * compared with the other chore's creation time through checktimings using the "yyyy-MM-dd
 * HH:mm:ss" pattern. A false result there sets the dialog's chorePriorityCount to 1.
 */
package com.calrozo.parent.ui.screen.edit_chore

import android.util.Log
import com.calrozo.parent.pojo.PriorityChores
import com.calrozo.parent.utils.checktimings
import org.json.JSONObject
import java.util.Date

class PriorityMultipleCheck(private val end: String, private val otherEnd: Date, private val otherChore: PriorityChores,private val dialog: EditChoreDialog,
                            private val jsonObject: JSONObject) : (Boolean) -> Unit {
    /**
     * Acts only when otherEndsFirst is false; when it is true nothing is checked.
     */
    override fun invoke(otherEndsFirst: Boolean) {
        if (!otherEndsFirst)
            // Nothing is checked when the dialog has no contextinstance.
            dialog.contextinstance?.let {

                checktimings(it,end, otherChore.choreCreatedAt,
                        "yyyy-MM-dd HH:mm:ss"){
                    if (!it) {
                        Log.d("Chore_toString", otherChore.toString())
                        // This callback only ever sets the count to 1 and never resets it.
                        dialog.chorePriorityCount = 1
                    }
                }
            }
    }
}
