/*
 * Fills in and saves the add-kid form, then checks the kid kept by the test backend and what the
 * screen did next. openAddKid types only the name and age; each test sets anything else itself.
 * The second test covers two refusals: a blank name, and an account that already holds its allowed
 * number of kids.
 */
package com.calrozo.parent.ui.screen.add_kid

import android.view.View
import android.widget.EditText
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.home.KidsTestKit.addKid
import com.calrozo.parent.ui.screen.home.KidsTestKit.kidsOnServer
import com.calrozo.parent.ui.screen.home.KidsTestKit.pickGalleryPhoto
import com.calrozo.parent.utils.getKidImageUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddKidActivityTest {

    private fun openAddKid(name: String, age: String): AddKidActivity {
        val activity = Robolectric.buildActivity(AddKidActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etKidName).setText(name)
        activity.findViewById<EditText>(R.id.etKidAge).setText(age)
        return activity
    }

    @Test
    fun addsTheKidWithItsPhotoAndGoesHome() {
        // The account allows exactly one kid, so this add fills it.
        TestBackend.loggedInParent(kids = 1)
        val activity = openAddKid("Amy", "7")
        activity.findViewById<View>(R.id.rbGirl).performClick()
        activity.findViewById<View>(R.id.ivKidPhoto).performClick()
        pickGalleryPhoto(activity)
        activity.findViewById<View>(R.id.mbSaveKid).performClick()
        // Saving completes asynchronously, and the activity finishing is the sign that it is done.
        waitUntil { activity.isFinishing }

        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val kid = kidsOnServer().single()
        // Tapping the girl button is stored as the gender "female".
        assertEquals(listOf("Amy", "7", "female"), listOf(kid.kidName, kid.age, kid.gender))
        assertTrue(kid.imageUrl.isNotEmpty())
        // The picture stays on this device where the kid lists look for it
        assertTrue(File(activity.getKidImageUrl("", kid.kidId)!!).exists())
        // Once a kid is saved, the add-kid-done flag is true.
        assertEquals(true, MainApp.dataManager.prefManager.isAddKidDone())
    }

    @Test
    fun anEmptyNameOrAFullAccountAddsNoKid() {
        TestBackend.loggedInParent(kids = 1)
        // A single space counts as an empty name.
        val activity = openAddKid(" ", "7")
        activity.findViewById<View>(R.id.mbSaveKid).performClick()
        assertEquals("Please enter the kid's name and age", ShadowToast.getTextOfLatestToast())

        // The account is set up for one kid, and home counted the one it has
        addKid("Amy")
        // The wait below is on noOfkidsAdded, the count the add-kid screen holds against the
        // account's limit of one.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitUntil { MainApp.dataManager.prefManager.noOfkidsAdded == 1 }
        val again = openAddKid("Ben", "9")
        again.findViewById<View>(R.id.mbSaveKid).performClick()
        assertEquals("You can add up to 1 kids", ShadowToast.getTextOfLatestToast())
        // Ben never reached the server; Amy is still the only kid.
        assertEquals(listOf("Amy"), kidsOnServer().map { it.kidName })
    }
}
