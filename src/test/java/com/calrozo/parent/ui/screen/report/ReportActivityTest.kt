package com.calrozo.parent.ui.screen.report

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.add_kid.AddKidViewModel
import com.calrozo.parent.ui.screen.dashboard.parentWithKid
import com.calrozo.parent.ui.screen.dashboard.rowTexts
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.logInGoesTo
import com.calrozo.parent.ui.screen.report_details.ReportDetailsActivity
import com.calrozo.parent.utils.Constants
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
        TestBackend.waitUntil { activity.text(R.id.tvCompletedVal).isNotEmpty() && activity.text(R.id.tvUserName).isNotEmpty() }
        return activity
    }

    private fun ReportActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the range sheet and picks the row [row]; the custom row takes [days] before Save. */
    private fun pickRange(activity: ReportActivity, row: Int, days: String? = null) {
        activity.findViewById<View>(R.id.clDays).performClick()
        TestBackend.waitUntil { activity.supportFragmentManager.findFragmentByTag("ReportDurationBottomSheet")?.view != null }
        val rows = activity.supportFragmentManager.findFragmentByTag("ReportDurationBottomSheet")!!.requireView()
            .findViewById<RecyclerView>(R.id.rvFrequencyData)
        TestBackend.waitUntil { rows.childCount == 5 }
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
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llRoot).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.mcvNoReport).visibility)
        val grid = activity.findViewById<RecyclerView>(R.id.rvTaskType)
        assertEquals(listOf("Indoor", "Unearned Time", "Earned Time", "Parent Accompanied", "Outdoor"), rowTexts(grid, R.id.tvLabelOutdoor))
        assertEquals(listOf("10m 0s", "5m 0s", "25m 30s", "0m 0s", "0m 0s"), rowTexts(grid, R.id.tvUsedTime))
        val tasks = activity.findViewById<RecyclerView>(R.id.rvTaskDetails)
        assertEquals(listOf("Indoor", "Outdoor", "Parent Accompanied", "Screen"), rowTexts(tasks, R.id.tvIndoor))
        assertEquals(listOf("1 activity/10.00 mins", "0 activity/0.00 mins", "0 activity/0.00 mins", "25.50 min used/0.00 min awarded"),
            rowTexts(tasks, R.id.tvIndoorChoresHours))

        pickRange(activity, row = 1)
        TestBackend.waitUntil { activity.text(R.id.tvDays) == "7 Days" }
        assertEquals("2", activity.text(R.id.tvCompletedVal))
        assertEquals("Mia spent less time doing activities than accessing android ", activity.text(R.id.tvTitle))
        pickRange(activity, row = 4, days = "3")
        TestBackend.waitUntil { activity.text(R.id.tvDays) == "3 Days" }

        // The details of the indoor task, over the three days picked
        tasks.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ReportDetailsActivity::class.java.name, started.component!!.className)
        assertEquals("3", started.getStringExtra(Constants.DURATION_TIME))
        val details = Robolectric.buildActivity(ReportDetailsActivity::class.java, started).setup().get()
        val chores = details.findViewById<RecyclerView>(R.id.rvReportChores)
        TestBackend.waitUntil { chores.childCount == 2 }
        assertEquals("Indoor", details.findViewById<TextView>(R.id.tvReportTypeRD).text.toString())
        assertEquals(listOf("Make your bed", "Make your bed"), rowTexts(chores, R.id.tvChorName))
        val today = LocalDate.now()
        assertEquals(setOf("Worked on $today", "Worked on ${today.minusDays(1)}"), rowTexts(chores, R.id.tvChoreWorkedDate).toSet())
        assertEquals(setOf("Time taken 12.0 Mins", "Time taken 10.0 Mins"), rowTexts(chores, R.id.tvChoreTimeTaken).toSet())
        assertEquals("Activity time 10 Mins", rowTexts(chores, R.id.tvChoreAllocateTime)[0])
    }

    @Test
    fun aFreePlanStaysOnTodayAndAKidWithoutDataGetsTheEmptyCard() {
        val kidId = parentWithKid()
        // the free plan is the one the login reply gives
        MainApp.dataManager.prefManager.clearLogin()
        assertEquals(HomeActivity::class.java.name, logInGoesTo("ann@example.com", "secret1"))
        val activity = open(kidId)
        pickRange(activity, row = 2)
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("Please upgrade to get maximum benefits from the app",
            alert.findViewById<TextView>(R.id.tvSubTitleUpgrade).text.toString())
        assertEquals("Today", activity.text(R.id.tvDays))

        // A second kid has done nothing yet: no pie, the empty card instead
        val leo = AddKidViewModel().addKidOfParent("leo", 6).await().data.kidId.toString()
        val empty = open(leo)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.mcvNoReport).visibility)
        assertEquals(View.INVISIBLE, empty.findViewById<View>(R.id.llRoot).visibility)
        assertTrue(empty.text(R.id.tvTitle).endsWith("has not used the device yet"))
    }
}
