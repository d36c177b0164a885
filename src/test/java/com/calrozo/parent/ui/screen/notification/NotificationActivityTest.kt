/*
 * Robolectric tests of the notifications screen. The first test lists today's and earlier
 * notifications for a kid and works each row's actions. The second checks what a reused row shows
 * after an approved notification is deleted. Rows are moved by real touch sequences through drag.
 * Results are checked both on screen and by querying the backend through the view models, with
 * parentWithKid and rowTexts taken from the dashboard tests.
 */
package com.calrozo.parent.ui.screen.notification

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.add_kid.AddKidViewModel
import com.calrozo.parent.ui.screen.chore_timeline.ChoreTimelineActivity
import com.calrozo.parent.ui.screen.dashboard.DashboardViewModel
import com.calrozo.parent.ui.screen.dashboard.parentWithKid
import com.calrozo.parent.ui.screen.dashboard.rowTexts
import com.calrozo.parent.ui.screen.pending_for_approval.PendingForApprovalActivity
import com.calrozo.parent.utils.Constants
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {

    /** Drags row [row] of [list] with a finger from [fromX] to [toX]. */
    private fun drag(list: RecyclerView, row: Int, fromX: Float, toX: Float) {
        // The gesture runs along the row's vertical centre, so it stays on that row.
        val y = list.getChildAt(row).let { (it.top + it.bottom) / 2f }
        val start = SystemClock.uptimeMillis()
        // Every event shares one down time and adds 10 ms per step to the event time, so the list
        // sees a timed drag.
        fun send(action: Int, x: Float, step: Int) =
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10L, action, x, y, 0))
        send(MotionEvent.ACTION_DOWN, fromX, 0)
        (1..4).forEach { send(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * it / 4, it) }
        send(MotionEvent.ACTION_UP, toX, 5)
        // Runs one second of the main looper's clock, so settling animations and posted work
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * The isSeen flags of today's notifications, in list order, read from the backend.
     */
    private fun seen(kidId: String) = NotifyViewModel().fetchNotifictions(kidId)!!.await().data.todayNotifyList.map { it.isSeen }

    @Test
    fun listsTheDaysAndActsOnEachRow() {
        val kidId = parentWithKid()
        val activity = Robolectric.buildActivity(NotificationActivity::class.java,
            Intent().putExtra(Constants.KID_ID, kidId).putExtra(Constants.NAME, "mia")).setup().get()
        val today = activity.findViewById<RecyclerView>(R.id.rvToday)
        val earlier = activity.findViewById<RecyclerView>(R.id.rvPrevious)
        // The list fills asynchronously; two rows mean today's load has arrived.
        TestBackend.waitUntil { today.childCount == 2 }
        assertEquals(listOf("Chore awaiting approval", "Chore completed"), rowTexts(today, R.id.tvTitle))
        assertEquals(listOf("Device resumed"), rowTexts(earlier, R.id.tvTitle))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvYesterday).visibility)
        // Earlier rows show their date, while today's rows do not.
        assertEquals(View.VISIBLE, earlier.getChildAt(0).findViewById<View>(R.id.tvDateNotify).visibility)
        assertEquals(View.GONE, today.getChildAt(0).findViewById<View>(R.id.tvDateNotify).visibility)

        // Dragging a row open shows its actions and marks it seen
        assertEquals(listOf("0", "0"), seen(kidId))
        // A right-to-left drag on the second row opens it, and the backend then turns that
        // notification's flag from "0" to "1".
        drag(today, 1, fromX = 300f, toX = 20f)
        TestBackend.waitUntil("seen") { seen(kidId) == listOf("0", "1") }
        today.getChildAt(1).findViewById<View>(R.id.clView).performClick()
        val timeline = shadowOf(activity).nextStartedActivity
        assertEquals(ChoreTimelineActivity::class.java.name, timeline.component!!.className)
        // The kid's name from this screen's intent is passed on to the timeline.
        assertEquals("mia", timeline.getStringExtra(Constants.NAME))

        today.getChildAt(0).findViewById<View>(R.id.clReview).performClick()
        val review = shadowOf(activity).nextStartedActivity
        assertEquals(PendingForApprovalActivity::class.java.name, review.component!!.className)
        // The review screen gets the kid id from this screen's intent.
        assertEquals(kidId, review.getStringExtra(Constants.KID_ID))
        today.getChildAt(0).findViewById<View>(R.id.clApprove).performClick()
        TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() == "Chore approved" }
        // After the approval, the dashboard count of unapproved chores for today is "0".
        assertEquals("0", DashboardViewModel().getCountUnapproveChore(kidId, LocalDate.now().toString()).await().data.countUnapproveChore)

        // Swiping a row to the right deletes it; clear all empties the screen after confirmation
        drag(earlier, 0, fromX = 10f, toX = 310f)
        // The earlier section's header hides once its only row is gone.
        TestBackend.waitUntil("the deletion") { activity.findViewById<View>(R.id.tvPrevious).visibility == View.GONE }
        // Two today plus one earlier, less the one deleted, leaves two on the backend.
        assertEquals(2, NotifyViewModel().fetchNotifictions(kidId)!!.await().data.run { todayNotifyList.size + previousNotifyList.size })
        activity.findViewById<View>(R.id.mbClearAll).performClick()
        // Clear all asks for confirmation first, and tvYes gives it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()
        TestBackend.waitUntil { activity.findViewById<View>(R.id.tvNoNotification).visibility == View.VISIBLE }
        // The today list is hidden, not just emptied.
        assertEquals(View.GONE, today.visibility)
    }

    @Test
    fun theRowOfADeletedApprovedChoreCanApproveTheNextOne() {
        // The seed adds an approved-chore notification for kid id "1", which is expected to match
        // the kid added below.
        TestBackend.loggedInParent(from = TestBackend.seedWith { seed ->
            seed.getAsJsonArray("notifications").add(JsonParser().parse("""{"notification_id": "4", "fk_kid_id": "1", "is_seen": "0",
                "notification_title": "Chore approved", "notification_description": "", "notification_type": "3",
                "notification_time": "today 08:00:00", "complete_chore_id": "2", "chore_id": "1", "chore_name": "Make your bed"}"""))
        })
        MainApp.dataManager.prefManager.planId = "1"
        val kidId = AddKidViewModel().addKidOfParent("mia", 8).await().data.kidId.toString()
        val activity = Robolectric.buildActivity(NotificationActivity::class.java, Intent().putExtra(Constants.KID_ID, kidId)).setup().get()
        val today = activity.findViewById<RecyclerView>(R.id.rvToday)
        // Three rows: the seeded approved one and the two from the base data, with the seeded one
        // first as the next check shows.
        TestBackend.waitUntil { today.childCount == 3 }
        assertEquals("Approved", today.getChildAt(0).findViewById<TextView>(R.id.tvApprove).text.toString())

        // The approved one is swiped away, and its row then shows the chore awaiting approval
        drag(today, 0, fromX = 10f, toX = 310f)
        // The adapter reuses the first row for the next notification, so its title, label and
        // enabled state must change from the approved one's.
        TestBackend.waitUntil("the deletion") { today.childCount == 2 }
        val row = today.getChildAt(0)
        assertEquals("Chore awaiting approval", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Approve", row.findViewById<TextView>(R.id.tvApprove).text.toString())
        assertTrue(row.findViewById<View>(R.id.clApprove).isEnabled)
    }
}
