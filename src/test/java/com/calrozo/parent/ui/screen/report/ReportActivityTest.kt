/*
 * Exercises the kid report screen and its details screen: range picking, totals, per-type rows,
 * refresh by local broadcast, the free-plan limit, the empty card, offline retry, rotation and
 * chore taps. Tests seed a parent and kid through shared helpers, then open ReportActivity with
 * the kid id as an extra. They wait for the completed count and the kid's name before checking
 * anything. Ranges change only through pickRange, which opens the duration sheet by tapping clDays
 * and clicks one of its five rows. The tvDays label then serves as the signal that the new range
 * has loaded.
 */
package com.calrozo.parent.ui.screen.report

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.firebase.MyFirebaseMessagingService
import com.calrozo.parent.ui.screen.add_kid.AddKidViewModel
import com.calrozo.parent.ui.screen.chore_timeline.network
import com.calrozo.parent.ui.screen.dashboard.parentWithKid
import com.calrozo.parent.ui.screen.dashboard.rowTexts
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.logInGoesTo
import com.calrozo.parent.ui.screen.report_details.ReportDetailsActivity
import com.calrozo.parent.ui.screen.report_details.adapter.ReportChorAdapter
import com.calrozo.parent.ui.screen.review_chore.ReviewChoreViewModel
import com.calrozo.parent.utils.Constants
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {

    private fun open(kidId: String): ReportActivity {
        val activity = Robolectric.buildActivity(ReportActivity::class.java, Intent().putExtra(Constants.KID_ID, kidId))
            .setup().get()
        // Returns only once both the completed count and the kid's name are shown, so every
        // assertion sees a bound report.
        TestBackend.waitUntil { activity.text(R.id.tvCompletedVal).isNotEmpty() && activity.text(R.id.tvUserName).isNotEmpty() }
        return activity
    }

    private fun ReportActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the range sheet and picks the row [row]; the custom row takes [days] before Save. */
    private fun pickRange(activity: ReportActivity, row: Int, days: String? = null) {
        activity.findViewById<View>(R.id.clDays).performClick()
        // The sheet is added under this tag after the tap, so the wait covers both the fragment
        // being attached and its view being created.
        TestBackend.waitUntil { activity.supportFragmentManager.findFragmentByTag("ReportDurationBottomSheet")?.view != null }
        val rows = activity.supportFragmentManager.findFragmentByTag("ReportDurationBottomSheet")!!.requireView()
            .findViewById<RecyclerView>(R.id.rvFrequencyData)
        // Row indexes used by the tests: 1 gives "7 Days", 2 is refused on the free plan, and 4 is
        // the custom row.
        TestBackend.waitUntil { rows.childCount == 5 }
        // A plain row takes effect on its click. The custom row instead needs its day count typed
        // into tietDays and then mbSave clicked.
        if (days == null) rows.getChildAt(row).performClick() else rows.getChildAt(row).apply {
            findViewById<TextView>(R.id.tietDays).text = days
            findViewById<View>(R.id.mbSave).performClick()
        }
    }

    @Test
    fun showsTheKidsDayAndLongerRangesAndOpensATasksChores() {
        val kidId = parentWithKid()
        val activity = open(kidId)
        assertEquals("Today", activity.text(R.id.tvDays))
        assertEquals("1", activity.text(R.id.tvCompletedVal))
        // Screen time used (25.5) and unearned (5) against 10 minutes of activity
        assertEquals("30m 30s", activity.text(R.id.tvHourIpadAccess))
        // With data present the report body is shown and the empty card is only made invisible, so
        // it still takes its space.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llRoot).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.mcvNoReport).visibility)
        val grid = activity.findViewById<RecyclerView>(R.id.rvTaskType)
        assertEquals(listOf("Indoor", "Unearned Time", "Earned Time", "Parent Accompanied", "Outdoor"), rowTexts(grid, R.id.tvLabelOutdoor))
        // Each figure pairs with the grid label above it. Indoor is 10 minutes, unearned 5, and
        // earned "25m 30s" is the 25.5 used minutes.
        assertEquals(listOf("10m 0s", "5m 0s", "25m 30s", "0m 0s", "0m 0s"), rowTexts(grid, R.id.tvUsedTime))
        val tasks = activity.findViewById<RecyclerView>(R.id.rvTaskDetails)
        assertEquals(listOf("Indoor", "Outdoor", "Parent Accompanied", "Screen"), rowTexts(tasks, R.id.tvIndoor))
        // Screen minutes are printed with two decimals, so 25.5 reads "25.50".
        assertEquals(listOf("1 activity/10.00 mins", "0 activity/0.00 mins", "0 activity/0.00 mins", "25.50 min used/0.00 min awarded"),
            rowTexts(tasks, R.id.tvIndoorChoresHours))

        // Over seven days two chores count: the one done today and one from the day before, as the
        // details screen shows later.
        pickRange(activity, row = 1)
        TestBackend.waitUntil { activity.text(R.id.tvDays) == "7 Days" }
        assertEquals("2", activity.text(R.id.tvCompletedVal))
        // Compared exactly, trailing space included.
        assertEquals("Mia spent less time doing activities than accessing android ", activity.text(R.id.tvTitle))
        // A refresh from a push loads one day, and the label says so
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(MyFirebaseMessagingService.REFRESH_REPORT).putExtra(Constants.KID_ID, kidId))
        // The push loads one day, so the count falls back from 2 to 1.
        TestBackend.waitUntil { activity.text(R.id.tvCompletedVal) == "1" }
        assertEquals("Today", activity.text(R.id.tvDays))
        // The custom row with "3" gives the label "3 Days", and that range is passed on to the
        // details screen.
        pickRange(activity, row = 4, days = "3")
        TestBackend.waitUntil { activity.text(R.id.tvDays) == "3 Days" }

        // The details of the indoor task, over the three days picked
        tasks.getChildAt(0).performClick()
        // The tap on the Indoor task row starts the details screen, carrying the picked range as
        // DURATION_TIME.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ReportDetailsActivity::class.java.name, started.component!!.className)
        assertEquals("3", started.getStringExtra(Constants.DURATION_TIME))
        // The started intent is reused to build the details screen, so it gets the same extras the
        // report sent.
        val details = Robolectric.buildActivity(ReportDetailsActivity::class.java, started).setup().get()
        val chores = details.findViewById<RecyclerView>(R.id.rvReportChores)
        TestBackend.waitUntil { chores.childCount == 2 }
        assertEquals("Indoor", details.findViewById<TextView>(R.id.tvReportTypeRD).text.toString())
        assertEquals(listOf("Make your bed", "Make your bed"), rowTexts(chores, R.id.tvChorName))
        val today = LocalDate.now()
        // Compared as sets because the row order is not asserted; one chore falls today and one
        // yesterday.
        assertEquals(setOf("Worked on $today", "Worked on ${today.minusDays(1)}"), rowTexts(chores, R.id.tvChoreWorkedDate).toSet())
        assertEquals(setOf("Time taken 12.0 Mins", "Time taken 10.0 Mins"), rowTexts(chores, R.id.tvChoreTimeTaken).toSet())
        // Only the first row's allotted time is checked.
        assertEquals("Activity time 10 Mins", rowTexts(chores, R.id.tvChoreAllocateTime)[0])
    }

    @Test
    fun aFreePlanStaysOnTodayAndAKidWithoutDataGetsTheEmptyCard() {
        val kidId = parentWithKid()
        // the free plan is the one the login reply gives
        MainApp.dataManager.prefManager.clearLogin()
        // logInGoesTo gives the class of the screen that login starts; landing on HomeActivity
        // shows the login went through.
        assertEquals(HomeActivity::class.java.name, logInGoesTo("ann@example.com", "secret1"))
        val activity = open(kidId)
        // Row 2 on the free plan brings up the upgrade alert, and the range stays on Today.
        pickRange(activity, row = 2)
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("Please upgrade to get maximum benefits from the app",
            alert.findViewById<TextView>(R.id.tvSubTitleUpgrade).text.toString())
        assertEquals("Today", activity.text(R.id.tvDays))

        // A second kid has done nothing yet: no pie, the empty card instead
        val leo = AddKidViewModel().addKidOfParent("leo", 6).await().data.kidId.toString()
        // The new kid's id is read from the add-kid reply and turned into a string for the extra.
        val empty = open(leo)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.mcvNoReport).visibility)
        assertEquals(View.INVISIBLE, empty.findViewById<View>(R.id.llRoot).visibility)
        // The body is hidden and the title ends with the empty-state phrase instead of a
        // comparison sentence.
        assertTrue(empty.text(R.id.tvTitle).endsWith("has not used the device yet"))
    }

    /** A parent whose kid Mia has the example seed's figures, changed by [edit]; returns Mia's id. */
    private fun kidWithSeed(edit: (JsonObject) -> Unit): String {
        // The plan id is set before the kid is added. One chore with chore_id 1 is then submitted
        // so the report has a completed count to wait for.
        TestBackend.loggedInParent(from = TestBackend.seedWith(edit))
        MainApp.dataManager.prefManager.planId = "1"
        val kidId = AddKidViewModel().addKidOfParent("mia", 8).await().data.kidId.toString()
        ReviewChoreViewModel().submitChore("[{\"chore_id\":\"1\"}]", kidId, 1).await()
        return kidId
    }

    @Test
    fun aReportOfOneTypeIsShown() {
        // Replaces the seed's types array with one holding Indoor only, so the task list shows
        // Indoor and the Screen row that is always last.
        val kidId = kidWithSeed { it.add("types", JsonParser().parse("""[{"type_id": "1", "type_name": "Indoor"}]""")) }
        val activity = open(kidId)
        assertEquals("0m 0s", activity.text(R.id.tvHourIpadAccess))
        assertEquals(listOf("Indoor", "Screen"), rowTexts(activity.findViewById(R.id.rvTaskDetails), R.id.tvIndoor))
    }

    @Test
    fun aTypeWithoutAnIdIsShown() {
        // Appends a type with an empty id. It is listed after the three seeded types and before
        // Screen, with zero counts at index 3.
        val kidId = kidWithSeed { it.getAsJsonArray("types").add(JsonParser().parse("""{"type_id": "", "type_name": "Homework"}""")) }
        val tasks = open(kidId).findViewById<RecyclerView>(R.id.rvTaskDetails)
        assertEquals(listOf("Indoor", "Outdoor", "Parent Accompanied", "Homework", "Screen"), rowTexts(tasks, R.id.tvIndoor))
        assertEquals("0 activity/0.00 mins", rowTexts(tasks, R.id.tvIndoorChoresHours)[3])
    }

    @Test
    fun screenTimeUnderTenSecondsPastTheMinuteShowsItsSeconds() {
        // 25.5 minutes used and 2.63 unearned make 28.13 minutes, 28m 7.8s
        val kidId = kidWithSeed { it.getAsJsonArray("usage")[0].asJsonObject.addProperty("unearned_minutes", "2.63") }
        // Seconds are cut, not rounded: 7.8 shows as 7, with no leading zero.
        assertEquals("28m 7s", open(kidId).text(R.id.tvHourIpadAccess))
    }

    @Test
    fun offlineTheRetryPanelShowsAndRetryLoadsTheReport() {
        val kidId = parentWithKid()
        // The network goes down before the activity is built, so the first load fails and clError
        // shows. Retry after restoring the network loads a count of 1.
        network(up = false)
        val activity = Robolectric.buildActivity(ReportActivity::class.java, Intent().putExtra(Constants.KID_ID, kidId)).setup().get()
        TestBackend.waitUntil("the retry panel") { activity.findViewById<View>(R.id.clError).isShown }
        network(up = true)
        activity.findViewById<View>(R.id.btnRetry).performClick()
        TestBackend.waitUntil { activity.text(R.id.tvCompletedVal) == "1" }
    }

    @Test
    fun theRangeSheetClosesWhenTheScreenTurnsAndOpensAgainOnATap() {
        val kidId = parentWithKid()
        // The controller is kept so the same activity can be recreated as on rotation.
        val controller = Robolectric.buildActivity(ReportActivity::class.java, Intent().putExtra(Constants.KID_ID, kidId)).setup()
        controller.get().findViewById<View>(R.id.clDays).performClick()
        TestBackend.waitUntil { controller.get().supportFragmentManager.findFragmentByTag("ReportDurationBottomSheet")?.view != null }
        // Recreation gives a new activity instance whose sheet is gone. A later tap on clDays must
        // still open the sheet and apply a range.
        val activity = controller.recreate().get()
        TestBackend.waitUntil("the sheet to close") { activity.supportFragmentManager.findFragmentByTag("ReportDurationBottomSheet") == null }
        TestBackend.waitUntil { activity.text(R.id.tvCompletedVal).isNotEmpty() }
        pickRange(activity, row = 1)
        TestBackend.waitUntil { activity.text(R.id.tvDays) == "7 Days" }
    }

    @Test
    fun aTapOnAReportedChoreReachesTheChoreClickHandler() {
        val kidId = parentWithKid()
        // Opens the details screen directly for type "1" over one day, so a single chore row is
        // expected.
        val details = Robolectric.buildActivity(ReportDetailsActivity::class.java, Intent().putExtra(Constants.KID_ID, kidId)
            .putExtra(Constants.REPORT_TYPE_ID, "1").putExtra(Constants.DURATION_TIME, "1")).setup().get()
        val chores = details.findViewById<RecyclerView>(R.id.rvReportChores)
        TestBackend.waitUntil { chores.childCount == 1 }
        val tapped = mutableListOf<Int>()
        (chores.adapter as ReportChorAdapter).setChoreClick(object : ReportChorAdapter.SetOnClickChores {
            override fun approveChoreClick(completeId: Int) { tapped += completeId }
        })
        // Rebinds the rows and runs the main looper's pending work so the rows exist again after
        // the new listener is set. The tap should then reach the listener with completeId 1.
        chores.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        chores.getChildAt(0).performClick()
        assertEquals(listOf(1), tapped)
    }
}
