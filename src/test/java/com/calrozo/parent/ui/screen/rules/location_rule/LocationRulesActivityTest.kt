/*
 * Drives the location-rules screen for a selected kid: the tracking switch and frequency are set
 * and saved, then read back either by opening a second screen or through LocationRulesViewModel.
 * Both open and save end with replied() before anything is asserted. The second test replaces the
 * stored parent bearer token with a wrong one around a save. It expects the backend's
 * token-mismatch text as the toast, then restores the token before reading the settings back.
 */
package com.calrozo.parent.ui.screen.rules.location_rule

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.rules.RulesFixture
import com.calrozo.parent.ui.screen.rules.RulesFixture.replied
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class LocationRulesActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so the switch and field already
     * show the loaded settings when this returns.
     */
    private fun open(): LocationRulesActivity =
        Robolectric.buildActivity(LocationRulesActivity::class.java).setup().get().also { replied() }

    private fun save(screen: LocationRulesActivity, frequency: String) {
        // The switch is set on rather than toggled, so a save always sends tracking enabled,
        // whatever state was loaded.
        screen.findViewById<SwitchCompat>(R.id.swTracking).isChecked = true
        screen.findViewById<EditText>(R.id.etFrequency).setText(frequency)
        screen.findViewById<View>(R.id.mbSaveLocation).performClick()
        replied()
    }

    @Test
    fun trackingAndItsFrequencyLoadAndSave() {
        RulesFixture.kidSelected()
        val screen = open()
        assertFalse(screen.findViewById<SwitchCompat>(R.id.swTracking).isChecked)
        save(screen, "15")
        assertEquals("Location settings updated", ShadowToast.getTextOfLatestToast())

        // A fresh screen shows that the values came from the stored settings and were not left
        // over in the first screen's views.
        val again = open()
        assertTrue(again.findViewById<SwitchCompat>(R.id.swTracking).isChecked)
        assertEquals("15", again.findViewById<EditText>(R.id.etFrequency).text.toString())
    }

    @Test
    fun aRefusedSaveSaysSoAndKeepsTheSettings() {
        RulesFixture.kidSelected()
        val screen = open()
        val prefs = MainApp.dataManager.prefManager
        val token = prefs.parentBearerToken
        prefs.parentBearerToken = "stale"
        save(screen, "15")
        assertEquals(BackendServer.TOKEN_MISMATCH, ShadowToast.getTextOfLatestToast())
        // The original token goes back first, so the read-back below is made as the real parent.
        prefs.parentBearerToken = token
        // "0" matches the unchecked switch the first test starts from, so the refused save stored
        // nothing.
        assertEquals("0", LocationRulesViewModel().fetchLocationSettings("1").await().data.trackStatus)
    }
}
