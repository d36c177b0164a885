package com.calrozo.parent.ui.screen.rules

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.loggedInParent
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.pojo.Kid
import com.calrozo.parent.ui.screen.add_kid.AddKidViewModel
import com.calrozo.parent.ui.screen.dashboard.DashboardActivity
import com.calrozo.parent.utils.Constants
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The rule screens' setting: a parent with kids 1 and 2, one of them picked as the kid list picks it. */
object RulesFixture {
    /** Kid 1 has the seed's device, apps and places (or [from]'s); kid 2 has none. */
    fun kidSelected(index: Int = 0, planId: String = "13", from: File = TestBackend.seed): Kid {
        // Logging in from [from] lets a test add its own rows to the seed before any screen loads.
        loggedInParent(from = from)
        val prefs = MainApp.dataManager.prefManager
        prefs.planId = planId
        // The parent gets two kids. The home data lists them in order, so index 0 is kid 1 and
        // index 1 is kid 2.
        listOf("Bo", "Cy").forEach { AddKidViewModel().addKidOfParent(it, 7).await() }
        // The token and id come from the login above. The `!!` stops the test at once if login
        // stored neither.
        val headers = hashMapOf<String, Any>(Constants.BEARER to prefs.parentBearerToken!!, Constants.LOGIN_ID to prefs.parentId!!)
        val kids = MainApp.dataManager.networkingService.homeModel!!.getHomeData(hashMapOf(), headers).await().data.kids
        // The rule screens read the kid from `SingleTon.kid`, so a test must call this before it
        // builds one.
        return kids[index].also { SingleTon.kid = it }
    }

    /** Taps tile [position] of the kid's dashboard and gives the intent it started. */
    fun dashboardTile(kid: Kid, position: Int): Intent {
        val intent = Intent().putExtra(Constants.KID_ID, kid.kidId).putExtra(Constants.NAME, kid.kidName)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, intent).setup().get()
        val grid = dashboard.findViewById<RecyclerView>(R.id.rvDashboardList)
        grid.scrollToPosition(position)
        // A holder exists only once layout reaches the position, so clicking before then would hit
        // null.
        waitUntil("tile $position") { grid.findViewHolderForAdapterPosition(position) != null }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // This is null if the tap started nothing.
        return shadowOf(dashboard).nextStartedActivity
    }

    /** Waits until the reply to the last tap is in: its loader is gone. */
    fun replied() = waitUntil("the loader to close") { ShadowDialog.getLatestDialog()?.isShowing != true }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    fun visible(view: View) = view.visibility == View.VISIBLE
}
