/*
 * Robolectric tests of the plan purchase screen against the test backend and BillingClient's test
 * hook. A plan is chosen in a row of the plans table, then buy now starts the purchase. With no
 * recorded purchase, a NormalAlertDialog reports it canceled and the plan stays "0". After
 * recordPurchaseForTest, the plan id changes in prefs and on the backend, and home opens. The
 * second test checks that the alert comes back after the activity is recreated and still closes
 * from its button.
 */
package com.calrozo.parent.ui.screen.premium_plans_upgrade

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.dialog.NormalAlertDialog
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.profile.ProfileViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlanUpgradeActivityTest {

    private val prefs get() = MainApp.dataManager.prefManager

    /**
     * The plan id as the backend's profile reports it, to compare with the one in prefs.
     */
    private fun backendPlan() = ProfileViewModel().fetchProfileDetails().await().data.planId

    @Test
    fun theCheckedPlanIsBoughtAndOnlyOncePaidForIsItUpgraded() {
        TestBackend.loggedInParent()
        prefs.planId = "0"
        val activity = Robolectric.buildActivity(PlanUpgradeActivity::class.java).setup().get()
        val table = activity.findViewById<RecyclerView>(R.id.rvPlansDetails)
        // Eight rows are present once the store's prices have loaded.
        waitUntil("the store's prices") { table.adapter!!.itemCount == 8 }
        // Scrolls and idles so that the row has a view holder before it is read.
        fun row(i: Int): View {
            table.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            return table.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // Row 1 holds the three prices, one per premium column.
        assertEquals(listOf("$1.99", "$3.99", "$5.99"),
            listOf(R.id.premium1, R.id.premium2, R.id.premium3).map { row(1).findViewById<TextView>(it).text.toString() })

        // The third column is platinum; the store stand-in answers unpaid until a purchase is recorded
        row(7).findViewById<View>(R.id.ivChoosePlan3).performClick()
        activity.findViewById<View>(R.id.mcbBuyNow).performClick()
        // The alert is a fragment, and its view exists only once it is shown.
        waitUntil("the alert") { activity.supportFragmentManager.findFragmentByTag("NormalAlertDialog")?.view != null }
        val alert = activity.supportFragmentManager.findFragmentByTag("NormalAlertDialog")!!.requireView()
        assertTrue(alert.findViewById<TextView>(R.id.tvSubTitleUpgrade).text.contains("canceled"))
        // A canceled purchase leaves the plan at "0" both in prefs and on the backend.
        assertEquals("0", prefs.planId)
        assertEquals("0", backendPlan())

        // Records a purchase of "3_premium" for the app, so the next buy succeeds.
        BillingClient.recordPurchaseForTest(RuntimeEnvironment.getApplication(), "3_premium")
        activity.findViewById<View>(R.id.mcbBuyNow).performClick()
        // Plan id "13" is the value this purchase is expected to store. The wait covers the
        // asynchronous store and backend calls.
        waitUntil("the upgrade") { prefs.planId == "13" }
        assertEquals("13", backendPlan())
        assertEquals("Plan Upgraded to Platinum", ShadowToast.getTextOfLatestToast())
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAlertIsShownAgainAfterTheScreenIsRecreatedAndStillCloses() {
        TestBackend.loggedInParent()
        prefs.planId = "0"
        val controller = Robolectric.buildActivity(PlanUpgradeActivity::class.java).setup()
        val table = controller.get().findViewById<RecyclerView>(R.id.rvPlansDetails)
        waitUntil("the store's prices") { table.adapter!!.itemCount == 8 }
        table.scrollToPosition(7)
        shadowOf(Looper.getMainLooper()).idle()
        table.findViewHolderForAdapterPosition(7)!!.itemView.findViewById<View>(R.id.ivChoosePlan3).performClick()
        controller.get().findViewById<View>(R.id.mcbBuyNow).performClick()
        waitUntil("the alert") { controller.get().supportFragmentManager.findFragmentByTag("NormalAlertDialog")?.view != null }

        // As when the phone turns or the process comes back: the framework rebuilds the dialog.
        controller.recreate()
        // controller.get() now returns the recreated activity, so this is the new fragment
        // manager.
        val fragments = controller.get().supportFragmentManager
        waitUntil("the alert again") { fragments.findFragmentByTag("NormalAlertDialog")?.view != null }
        val alert = (fragments.findFragmentByTag("NormalAlertDialog") as NormalAlertDialog).requireView()
        // The rebuilt dialog still carries the canceled message.
        assertTrue(alert.findViewById<TextView>(R.id.tvSubTitleUpgrade).text.contains("canceled"))
        alert.findViewById<View>(R.id.clUpgradeNow).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Once the looper has run the dismissal, the tag no longer finds the dialog.
        assertNull(fragments.findFragmentByTag("NormalAlertDialog"))
    }
}
