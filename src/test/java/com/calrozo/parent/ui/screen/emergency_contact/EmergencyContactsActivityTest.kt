/*
 * Exercises emergency contacts reached from the settings screen. The first test refuses a contact
 * without a name, adds one without a picture, picks a gallery picture through the photo dialog and
 * feeds the result back, adds a second contact with it, then deletes the first and checks that
 * screen and server agree. contacts() reads the server's list directly through the view model,
 * apart from what the screen shows. The second test captures the OkHttp logger's records while a
 * contact is added and asserts that none contains the bearer token or the contact's name.
 */
package com.calrozo.parent.ui.screen.emergency_contact

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.ui.screen.settings.SettingsActivity
import com.calrozo.parent.ui.screen.settings.galleryPicture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class EmergencyContactsActivityTest {

    /**
     * Awaits the fetch on the test thread and returns the response's data list.
     */
    private fun contacts() = EmergencyConatactsViewModel().fetchEmergencyContacts().await().data

    @Test
    fun contactsAreAddedWithOrWithoutAPictureAndDeleted() {
        TestBackend.loggedInParent()
        val app = RuntimeEnvironment.getApplication()
        // Granted before the screens open, so the gallery pick below runs with storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btEmergencyContacts).performClick()
        // The contacts screen is built from the intent the settings button started, so it gets
        // whatever extras settings passes.
        val activity = Robolectric.buildActivity(EmergencyContactsActivity::class.java,
            shadowOf(settings).nextStartedActivity).setup().get()
        val list = activity.findViewById<LinearLayout>(R.id.llContacts)
        // Fills both fields and taps add. The screen validates and posts asynchronously, so
        // callers wait for the outcome.
        fun add(name: String, number: String) {
            activity.findViewById<EditText>(R.id.etContactName).setText(name)
            activity.findViewById<EditText>(R.id.etContactNumber).setText(number)
            activity.findViewById<View>(R.id.btAddContact).performClick()
        }
        // Reads the text of view [id] in the i-th child of the plain LinearLayout that holds the
        // contacts.
        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()

        add("", "5550001111")
        // The empty name must produce this toast and add nothing, which the child count of 1 after
        // the next add confirms.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Name and number are required" }
        add("Grandma", "5550001111")
        waitUntil("the first contact") { list.childCount == 1 }
        assertEquals("Grandma", row(0, R.id.tvContactName))
        // Only the ending is checked, so the row may put something in front of the number.
        assertTrue(row(0, R.id.tvContactNumber).endsWith("5550001111"))

        activity.findViewById<View>(R.id.btAddPicture).performClick()
        (ShadowDialog.getLatestDialog() as AddPhotoDialog).findViewById<View>(R.id.llGallery).performClick()
        // Idling the main looper lets the dialog's click run and start the gallery intent before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The result is delivered against the intent the screen itself started, so it matches that
        // request. The returned data URI comes from galleryPicture().
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(galleryPicture()))
        // The form's picture is set once the chosen image has loaded.
        waitUntil("the picture") { activity.findViewById<ImageView>(R.id.ivContactPicture).drawable != null }
        add("Grandpa", "5550002222")
        waitUntil("the second contact") { list.childCount == 2 }
        // Each server contact maps to its name only when it has an image URL, so the expected list
        // means the first contact has no picture and the second does.
        assertEquals(listOf("", "Grandpa"), contacts().map { if (it.imageUrl.isEmpty()) "" else it.conatactName })

        list.getChildAt(0).findViewById<View>(R.id.btDeleteContact).performClick()
        waitUntil("the deletion") { list.childCount == 1 }
        assertEquals("Grandpa", row(0, R.id.tvContactName))
        assertEquals(listOf("Grandpa"), contacts().map { it.conatactName })
    }

    @Test
    fun neitherTheTokenNorAContactIsWrittenToTheLog() {
        val logged = mutableListOf<String>()
        // OkHttp's logging interceptor writes through this logger off Android.
        val logger = Logger.getLogger(okhttp3.OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) {
                // Records can be published from network threads, hence the lock around the shared
                // list, which the final read also takes.
                synchronized(logged) { logged.add(record.message.orEmpty()) }
            }
            override fun flush() {}
            override fun close() {}
        }
        logger.addHandler(handler)
        // The handler is removed in finally even if setup fails, so later tests do not keep adding
        // to this list.
        try {
            TestBackend.loggedInParent()
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            settings.findViewById<View>(R.id.btEmergencyContacts).performClick()
            val activity = Robolectric.buildActivity(EmergencyContactsActivity::class.java,
                shadowOf(settings).nextStartedActivity).setup().get()
            activity.findViewById<EditText>(R.id.etContactName).setText("Grandma")
            activity.findViewById<EditText>(R.id.etContactNumber).setText("5550001111")
            activity.findViewById<View>(R.id.btAddContact).performClick()
            waitUntil("the contact") { activity.findViewById<LinearLayout>(R.id.llContacts).childCount == 1 }
        } finally {
            logger.removeHandler(handler)
        }
        // The token is read after the run. Every captured message is then searched for it and for
        // the contact name, and an empty filtered list passes.
        val token = MainApp.dataManager.prefManager.parentBearerToken!!
        assertEquals(emptyList<String>(), synchronized(logged) { logged.filter { token in it || "Grandma" in it } })
    }
}
