/*
 * Exercises the web-filtering screen for a selected kid and the add-exception screen it opens. The
 * tests cover adding, listing and removing blocked addresses, the on/off switch, the accessibility
 * detour and input the add screen rejects. saved() reads the stored filter data back through
 * WebFilteringViewModel, so assertions check what was kept and not only what the views show. Views
 * that refresh on their own are polled with waitUntil, and single round trips are followed by
 * replied().
 */
package com.calrozo.parent.ui.screen.rules.web_filtering

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.accessibility_settings.AccessibilitySettingsActivity
import com.calrozo.parent.ui.screen.add_exception.AddExceptionActivity
import com.calrozo.parent.ui.screen.add_exception.AddExceptionViewModel
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.rules.RulesFixture
import com.calrozo.parent.ui.screen.rules.RulesFixture.replied
import com.calrozo.parent.ui.screen.rules.RulesFixture.visible
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebFIlteringActivityTest {

    /**
     * Defaults to kid "1". The !! turns a reply without data into a failure at this call rather
     * than in a later comparison.
     */
    private fun saved(kidId: String = "1") = WebFilteringViewModel().fetchWebFilterData(kidId).await().data!!

    /**
     * Builds AddExceptionActivity on its own and submits one address. The screen is returned so
     * callers can check isFinishing, which these tests expect to be true only when the address was
     * accepted.
     */
    private fun addException(url: String): AddExceptionActivity {
        val screen = Robolectric.buildActivity(AddExceptionActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.etUrl).setText(url)
        screen.findViewById<View>(R.id.mbAddException).performClick()
        replied()
        return screen
    }

    @Test
    fun anAddedAddressShowsAndIsRemovedAfterConfirmation() {
        RulesFixture.kidSelected()
        val controller = Robolectric.buildActivity(WebFIlteringActivity::class.java).setup()
        val web = controller.get()
        // Starting from the empty state means the single row seen later can only be the added
        // address.
        waitUntil { visible(web.findViewById(R.id.groupNoExceptions)) }

        web.findViewById<View>(R.id.clAddException).performClick()
        // Only the target of the started intent is checked here; the add screen is then built
        // separately by addException.
        val opened = shadowOf(web).nextStartedActivity
        assertEquals(AddExceptionActivity::class.java.name, opened.component?.className)
        assertTrue(addException("games.example.com").isFinishing)

        // Pause and resume replay the return from the add screen on the same instance, after which
        // the list is expected to hold the new address.
        controller.pause().resume()
        val list = web.findViewById<RecyclerView>(R.id.rvBlockList)
        waitUntil { list.childCount == 1 }
        assertEquals("games.example.com", list.getChildAt(0).findViewById<TextView>(R.id.tvUrl).text.toString())

        list.getChildAt(0).findViewById<View>(R.id.cancel).performClick()
        // Removal needs the confirmation dialog's yes; afterwards both the empty-state group and
        // the stored list must show the address gone.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()
        waitUntil { visible(web.findViewById(R.id.groupNoExceptions)) }
        assertTrue(saved().listBlockedUrls.isNullOrEmpty())
    }

    @Test
    fun theSwitchTurnsFilteringOnAndOff() {
        RulesFixture.kidSelected()
        val web = Robolectric.buildActivity(WebFIlteringActivity::class.java).setup().get()
        replied()
        val switch = web.findViewById<View>(R.id.sbWebFilter)
        // Each click flips the switch and sends its new state: the first is expected to store "1",
        // the second "0".
        switch.performClick()
        replied()
        assertEquals("1", saved().buttonStatus)
        switch.performClick()
        replied()
        assertEquals("0", saved().buttonStatus)
    }

    @Test
    fun aDeviceWithoutAccessibilityLeadsToItsSettingsAndOn() {
        // Kid index 1 with the accessibility-shown flag cleared is the case in which the screen
        // finishes itself, sets the flag and starts AccessibilitySettingsActivity.
        RulesFixture.kidSelected(1)
        MainApp.dataManager.prefManager.setAccessibilityShown(false)
        val web = Robolectric.buildActivity(WebFIlteringActivity::class.java).setup().get()
        waitUntil { web.isFinishing }
        assertTrue(MainApp.dataManager.prefManager.isAccessibilityShown)
        val intent = shadowOf(web).nextStartedActivity
        assertEquals(AccessibilitySettingsActivity::class.java.name, intent.component?.className)

        // The settings screen is built from the very intent the filter screen started, so any
        // extras reach it as they would on a device.
        val settings = Robolectric.buildActivity(AccessibilitySettingsActivity::class.java, intent).setup().get()
        // innerText gathers the text of every view under the window root, so the instruction is
        // found wherever it sits in the layout.
        val texts = shadowOf(settings.window.decorView.rootView).innerText()
        assertTrue(texts, texts.contains("accessibility permission on your kid's device"))
        settings.findViewById<View>(R.id.mbAccessibilityDone).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
    }

    @Test
    fun anEmptyMalformedOrRefusedAddressIsNotAdded() {
        RulesFixture.kidSelected()
        // Each pair is an input and the toast it must raise. The screen stays open for both, and
        // the stored list is checked empty afterwards.
        for ((url, message) in listOf("" to "Please enter a website", "not a site" to "Please enter a valid website")) {
            assertFalse(addException(url).isFinishing)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        assertTrue(saved().listBlockedUrls.isNullOrEmpty())

        // The backend refuses an address that is blocked already
        AddExceptionViewModel().addWebFilterExceptions("1", "games.example.com").await()
        // The address was stored directly through the view model above, so this attempt is the
        // duplicate; the stored list must keep exactly one entry.
        assertFalse(addException("games.example.com").isFinishing)
        assertEquals("No new address", ShadowToast.getTextOfLatestToast())
        assertEquals(1, saved().listBlockedUrls!!.size)
    }
}
