/*
 * Checks the kid settings screen end to end against the test backend. It checks that the stored
 * name and age show, picks a gallery photo, then saves new details and reads them back from the
 * backend. The order matters: the kid must exist before the activity starts, and the upload must
 * finish before saving.
 */
package com.calrozo.parent.ui.screen.kid_settings

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.ui.screen.home.KidsTestKit.addKid
import com.calrozo.parent.ui.screen.home.KidsTestKit.kidsOnServer
import com.calrozo.parent.ui.screen.home.KidsTestKit.pickGalleryPhoto
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.getKidImageUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KidSettingsActivityTest {

    @Test
    fun showsTheKidAndSavesItsNewDetailsAndPhoto() {
        TestBackend.loggedInParent()
        addKid("Amy", 7)
        // The id "1" is expected to be Amy's, the only kid on the backend at this point.
        val intent = Intent().putExtra(Constants.KID_ID, "1")
        val activity = Robolectric.buildActivity(KidSettingsActivity::class.java, intent).setup().get()
        val name = activity.findViewById<EditText>(R.id.etKidName)
        // The fields fill asynchronously once the kid is fetched, so the test waits for the name.
        waitUntil { name.text.toString() == "Amy" }
        assertEquals("7", activity.findViewById<EditText>(R.id.etKidAge).text.toString())

        activity.findViewById<View>(R.id.ivKidPhoto).performClick()
        pickGalleryPhoto(activity)
        // The test takes the existence of the file at the path getKidImageUrl gives for kid "1" as
        // the upload being done.
        waitUntil("the upload") { activity.getKidImageUrl("", "1")?.let { File(it).exists() } == true }
        name.setText("Amelia")
        activity.findViewById<EditText>(R.id.etKidAge).setText("8")
        activity.findViewById<EditText>(R.id.etDeviceNickName).setText("Tablet")
        activity.findViewById<View>(R.id.mbSaveKidSettings).performClick()
        // The screen finishes once the save has gone through.
        waitUntil { activity.isFinishing }

        // single fails if the backend holds more than one kid, for instance if saving added a kid
        // instead of updating Amy.
        val kid = kidsOnServer().single()
        assertEquals(listOf("Amelia", "8", "Tablet"), listOf(kid.kidName, kid.age, kid.deviceName))
        assertTrue(kid.imageUrl.isNotEmpty())
    }
}
