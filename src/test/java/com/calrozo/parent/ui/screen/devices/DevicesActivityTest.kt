/*
 * Opens the devices screen for two added kids and checks that the seeded tablet is listed under
 * the first kid while the second kid shows its no-device label. Tapping the tablet's active icon
 * and confirming removes it. The screen then shows the no-device label for the first kid, and the
 * server lists no devices for that kid.
 */
package com.calrozo.parent.ui.screen.devices

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.ui.screen.home.KidsTestKit.addKid
import com.calrozo.parent.ui.screen.home.KidsTestKit.confirm
import com.calrozo.parent.ui.screen.home.KidsTestKit.kidsOnServer
import com.calrozo.parent.ui.screen.home.KidsTestKit.row
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DevicesActivityTest {

    @Test
    fun listsTheKidsDevicesAndRemovesOneAfterConfirmation() {
        TestBackend.loggedInParent()
        addKid("Amy")
        addKid("Ben")
        val activity = Robolectric.buildActivity(DevicesActivity::class.java).setup().get()
        val kids = activity.findViewById<RecyclerView>(R.id.rvKids)
        waitUntil { kids.adapter?.itemCount == 2 }
        // Each kid row holds a nested list of that kid's devices.
        val amysDevices = kids.row(0).findViewById<RecyclerView>(R.id.rvDevices)
        assertEquals("Amy", kids.row(0).findViewById<TextView>(R.id.tvKidName).text)
        assertEquals("Blue tablet", amysDevices.row(0).findViewById<TextView>(R.id.tvDevice).text)
        assertEquals(View.VISIBLE, kids.row(1).findViewById<View>(R.id.tvNoDeviceAdded).visibility)

        // Amy is logged in on her tablet, so removing it asks first
        amysDevices.row(0).findViewById<View>(R.id.ivActive).performClick()
        confirm()
        // Row 0 is looked up again on every check, so the wait follows the views the list shows
        // after it reloads.
        waitUntil { kids.row(0).findViewById<View>(R.id.tvNoDeviceAdded).visibility == View.VISIBLE }
        // Index 0 on the server is the first kid, the tablet's owner.
        assertEquals(0, kidsOnServer()[0].allDevices.size)
    }
}
