/*
 * Drives the parent profile screen under Robolectric against the test backend. Each test first
 * sets up a logged-in parent and that parent's plan, through the app's own view models or a custom
 * seed. It then opens the screen and checks the shown texts and where each tap leads. The order of
 * steps matters because profile data, plan id and purchases live in the backend and in MainApp's
 * preferences, so they must be set before the activity is built.
 */
package com.calrozo.parent.ui.screen.profile

import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.ui.screen.premium_plans_upgrade.PlanUpgradeViewModel
import com.calrozo.parent.ui.screen.settings.SettingsActivity
import com.calrozo.parent.ui.screen.settings.SettingsViewModel
import com.calrozo.parent.widgets.UpgradeAlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    /**
     * Builds the activity through setup (created, started, resumed) and returns only once the
     * email field is filled, which marks the profile reply as bound.
     */
    private fun open(): ProfileActivity {
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        waitUntil("the profile") { activity.text(R.id.tvEmailPP).isNotEmpty() }
        return activity
    }

    private fun ProfileActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Pops the next started activity from the shadow, so successive calls read starts in order.
     * The !! fails the test when nothing was started or the intent has no component.
     */
    private fun ProfileActivity.next() = shadowOf(this).nextStartedActivity.component!!.className

    /**
     * Records a test purchase of the given sku and passes it to planUpgrade, then waits for the
     * reply so the plan has changed before the screen is opened.
     */
    private fun buy(sku: String) = PlanUpgradeViewModel()
        .planUpgrade(null, BillingClient.recordPurchaseForTest(RuntimeEnvironment.getApplication(), sku)).await()

    @Test
    fun theProfileShowsTheParentAndLeadsToSettingsAndToUpgrade() {
        TestBackend.loggedInParent()
        // The phone later shows as the code joined to the number with no separator: "+44" and
        // "5551234567" give "+445551234567".
        SettingsViewModel().updateProfileData("Ann", "5551234567", "+44", 2).await()
        // Cleared here; the check below expects "0" after opening, so loading the profile writes
        // the plan id back into preferences.
        MainApp.dataManager.prefManager.planId = null
        val activity = open()
        assertEquals("Hello Ann", activity.text(R.id.tvNamePP))
        assertEquals("ann@example.com", activity.text(R.id.tvEmailPP))
        assertEquals("+445551234567", activity.text(R.id.tvPhonePP))
        assertEquals("2", activity.text(R.id.tvKidsPP))
        assertEquals("Upgrade", activity.text(R.id.tvUpgradeLabel))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvProLabel).visibility)
        assertEquals("0", MainApp.dataManager.prefManager.planId)

        // The settings tap and the upgrade tap each start one activity, and next() reads them in
        // that order.
        activity.findViewById<View>(R.id.ivSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, activity.next())
        activity.findViewById<View>(R.id.tvUpgradeLabel).performClick()
        assertEquals(PremiumFeatureActivity::class.java.name, activity.next())
    }

    @Test
    fun aPaidPlanOffersAddDeviceBehindTheUpgradeDialogAndPlatinumOffersNothing() {
        TestBackend.loggedInParent()
        // After this purchase the label reads "Add device" and the pro badge shows. A tap then
        // opens the upgrade dialog first, not the plans screen.
        buy("1_premium")
        val silver = open()
        assertEquals("Add device", silver.text(R.id.tvUpgradeLabel))
        assertEquals(View.VISIBLE, silver.findViewById<View>(R.id.tvProLabel).visibility)
        silver.findViewById<View>(R.id.tvUpgradeLabel).performClick()
        // The cast fails the test if the latest dialog is not the upgrade dialog.
        val dialog = ShadowDialog.getLatestDialog() as UpgradeAlertDialog
        assertEquals("Need to upgrade to add device", dialog.findViewById<TextView>(R.id.tvSubTitleUpgrade).text.toString())
        dialog.findViewById<View>(R.id.clUpgradeNow).performClick()
        assertEquals(PremiumFeatureActivity::class.java.name, silver.next())

        buy("3_premium")
        // A fresh screen is opened after the second purchase so that it loads the new plan; the
        // earlier activity is left as it was.
        val platinum = open()
        assertEquals("Platinum User", platinum.text(R.id.tvUpgradeLabel))
        assertFalse(platinum.findViewById<View>(R.id.tvUpgradeLabel).isEnabled)
    }

    @Test
    fun aParentWithoutAPhoneSeesTheProfile() {
        // Seeds a single parent with a country code but no phone field, so the phone view shows
        // the code alone.
        TestBackend.loggedInParent(from = TestBackend.seedWith { seed ->
            seed.add("parents", JsonArray().apply { add(JsonObject().apply {
                mapOf("user_id" to "1", "email" to "ann@example.com", "password" to "secret1", "parent_name" to "Ann",
                    "no_of_kids" to "2", "plan_id" to "0", "country_code" to "+44").forEach { (k, v) -> addProperty(k, v) }
            }) })
        })
        val activity = open()
        assertEquals("+44", activity.text(R.id.tvPhonePP))
        assertEquals("2", activity.text(R.id.tvKidsPP))
    }
}
