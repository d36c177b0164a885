/*
 * Checks the tracking-history screen reached from the dashboard: it lists a kid's places with
 * their times, or shows the empty state. open selects a kid by index and takes the intent of
 * dashboard tile 5 for that kid. It checks that the intent targets TrackingHistoryActivity, then
 * builds the screen from it.
 */
package com.calrozo.parent.ui.screen.tracking_history

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.ui.screen.rules.RulesFixture
import com.calrozo.parent.ui.screen.rules.RulesFixture.visible
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class TrackingHistoryActivityTest {

    private fun open(kidIndex: Int): TrackingHistoryActivity {
        val intent = RulesFixture.dashboardTile(RulesFixture.kidSelected(kidIndex), 5)
        assertEquals(TrackingHistoryActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(TrackingHistoryActivity::class.java, intent).setup().get()
    }

    @Test
    fun trackingTileShowsTheKidsPlacesWithTheirTimes() {
        val history = open(0)
        val places = history.findViewById<LinearLayout>(R.id.llPlaces)
        waitUntil { places.childCount > 0 }
        // Expected dates are relative to today, so kid 0's places show as yesterday afternoon and
        // this morning, oldest first. Each row is the place name, a line break, then the date and
        // time.
        val today = LocalDate.now()
        assertEquals(
            listOf("Park Lane\n${today.minusDays(1)} 16:10:00", "School Road\n$today 08:30:00"),
            (0 until places.childCount).map { (places.getChildAt(it) as TextView).text.toString() }
        )
        assertFalse(visible(history.findViewById<View>(R.id.tvNoPlaces)))
    }

    @Test
    fun kidWithNoPlacesSeesTheEmptyState() {
        val history = open(1)
        // The empty count is taken after replied(), and the empty-state view is polled for, since
        // it may appear later.
        RulesFixture.replied()
        assertEquals(0, history.findViewById<LinearLayout>(R.id.llPlaces).childCount)
        waitUntil { visible(history.findViewById<View>(R.id.tvNoPlaces)) }
    }
}
