/*
 * Tests the settings screen end to end: notification switches, profile editing and its validation,
 * a new photo from the camera or gallery, and the custom chore slots with their time pickers. Each
 * screen is opened through open(), which records its controller in opened. It then waits until the
 * email is shown and no dialog but AddPhotoDialog is still up. Stored values are read back through
 * one shared SettingsViewModel by settings() and profile(). close() destroys every recorded screen
 * after each test.
 */
package com.calrozo.parent.ui.screen.settings

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.widgets.ProgressLoaderDialog
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.suke.widget.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val model = SettingsViewModel()
    /**
     * The awaited reply is nullable here, and !! makes a missing reply fail at this call.
     */
    private fun settings() = model.fetchSettings().await()!!.data
    private fun profile() = model.fetchProfileDetails().await().data

    /**
     * Controllers in the order they were opened; close() walks all of them, and the rotation check
     * recreates the last one.
     */
    private val opened = ArrayList<ActivityController<SettingsActivity>>()

    /** A reply still on its way must not reach a screen of an earlier test, so each screen is closed. */
    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    private fun open(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).also { opened += it }.setup().get()
        // The email text shows that the profile load reached the views. No showing dialog other
        // than AddPhotoDialog means loaders and prompts have closed.
        waitUntil("the settings") { activity.findViewById<TextView>(R.id.tvEmail).text.isNotEmpty() && ShadowDialog.getShownDialogs().none { it.isShowing && it !is AddPhotoDialog } }
        return activity
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Runs the main looper's queued tasks, so posted work such as adding a bottom sheet has
     * happened before the next lookup.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Names the slot in the open add-slot dialog and picks its hours on the time wheels, then saves. */
    private fun addSlot(activity: SettingsActivity, name: String, startHour: Int, endHour: Int) {
        // Expects the add-slot dialog to be the latest dialog shown; the cast fails otherwise.
        val dialog = ShadowDialog.getLatestDialog() as AddSlotDialog
        dialog.findViewById<EditText>(R.id.etSLotName).setText(name)
        for ((field, hour) in listOf(R.id.tvStartTime to startHour, R.id.tvEndTime to endHour)) {
            dialog.findViewById<View>(field).performClick()
            idle()
            // Looked up by its fragment tag after each field click, so the start and end fields
            // each get their own sheet.
            val sheet = activity.supportFragmentManager.findFragmentByTag("PickTimeBottomSheet") as DialogFragment
            val picker = sheet.requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings)
            // The hour goes to the picker's child at index 4 and 0 to the child at index 5,
            // through each wheel's change listener rather than by scrolling. A start of 15 later
            // shows as 3:00 PM.
            for ((wheel, value) in listOf(4 to hour, 5 to 0)) {
                val numbers = picker.getChildAt(wheel) as NumberPicker
                shadowOf(numbers).onValueChangeListener.onValueChange(numbers, numbers.value, value)
            }
            sheet.requireView().findViewById<View>(R.id.btOk).performClick()
            idle()
        }
        dialog.findViewById<View>(R.id.btSave).performClick()
        // Saving completes asynchronously, so the helper returns only once the dialog has closed.
        waitUntil("the slot") { !dialog.isShowing }
    }

    @Test
    fun theFourSwitchesStoreTheirNotificationSettings() {
        TestBackend.loggedInParent()
        val activity = open()
        // Showing the loaded settings (three of them on) sends none back: only the two loads showed a loader
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(2, ShadowDialog.getShownDialogs().count { it is ProgressLoaderDialog })
        // Flipping all four turns the three that were on off and the off one on, giving the "0",
        // "0", "0", "1" polled below.
        for (id in listOf(R.id.sbChoreStart, R.id.sbChoreEnd, R.id.sbPushNotify, R.id.sbSmsAlert)) activity.findViewById<SwitchButton>(id).toggle(false)
        waitUntil("the switches") { settings().run { listOf(choreStart, choreEnd, pushNotify, smsAlert) } == listOf("0", "0", "0", "1") }
    }

    @Test
    fun theProfileIsSavedOnlyWithANameATenDigitPhoneAndAKid() {
        TestBackend.loggedInParent(kids = 1)
        val activity = open()
        activity.click(R.id.editProfile)
        val name = activity.findViewById<EditText>(R.id.etNameProfile)
        val phone = activity.findViewById<EditText>(R.id.etMobileProfile)
        // Each rejected save is judged only by the latest toast.
        fun save(expected: String) { activity.click(R.id.btSave); assertEquals(expected, ShadowToast.getTextOfLatestToast()) }
        name.setText("")
        save("Name cannot be empty")
        name.setText("Bea")
        phone.setText("")
        save("Phone cannot be empty")
        phone.setText("555-1234")
        save("Invalid phone")
        phone.setText("5551234567")
        // Removing the only kid leaves zero kids, which the save rejects. The stored name still
        // being Ann then shows that none of the rejected saves reached the backend.
        activity.click(R.id.ivRemove)
        save("Add atleast one kid")
        assertEquals("Ann", profile().parentName)

        // Two adds after the removal take the count from 0 to 2, the noOfKids value asserted
        // below.
        activity.click(R.id.ivAdd)
        activity.click(R.id.ivAdd)
        activity.click(R.id.btSave)
        // The first poll waits for the stored profile, the second for the screen to reload its
        // header from it.
        waitUntil("the saved profile") { profile().parentName == "Bea" }
        assertEquals(listOf("5551234567", "2"), profile().let { listOf(it.phone, it.noOfKids) })
        waitUntil("the reload") { activity.text(R.id.tvName) == "Bea" }
    }

    @Test
    fun aNewPhotoComesFromTheCameraOrTheGallery() {
        TestBackend.loggedInParent()
        val app = RuntimeEnvironment.getApplication()
        // The photo flow runs with WRITE_EXTERNAL_STORAGE already granted to the application.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open()
        // Taps a photo source, answers the started activity with RESULT_OK and the intent built by
        // answer, then waits for the upload. It returns the started action, so each source is
        // checked for the intent it used.
        fun pick(source: Int, answer: (Intent) -> Intent): String {
            val before = profile().imageUrl
            val toasts = ShadowToast.shownToastCount()
            activity.click(R.id.floating_action_button)
            (ShadowDialog.getLatestDialog() as AddPhotoDialog).findViewById<View>(source).performClick()
            idle()
            val started = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, answer(started.intent))
            // Both conditions are needed: the changed URL shows the upload was stored, and the
            // higher toast count shows its message appeared, which the toast checks below then
            // read.
            waitUntil("the upload") { profile().imageUrl != before && ShadowToast.shownToastCount() > toasts }
            return started.intent.action!!
        }
        // The camera writes its photo where it is asked to; the gallery answers with a picture it holds
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick(R.id.llCamera) { camera ->
            writePicture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)
            Intent()
        })
        assertEquals("Image uploaded!", ShadowToast.getTextOfLatestToast())
        assertEquals(Intent.ACTION_PICK, pick(R.id.llGallery) { Intent().setData(galleryPicture()) })
        assertEquals("Profile pic updated successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAddedSlotShowsAndItsTimesAreSaved() {
        TestBackend.loggedInParent()
        val activity = open()
        // With no slot yet, saving settings is refused with the empty-start-time message.
        activity.click(R.id.btSaveSettings)
        assertEquals("empty start time", ShadowToast.getTextOfLatestToast())

        activity.click(R.id.btAddSlot)
        addSlot(activity, "Homework", 15, 16)
        waitUntil("the new slot") { activity.text(R.id.tvSlotName) == "Homework" }
        // Hours 15 and 16 picked on the wheels show in 12-hour form as 3:00 PM and 4:00 PM.
        assertEquals(listOf("3:00 PM", "4:00 PM"), listOf(activity.text(R.id.tvTime), activity.text(R.id.tvEndTime)))

        // Each time field opens a TimePickerDialog. updateTime plus the positive button sets a
        // start of 18:05 and an end of 19:30.
        for ((field, time) in listOf(R.id.tvTime to (18 to 5), R.id.tvEndTime to (19 to 30))) {
            activity.click(field)
            val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
            picker.updateTime(time.first, time.second)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals("6:05 PM", activity.text(R.id.tvTime))
        activity.click(R.id.btSaveSettings)
        // Times are stored in 24-hour form with seconds, so 18:05 becomes 18:05:00 and 19:30
        // becomes 19:30:00. single() also requires exactly one slot.
        waitUntil("the saved times") { settings().custumSlots.single().run { startTime to endTime } == ("18:05:00" to "19:30:00") }
    }

    @Test
    fun theSlotSheetPicksASlotAndAddsOne() {
        TestBackend.loggedInParent()
        // Both slots exist before the screen opens, so it loads them; the first, Homework, is the
        // one shown.
        model.addSettingChoreSlot("Homework", "15:00:00", "16:00:00").await()
        model.addSettingChoreSlot("Reading", "19:00:00", "19:45:00").await()
        val activity = open()
        assertEquals("Homework", activity.text(R.id.tvSlotName))
        fun sheet(): View {
            activity.click(R.id.tvSlotName)
            idle()
            // last{} takes the most recent SelectSlotBottomSheet in case earlier ones are still
            // held by the fragment manager.
            return (activity.supportFragmentManager.fragments.last { it is SelectSlotBottomSheet }).requireView()
        }
        val slots = sheet().findViewById<RecyclerView>(R.id.rvSlotData)
        assertEquals(2, slots.adapter!!.itemCount)
        slots.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Tapping position 1 selects Reading, and its 19:00:00 and 19:45:00 show as 7:00 PM and
        // 7:45 PM.
        assertEquals(listOf("Reading", "7:00 PM", "7:45 PM"), listOf(R.id.tvSlotName, R.id.tvTime, R.id.tvEndTime).map { activity.text(it) })

        sheet().findViewById<View>(R.id.addSLot).performClick()
        addSlot(activity, "Chores", 9, 10)
        waitUntil("the third slot") { settings().custumSlots.size == 3 }
        // The hour 9 is stored zero-padded as 09:00:00.
        assertTrue(settings().custumSlots.any { it.slotName == "Chores" && it.startTime == "09:00:00" })

        // Turning the phone with the sheet open recreates the screen; the sheet, left without its slots, closes
        sheet()
        // recreate() rebuilds the last controller's activity as a rotation does. The new instance
        // is then waited on like a fresh open.
        val turned = opened.last().recreate().get()
        waitUntil("the settings") { turned.text(R.id.tvEmail).isNotEmpty() }
        assertTrue(turned.supportFragmentManager.fragments.none { it is SelectSlotBottomSheet })
    }
}
