/*
 * Checks the delete-kids screen. Three kids are added for a parent seeded for three, rows 0 and 2
 * are picked, and the delete icon plus confirmation remove them, leaving only the middle kid in
 * the list and on the server. The remaining kid is then deleted directly through the view model,
 * so the screen's own attempt is refused with a "Kid not found" toast and the row stays. A kid
 * added afterwards must get id 4. The second test breaks the kid request with a wrong token and
 * checks what the delete icon then asks.
 */
package com.calrozo.parent.ui.screen.delete_kid

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.home.KidsTestKit.addKid
import com.calrozo.parent.ui.screen.home.KidsTestKit.confirm
import com.calrozo.parent.ui.screen.home.KidsTestKit.kidsOnServer
import com.calrozo.parent.ui.screen.home.KidsTestKit.row
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeleteKidActivityTest {

    @Test
    fun deletesTheChosenKidsUnlessTheServerRefuses() {
        TestBackend.loggedInParent(kids = 3)
        listOf("Amy", "Ben", "Cal").forEach { addKid(it) }
        val activity = Robolectric.buildActivity(DeleteKidActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvKidsList)
        waitUntil { list.adapter?.itemCount == 3 }
        // Rows 0 and 2 are picked, so after deletion only the middle row should remain, both on
        // screen and on the server.
        list.row(0).performClick()
        list.row(2).performClick()
        activity.findViewById<View>(R.id.ivDeleteKid).performClick()
        confirm()
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Ben", list.row(0).findViewById<TextView>(R.id.tvKidName).text)
        assertEquals(listOf("Ben"), kidsOnServer().map { it.kidName })

        // Ben is deleted elsewhere; deleting him here is refused and he stays listed
        DeleteKidViewModel().deleteChild("2", "").await()
        // The list still shows the kid because the direct delete above bypassed the screen.
        list.row(0).performClick()
        activity.findViewById<View>(R.id.ivDeleteKid).performClick()
        confirm()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Kid not found" }
        assertEquals(1, list.adapter!!.itemCount)

        // a kid added now never gets a deleted kid's id (the phone keeps kid photos by id)
        addKid("Dan")
        // Ids 1 to 3 were handed out earlier, so 4 shows that the ids of deleted kids are not
        // reused.
        assertEquals("4", kidsOnServer().single { it.kidName == "Dan" }.kidId)
    }

    @Test
    fun deleteWhenTheKidsDidNotLoadFindsNoChildren() {
        TestBackend.loggedInParent()
        // A token the server rejects makes the kid list fail to load, so the screen has no kids
        // when delete is tapped.
        MainApp.dataManager.prefManager.parentBearerToken = "stale"
        val activity = Robolectric.buildActivity(DeleteKidActivity::class.java).setup().get()
        // The load failure shows this alert. Waiting for it ensures the request has finished
        // before delete is tapped.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("NormalAlertDialog") != null }
        activity.findViewById<View>(R.id.ivDeleteKid).performClick()
        assertEquals("There are no children available?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvTitle).text)
        // Dismisses the question dialog.
        confirm()
    }
}
