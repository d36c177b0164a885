/*
 * Follows the add-device flow from the home screen. A logged-in parent with one added kid has that
 * kid listed, and taps add device. The intent home started is replayed into the tutorial screen.
 * The tutorial must then fetch an enrolment code, show how many devices may still be added, and
 * name the kid.
 */
package com.calrozo.parent.ui.screen.add_device_tutorial

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.home.KidsTestKit.addKid
import com.calrozo.parent.ui.screen.home.KidsTestKit.auth
import com.calrozo.parent.ui.screen.home.KidsTestKit.row
import com.calrozo.parent.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddDeviceTutActivityTest {

    @Test
    fun homeOpensItForTheSelectedKidWithAnEnrolmentCode() {
        TestBackend.loggedInParent()
        // Starts with no kid selected, so the only kid on the home list, Amy, is the one the flow
        // uses.
        SingleTon.kid = null
        addKid("Amy")
        // The seed's tablet leaves, so the free plan has room for one device
        MainApp.dataManager.networkingService.deviceModel!!.deleteKidDevice(hashMapOf(Constants.DEVICE_ID to "1"), auth()).await()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val kids = home.findViewById<RecyclerView>(R.id.rvChildren)
        waitUntil { kids.adapter!!.itemCount == 1 }
        kids.row(0)
        home.findViewById<View>(R.id.mbAddDevice).performClick()
        // The tap may start the next screen only after a server reply, so the test waits until an
        // activity has been started.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }

        val activity = Robolectric.buildActivity(AddDeviceTutActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val code = activity.findViewById<TextView>(R.id.tvEnrollToken)
        waitUntil { code.text.isNotEmpty() }
        assertEquals("Devices you can still add: 1", activity.findViewById<TextView>(R.id.tvDeviceCount).text)
        assertTrue(activity.findViewById<TextView>(R.id.tvEnrollKid).text.startsWith("Enrol Amy's device"))
    }
}
