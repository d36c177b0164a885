/*
 * Tests the home screen for a parent with two added kids, the first owning the seeded tablet, and
 * a stored push token. @Before opens home and waits until both kid cards and the parent's name are
 * shown. The tests cover the kid and device lists, the selection held in SingleTon.kid, each menu
 * button's target, and the upgrade dialog for another device. They also cover the push token
 * reaching the profile endpoint, pausing a device, deleting a kid from its card including a
 * refusal, a device row's label after the list shifts, and the stale-token path.
 */
package com.calrozo.parent.ui.screen.home

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.ui.screen.add_kid.AddKidActivity
import com.calrozo.parent.ui.screen.chore_timeline.ChoreTimelineActivity
import com.calrozo.parent.ui.screen.delete_kid.DeleteKidActivity
import com.calrozo.parent.ui.screen.delete_kid.DeleteKidViewModel
import com.calrozo.parent.ui.screen.devices.DevicesActivity
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.confirmTokenMismatch
import com.calrozo.parent.ui.screen.home.KidsTestKit.addKid
import com.calrozo.parent.ui.screen.home.KidsTestKit.auth
import com.calrozo.parent.ui.screen.home.KidsTestKit.confirm
import com.calrozo.parent.ui.screen.home.KidsTestKit.kidsOnServer
import com.calrozo.parent.ui.screen.home.KidsTestKit.row
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.ui.screen.profile.ProfileActivity
import com.calrozo.parent.ui.screen.settings.SettingsActivity
import com.calrozo.parent.utils.ApiList
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.widgets.UpgradeAlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private lateinit var home: HomeActivity
    /**
     * Getters rather than stored views, so each read finds the lists of whichever home is current.
     */
    private val kids get() = home.findViewById<RecyclerView>(R.id.rvChildren)
    private val devices get() = home.findViewById<RecyclerView>(R.id.rvDevices)

    /** Amy (the seed's tablet is hers) and Ben (no device yet), on a home that has read them. */
    @Before
    fun openHome() {
        TestBackend.loggedInParent()
        // Cleared so the check that the first kid is selected cannot pass on a kid left over from
        // an earlier test.
        SingleTon.kid = null
        addKid("Amy")
        addKid("Ben")
        // Stored before home opens. The first test later reads it back from the server profile.
        MainApp.dataManager.prefManager.deviceToken = "push-token-7"
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { kids.adapter!!.itemCount == 2 && home.findViewById<TextView>(R.id.tvParentName).text == "Ann" }
    }

    /**
     * Clicks [button] and returns the class name of the screen it started, or null if none. Each
     * call consumes the started intent, so results do not carry over between calls.
     */
    private fun opened(button: Int): String? {
        home.findViewById<android.view.View>(button).performClick()
        return shadowOf(home).nextStartedActivity?.component?.className
    }

    @Test
    fun showsTheKidsWithTheirDevicesAndOpensWhatTheParentReaches() {
        assertEquals("Amy", kids.row(0).findViewById<TextView>(R.id.tvName).text)
        assertEquals("Ben", kids.row(1).findViewById<TextView>(R.id.tvName).text)
        assertEquals("Blue tablet", devices.row(0).findViewById<TextView>(R.id.tvDeviceName).text)
        // The second kid has no device, so its row shows an invitation to add one instead of a
        // device name.
        assertEquals("Add your kids device", devices.row(1).findViewById<TextView>(R.id.tvDeviceName).text)
        // The first kid is selected; picking another opens its chore timeline
        assertEquals("1", SingleTon.kid?.kidId)
        kids.row(1).performClick()
        val timeline = shadowOf(home).nextStartedActivity
        assertEquals(ChoreTimelineActivity::class.java.name, timeline.component?.className)
        assertEquals("2", timeline.getStringExtra(Constants.KID_ID))
        assertEquals("2", SingleTon.kid?.kidId)

        assertEquals(ProfileActivity::class.java.name, opened(R.id.mbProfile))
        assertEquals(SettingsActivity::class.java.name, opened(R.id.mbSettings))
        assertEquals(PremiumFeatureActivity::class.java.name, opened(R.id.mbPremium))
        assertEquals(AddKidActivity::class.java.name, opened(R.id.mbAddKid))
        assertEquals(DeleteKidActivity::class.java.name, opened(R.id.mbDeleteKids))
        assertEquals(DevicesActivity::class.java.name, opened(R.id.mbDevices))
        // The free plan's one device is in use, so adding one asks for an upgrade
        home.findViewById<android.view.View>(R.id.mbAddDevice).performClick()
        // The dialog appears asynchronously, so the wait polls the latest dialog until it is the
        // upgrade one.
        waitUntil { ShadowDialog.getLatestDialog() is UpgradeAlertDialog }

        // The stored push token reached the server
        val profile = URL(ApiList.FETCH_PARENT_PROFILE_DETAILS).openConnection().apply {
            auth().forEach { (k, v) -> setRequestProperty(k, v.toString()) }
        }.getInputStream().reader().readText()
        assertTrue(profile, profile.contains("\"device_token\":\"push-token-7\""))
    }

    @Test
    fun playPausePausesTheDeviceOnTheServer() {
        // Before the click, the label reads the paused text; the wait below requires the active
        // text afterwards.
        val toggle = devices.row(0).findViewById<CheckBox>(R.id.ivPlayPause)
        assertEquals("SM is paused press play to activate", devices.row(0).findViewById<TextView>(R.id.tvPlayLabel).text)
        toggle.performClick()
        waitUntil { devices.row(0).findViewById<TextView>(R.id.tvPlayLabel).text == "SM is active" }
        val deviceModel = MainApp.dataManager.networkingService.deviceModel!!
        // Reads the first device of the first kid straight from the server, with empty parameters
        // and the test's auth headers.
        assertEquals("pause", deviceModel.fetchDevicesList(hashMapOf(), auth()).await().data[0].allDevices[0].deviceMode)
    }

    @Test
    fun aKidCardDeletesTheKidUnlessTheServerRefuses() {
        // The delete link on the second card asks first; confirm() accepts.
        kids.row(1).findViewById<TextView>(R.id.tvDeleteChild).performClick()
        confirm()
        waitUntil { kids.adapter!!.itemCount == 1 }
        assertEquals(listOf("Amy"), kidsOnServer().map { it.kidName })

        // Amy is deleted elsewhere; deleting her here is refused and she stays listed
        DeleteKidViewModel().deleteChild("1", "").await()
        kids.row(0).findViewById<TextView>(R.id.tvDeleteChild).performClick()
        confirm()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Kid not found" }
        assertEquals(1, kids.adapter!!.itemCount)
    }

    @Test
    fun aDeviceRowThatHadNoModeShowsTheLabelOfTheNextDevice() {
        // This time the tablet is Ben's and Amy has no device
        TestBackend.loggedInParent(from = TestBackend.seedWith { it.getAsJsonArray("devices")[0].asJsonObject.addProperty("fk_kid_id", "2") })
        addKid("Amy")
        addKid("Ben")
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { kids.adapter!!.itemCount == 2 }
        // Row 0 belongs to the kid without a device, so its play label is hidden.
        assertEquals(View.GONE, devices.row(0).findViewById<View>(R.id.tvPlayLabel).visibility)
        // Deleting the first kid moves the tablet's row to position 0. The reused row must then
        // show the paused text and make the label visible.
        kids.row(0).findViewById<TextView>(R.id.tvDeleteChild).performClick()
        confirm()
        waitUntil { kids.adapter!!.itemCount == 1 }
        val label = devices.row(0).findViewById<TextView>(R.id.tvPlayLabel)
        assertEquals("SM is paused press play to activate", label.text)
        assertEquals(View.VISIBLE, label.visibility)
    }

    @Test
    fun aStaleTokenShowsTheMismatchDialogAndReturnsToLogin() {
        // A token the server does not accept.
        MainApp.dataManager.prefManager.setParentBearerToken("stale")
        val stale = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The helper handles the mismatch dialog on the new home, and its result must equal the
        // server's mismatch constant.
        assertEquals(BackendServer.TOKEN_MISMATCH, confirmTokenMismatch(stale))
    }
}
