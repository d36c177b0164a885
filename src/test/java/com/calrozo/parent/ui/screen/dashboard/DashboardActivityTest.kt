/*
 * Drives the kid dashboard against the test backend. parentWithKid logs a parent in, sets the plan
 * id, adds a kid and schedules library chore 1 for it through the view models, awaiting each call
 * so the seeded data is in place before any screen opens. The test then builds the dashboard with
 * kid id and name extras and waits until a tile shows a count. It checks the kid's name, the six
 * tile labels in order and which badges show. Finally it checks that each tile and the settings
 * card start the matching screen carrying the kid id, and that the back button finishes.
 */
package com.calrozo.parent.ui.screen.dashboard

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.add_kid.AddKidViewModel
import com.calrozo.parent.ui.screen.add_rules.AddRulesActivity
import com.calrozo.parent.ui.screen.chore_library.ChoreLibraryActivity
import com.calrozo.parent.ui.screen.kid_settings.KidSettingsActivity
import com.calrozo.parent.ui.screen.notification.NotificationActivity
import com.calrozo.parent.ui.screen.pending_for_approval.PendingForApprovalActivity
import com.calrozo.parent.ui.screen.report.ReportActivity
import com.calrozo.parent.ui.screen.review_chore.ReviewChoreViewModel
import com.calrozo.parent.ui.screen.tracking_history.TrackingHistoryActivity
import com.calrozo.parent.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A logged-in parent with kid 1 ("Mia") and the library's chore 1 scheduled for her, so the seed's
 * completions, usage and notifications of kid 1 belong to them. Returns the kid id.
 */
fun parentWithKid(plan: String = "1"): String {
    TestBackend.loggedInParent()
    MainApp.dataManager.prefManager.planId = plan
    // The kid id is taken from the add response, so later calls and the dashboard intent use the
    // id the server assigned.
    val kidId = AddKidViewModel().addKidOfParent("mia", 8).await().data.kidId.toString()
    // The chores are passed as a JSON array string of chore ids. Awaiting here means the schedule
    // exists before the dashboard asks for its counts.
    ReviewChoreViewModel().submitChore("[{\"chore_id\":\"1\"}]", kidId, 1).await()
    return kidId
}

/** The text views of each laid-out row of [list]. */
fun rowTexts(list: RecyclerView, id: Int): List<String> =
    (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {

    /**
     * setup() runs create, start and resume, so the dashboard has already started loading when
     * this returns.
     */
    private fun open(kidId: String) = Robolectric.buildActivity(
        DashboardActivity::class.java,
        Intent().putExtra(Constants.KID_ID, kidId).putExtra(Constants.NAME, "mia")
    ).setup().get()

    @Test
    fun showsTheKidAndOpensEachTileWithTheKid() {
        // Plan "0" is the plan under which the rules and reports tiles must carry the premium
        // label, as asserted below.
        val kidId = parentWithKid(plan = "0")
        val activity = open(kidId)
        val tiles = activity.findViewById<RecyclerView>(R.id.rvDashboardList)
        // Loading is asynchronous. The wait ends once some tile shows a count of 1, the pending
        // completion of the scheduled chore.
        TestBackend.waitUntil { rowTexts(tiles, R.id.tvCount).contains("1") }

        // The kid was added and passed in the intent in lowercase, yet the title is expected
        // capitalized.
        assertEquals("Mia", activity.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals(
            listOf("Add Activity", "Pending Approval", "Notification", "Add Rules", "Reports", "Location Tracking"),
            rowTexts(tiles, R.id.tvDashboardName)
        )
        // Today's unapproved completion is counted on the pending tile; the free plan marks rules
        // and reports as premium.
        assertEquals(View.VISIBLE, tiles.getChildAt(1).findViewById<View>(R.id.tvCount).visibility)
        // Tile 0 has no count, and tile 2 below has no premium label, so the badges are per tile
        // rather than shown everywhere.
        assertEquals(View.GONE, tiles.getChildAt(0).findViewById<View>(R.id.tvCount).visibility)
        assertEquals(View.VISIBLE, tiles.getChildAt(3).findViewById<View>(R.id.tvPremium).visibility)
        assertEquals(View.GONE, tiles.getChildAt(2).findViewById<View>(R.id.tvPremium).visibility)

        // This order must match the labels asserted above, because tile i is clicked and its
        // started intent is compared with screens[i].
        val screens = listOf(ChoreLibraryActivity::class, PendingForApprovalActivity::class, NotificationActivity::class,
            AddRulesActivity::class, ReportActivity::class, TrackingHistoryActivity::class)
        screens.forEachIndexed { i, screen ->
            tiles.getChildAt(i).performClick()
            // nextStartedActivity removes the intent from the queue, so each click's intent is
            // read once. If a click started nothing, started is null and the access below fails.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.java.name, started.component!!.className)
            assertEquals(kidId, started.getStringExtra(Constants.KID_ID))
        }

        activity.findViewById<View>(R.id.cvKidSettings).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(KidSettingsActivity::class.java.name, settings.component!!.className)
        assertEquals(kidId, settings.getStringExtra(Constants.KID_ID))

        // The back arrow finishes the dashboard instead of starting another screen.
        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
