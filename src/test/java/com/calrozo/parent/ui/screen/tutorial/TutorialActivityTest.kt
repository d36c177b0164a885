/*
 * Tests TutorialActivity both as the slide show of a first launch and as the router of later
 * launches, setting and reading the stored flags through a new PrefManager on the application. On
 * a first launch it checks five slides and dots, next moving one page, the last page's Start
 * button, skip hidden there, and where Start and skip lead. On later launches the screen starts
 * the next activity at once, chosen by the login and kid-added flags, always with
 * FLAG_ACTIVITY_CLEAR_TASK.
 */
package com.calrozo.parent.ui.screen.tutorial

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.calrozo.parent.R
import com.calrozo.parent.data.locale.pref.PrefManager
import com.calrozo.parent.ui.screen.add_kid.AddKidActivity
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.login.LoginActivity
import com.calrozo.parent.ui.screen.signup_parent.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest {

    /**
     * Creates a new PrefManager over the test's application on each access.
     */
    private val prefs get() = PrefManager(RuntimeEnvironment.getApplication())

    private fun nextStarted(activity: TutorialActivity): String? =
        shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstLaunchShowsTheSlidesAndStartLeavesForSignUp() {
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        val dots = activity.findViewById<LinearLayout>(R.id.layout_bottom_dots)
        val next = activity.findViewById<Button>(R.id.btn_next)
        assertEquals(5, pager.adapter!!.count)
        assertEquals(5, dots.childCount)

        next.performClick()
        assertEquals(1, pager.currentItem)
        // From page 1, three more clicks reach page 4, the last of the five.
        repeat(3) { next.performClick() }
        assertEquals(4, pager.currentItem)
        assertEquals("Start", next.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.skip).visibility)

        next.performClick()
        // Start sets the first-time flag to false, opens sign-up and finishes the tutorial.
        assertEquals(false, prefs.isFirstTime())
        assertEquals(SignUpActivity::class.java.name, nextStarted(activity))
        assertTrue(activity.isFinishing)

        // Skip on a first launch by a parent who is logged in already goes home
        prefs.setFirstTime(null)
        prefs.setLoginStatus(true)
        val again = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        again.findViewById<View>(R.id.skip).performClick()
        assertEquals(HomeActivity::class.java.name, nextStarted(again))
    }

    @Test
    fun laterLaunchGoesStraightOnByTheStoredFlags() {
        // Sets the flags for a non-first launch, opens the screen and returns the class it started
        // at once. Every such start must carry FLAG_ACTIVITY_CLEAR_TASK.
        fun launchWith(loggedIn: Boolean?, kidAdded: Boolean?): String? {
            val p = prefs
            p.setFirstTime(false)
            p.setLoginStatus(loggedIn)
            p.setAddKidDone(kidAdded)
            val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
            val started = shadowOf(activity).nextStartedActivity
            assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
            return started.component?.className
        }
        assertEquals(HomeActivity::class.java.name, launchWith(loggedIn = true, kidAdded = true))
        // Logged in with no kid added goes on to adding a kid.
        assertEquals(AddKidActivity::class.java.name, launchWith(loggedIn = true, kidAdded = null))
        // Logging out clears the login flag rather than storing false
        assertEquals(LoginActivity::class.java.name, launchWith(loggedIn = null, kidAdded = true))
        // When logged out, the kid flag picks the screen: login if a kid was added, sign-up if
        // not.
        assertEquals(SignUpActivity::class.java.name, launchWith(loggedIn = null, kidAdded = null))
    }
}
