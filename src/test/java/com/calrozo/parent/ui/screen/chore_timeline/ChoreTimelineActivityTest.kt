/*
 * Robolectric tests drive the kid's chore timeline screen against a test backend. The top-level
 * helpers seed a logged-in parent with one kid and three chores, then find visible texts, list
 * rows, the latest dialog and the next started activity. Each test builds the timeline for that
 * kid, clicks through rows, dialogs and bottom sheets, waits for the expected texts, and then
 * reads the server through view models to check what was saved. network() swaps the HTTP client to
 * cut or restore the connection. All tests share MainApp.dataManager's preferences, so a plan id
 * set in one step holds for every timeline built after it.
 */
package com.calrozo.parent.ui.screen.chore_timeline

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.loggedInParent
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.PriortyChore
import com.calrozo.parent.ui.firebase.MyFirebaseMessagingService
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.ui.screen.dashboard.DashboardActivity
import com.calrozo.parent.ui.screen.edit_chore.EditChoreDialog
import com.calrozo.parent.ui.screen.edit_chore.EditChoreViewModel
import com.calrozo.parent.ui.screen.frequency_details.FrequencyDetailsDialog
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.ui.screen.review_chore.ReviewChoreViewModel
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.widgets.ProgressLoaderDialog
import com.suke.widget.SwitchButton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.io.IOException
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import java.util.Base64

/**
 * Fixed once when the file loads, so chore dates, status() lookups and the calendar index all use
 * the same day.
 */
val today: LocalDate = LocalDate.now()

/** A 1x1 PNG. */
const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPQ6w4HAAH7ARF0JhTpAAAAAElFTkSuQmCC"

/** A chore for today at [at] (HH:mm), as the review screen sends it; all are priority chores. */
fun chore(name: String, at: String, minutes: Int = 10, frequency: String = "0") =
    """{"chore_name":"$name","type_id":"1","frequency":"$frequency","screen_time":"15","chore_time":"$minutes",
    "auto_approve":"0","is_anytime":"0","is_priority":"1","created_date":"$today $at:00","chore_showing_duration":"1"}"""

/** A logged-in parent whose kid Sam has [chores] (ids 1, 2, ... in order); returns Sam's id. */
fun kidWithChores(vararg chores: String, seed: File = TestBackend.seed): String {
    // Logging in first fills the bearer token that the !! on the next lines depends on.
    val parentId = loggedInParent(from = seed)
    val prefs = MainApp.dataManager.prefManager
    // Every test starts on plan 1, which dashboardAndUpgradeButtons relies on for the "Add Device"
    // label.
    prefs.planId = "1"
    val headers = hashMapOf<String, Any>(Constants.BEARER to prefs.parentBearerToken!!, Constants.LOGIN_ID to parentId)
    // await() blocks until the kid is created, and the server's new kid id becomes the id the
    // chores are submitted for.
    val kidId = MainApp.dataManager.networkingService.kidModel!!.addKids(hashMapOf("name" to "sam"), headers).await().data.kidId.toString()
    // The chore JSON objects are joined into one array, for example "[{...},{...}]", and sent in a
    // single submit.
    ReviewChoreViewModel().submitChore("[${chores.joinToString(",")}]", kidId, 1).await()
    val app = RuntimeEnvironment.getApplication()
    // A device signs every installed app; the timeline reads that signature.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("00"))
    return kidId
}

/** How the timeline labels a chore at [at] (HH:mm) today: Pending once its time has come. */
fun due(at: String) = if (LocalTime.now() >= LocalTime.parse("$at:13")) "Pending" else "Upcoming"

/** The app's requests go through [answer], which may hold or fail one (its address without the query). */
fun network(answer: (String, Interceptor.Chain) -> okhttp3.Response) =
    AndroidNetworking.initialize(RuntimeEnvironment.getApplication(), OkHttpClient.Builder()
        .addInterceptor { answer(it.request().url().toString().substringBefore('?'), it) }.build())

/** Takes the device's connection away, or gives it back. */
fun network(up: Boolean) = network { _, chain -> if (up) chain.proceed(chain.request()) else throw IOException("Network is unreachable") }

/** The texts the user sees under [view]. */
fun texts(view: View): List<String> = when {
    // isShown is false if the view or any ancestor is hidden, so the whole hidden subtree adds
    // nothing.
    !view.isShown -> emptyList()
    // Trimmed so that labels padded with spaces still match the exact strings the tests look for.
    view is TextView -> listOf(view.text.toString().trim())
    // Depth-first in child order, so the list follows the layout from top to bottom.
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The list row under [root] that shows [text]. */
fun row(root: View, text: String): View {
    // A direct child of a RecyclerView counts as a row when its visible texts include the text.
    // Its descendants are searched as well, so rows of nested lists are also found.
    fun rows(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) }.flatMap {
        if (v is RecyclerView && text in texts(it)) listOf(it) + rows(it) else rows(it)
    } else emptyList()
    // last() picks the final match in that order, which for nested lists is the innermost row
    // holding the text. It throws if no row matches.
    return rows(root).last()
}

/**
 * Succeeds only when every given text is visible somewhere in the window at the same time. Order
 * does not matter, and a repeated text needs to appear only once.
 */
fun Activity.waitToShow(vararg shown: String) = waitUntil(shown.joinToString()) { texts(window.decorView).containsAll(shown.toList()) }

/**
 * The most recently shown dialog of that type. It throws if none has been shown.
 */
inline fun <reified T> shown(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()

/**
 * Consumes the next started activity and checks its class. It then builds that activity from the
 * very same intent, so the extras arrive as the app sent them.
 */
fun <T : Activity> Activity.follow(type: Class<T>): T {
    val next = shadowOf(this).nextStartedActivity
    assertEquals(type.name, next.component!!.className)
    return Robolectric.buildActivity(type, next).setup().get()
}

/**
 * A 1000dp-tall screen gives the lists room to create more rows, which matters because texts() and
 * row() only see views a RecyclerView has laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ChoreTimelineActivityTest {
    /**
     * Set anew in setUp before each test, so every test gets a fresh kid.
     */
    private lateinit var kidId: String
    /**
     * Used only to query or change the server directly, outside any screen.
     */
    private val model = ChoreTimelineViewModel()

    @Before
    fun setUp() {
        // Server ids follow the order here: 1 is the bed, 2 the plants and 3 the book. Only "Water
        // the plants" has frequency "1", so it is the one chore that reappears tomorrow. Its 30
        // minutes from 08:00 end exactly at the book's 08:30, which the clash test stretches to an
        // hour.
        kidId = kidWithChores(chore("Make your bed", "07:00"), chore("Water the plants", "08:00", 30, "1"), chore("Read a book", "08:30"))
    }

    /**
     * setup() runs create, start and resume, so the timeline starts loading as soon as it is
     * returned.
     */
    private fun timeline() = Robolectric.buildActivity(ChoreTimelineActivity::class.java,
        Intent().putExtra(Constants.KID_ID, kidId).putExtra(Constants.NAME, "Sam")).setup().get()

    private fun ChoreTimelineActivity.pickDay(plusDays: Int) {
        // Today's cell is the number of days since one month ago. For example, if that span is 30
        // days, today is cell 30 and pickDay(1) clicks cell 31.
        val day = ChronoUnit.DAYS.between(today.minusMonths(1), today).toInt() + plusDays
        val calendar = findViewById<RecyclerView>(R.id.calendarView)
        // Scrolling only requests a layout, so the holder may not exist until the wait below sees
        // it bound.
        calendar.scrollToPosition(day)
        waitUntil { calendar.findViewHolderForAdapterPosition(day) != null }
        calendar.findViewHolderForAdapterPosition(day)!!.itemView.performClick()
    }

    /** The chore's status on [day], as the server lists it. */
    private fun status(name: String, day: LocalDate) = model.getSlotChoreData(kidId, day.toString()).await().data
        .flatMap { it.choreList }.firstOrNull { it.choreName == name }?.status

    /**
     * Covers the path from the home screen's kid card into the timeline, then day switching in the
     * calendar.
     */
    @Test
    fun aKidsCardOpensTheTimelineAndTheCalendarPicksTheDay() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.waitToShow("Sam")
        row(home.window.decorView, "Sam").performClick()
        val timeline = home.follow(ChoreTimelineActivity::class.java)
        // due() picks "Pending" or "Upcoming" from the current clock, so this line passes at any
        // time of day.
        timeline.waitToShow("Sam", "Morning", "3 Activities Scheduled", "Make your bed", "Completed", "Water the plants", due("08:00"))

        timeline.pickDay(1)
        // Only the repeating chore is listed tomorrow, and it is still ahead, so it shows as
        // Upcoming.
        timeline.waitToShow("1 Activities Scheduled", "Water the plants", "Upcoming")
        assertFalse("Make your bed" in texts(timeline.window.decorView))

        // A day without chores says so and leads to the dashboard
        timeline.pickDay(-1)
        // The empty-state view appears only after the day's data has loaded, so the test waits for
        // it before clicking.
        waitUntil { timeline.findViewById<View>(R.id.no_chores_data).isShown }
        timeline.findViewById<View>(R.id.no_chores_data).performClick()
        assertEquals(kidId, timeline.follow(DashboardActivity::class.java).intent.getStringExtra(Constants.KID_ID))
    }

    @Test
    fun aChoreLaterTodayIsUpcoming() {
        // Adds a fourth chore through the same submit path. At 23:59 it stays Upcoming except in
        // the day's final seconds, which due() also accounts for.
        ReviewChoreViewModel().submitChore("[${chore("Evening walk", "23:59")}]", kidId, 1).await()
        val timeline = timeline()
        timeline.waitToShow("Evening walk")
        assertEquals(due("23:59"), row(timeline.window.decorView, "Evening walk").findViewById<TextView>(R.id.tvChorStatus).text.toString())
    }

    @Test
    fun backFromTheDashboardWithoutAConnectionTheLoaderGoes() {
        val controller = Robolectric.buildActivity(ChoreTimelineActivity::class.java,
            Intent().putExtra(Constants.KID_ID, kidId).putExtra(Constants.NAME, "Sam")).setup()
        val timeline = controller.get()
        timeline.waitToShow("Read a book")
        // The dashboard button shows a loader before leaving the screen, as the next assertion
        // checks.
        timeline.findViewById<View>(R.id.btDashBoard).performClick()
        assertTrue(ShadowDialog.getShownDialogs().any { it is ProgressLoaderDialog && it.isShowing })
        network(up = false)
        // Replays a return from the dashboard while requests fail, checking that the loader is
        // dismissed even on error.
        controller.pause().stop().restart().start().resume()
        waitUntil("the loader to go") { ShadowDialog.getShownDialogs().none { it is ProgressLoaderDialog && it.isShowing } }
    }

    @Test
    fun offlineARefreshOffersARetry() {
        val timeline = timeline()
        timeline.waitToShow("Read a book")
        network(up = false)
        // The refresh broadcast carries this kid's id, and the reload it triggers fails because
        // the connection is down.
        LocalBroadcastManager.getInstance(timeline).sendBroadcast(
            Intent(MyFirebaseMessagingService.REFRESH_CHORE_TIMELINE).putExtra(Constants.KID_ID, kidId))
        // The error panel replaces the list, and Retry reloads once the connection is back.
        waitUntil("the retry panel") { timeline.findViewById<View>(R.id.clError).isShown }
        network(up = true)
        timeline.findViewById<View>(R.id.btnRetry).performClick()
        timeline.waitToShow("Read a book")
    }

    @Test
    fun dashboardAndUpgradeButtons() {
        val timeline = timeline()
        timeline.findViewById<View>(R.id.btDashBoard).performClick()
        // Read directly rather than through follow(), so the dashboard is checked by its intent
        // but never built.
        val dashboard = shadowOf(timeline).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, dashboard.component!!.className)
        assertEquals("Sam", dashboard.getStringExtra(Constants.NAME))

        // Plan 1 can't add a device without an upgrade; the free plan is offered the premium plans
        assertEquals("Add Device", timeline.findViewById<TextView>(R.id.btUpgrade).text.toString())
        timeline.findViewById<View>(R.id.btUpgrade).performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Need to upgrade to add device"))
        // The first timeline keeps its label, so a fresh timeline is built to read the new plan
        // id.
        MainApp.dataManager.prefManager.planId = "0"
        val free = timeline()
        assertEquals("Upgrade", free.findViewById<TextView>(R.id.btUpgrade).text.toString())
        free.findViewById<View>(R.id.btUpgrade).performClick()
        free.follow(PremiumFeatureActivity::class.java)
    }

    @Test
    fun aRefreshForTheKidReloadsTheTimeline() {
        val timeline = timeline()
        timeline.waitToShow("Read a book", due("08:30"))
        // The cancel happens on the server only, so the screen changes just when the broadcast
        // below makes it reload.
        model.cancelChore("3", today.toString(), "0").await()
        LocalBroadcastManager.getInstance(timeline).sendBroadcast(
            Intent(MyFirebaseMessagingService.REFRESH_CHORE_TIMELINE).putExtra(Constants.KID_ID, kidId))
        timeline.waitToShow("Cancelled")
    }

    @Test
    fun cancelThisOneFromTheEditCancelDialog() {
        val timeline = timeline()
        timeline.waitToShow("Water the plants")
        row(timeline.window.decorView, "Water the plants").findViewById<View>(R.id.clEditCHore).performClick()
        val dialog = shown<EditCancelDialog>()
        // Opened from the edit icon, this dialog shows llGallery1. Opened by a swipe, it hides
        // llCamera instead (see the swipe test).
        assertTrue(dialog.findViewById<View>(R.id.llGallery1).isShown)
        dialog.findViewById<View>(R.id.llGallery).performClick()
        timeline.waitToShow("Cancelled")
        // Cancelling just this occurrence marks today's as "4" while tomorrow's stays listed with
        // an empty status.
        assertEquals("4", status("Water the plants", today))
        assertEquals("", status("Water the plants", today.plusDays(1)))
    }

    @Test
    fun swipingCancelsAllFutureOnesAndACancelledChoreSaysSo() {
        val timeline = timeline()
        timeline.waitToShow("Water the plants")
        fun swipe(name: String) {
            val item = row(timeline.window.decorView, name)
            val list = item.parent as RecyclerView
            // Each event lands 5px below the row's top edge, so the swipe stays on that row.
            val touch = { action: Int, x: Float -> list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, item.top + 5f, 0)) }
            // Starts near the right edge and moves left in ten steps to 0. For a 1000px list that
            // is 990, then 900, 800 and so on down to 0.
            touch(MotionEvent.ACTION_DOWN, list.width - 10f)
            for (x in 9 downTo 0) touch(MotionEvent.ACTION_MOVE, x * list.width / 10f)
            touch(MotionEvent.ACTION_UP, 0f)
            // Lets the swipe settle and its callback open the dialog before the caller looks for
            // it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        swipe("Water the plants")
        val dialog = shown<EditCancelDialog>()
        assertFalse(dialog.findViewById<View>(R.id.llCamera).isShown)
        dialog.findViewById<View>(R.id.llGallery1).performClick()
        timeline.waitToShow("Cancelled")
        // Cancelling every future occurrence removes the chore from tomorrow's list entirely, so
        // status() finds nothing.
        assertEquals(null, status("Water the plants", today.plusDays(1)))

        swipe("Water the plants")
        // Swiping a chore that is already cancelled shows a notice instead of the edit/cancel
        // dialog.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Already Cancelled!"))
    }

    /**
     * llCamera in the edit/cancel dialog opens the editor. The wait is needed because the editor
     * fills its fields from the server after it shows.
     */
    private fun ChoreTimelineActivity.edit(name: String): EditChoreDialog {
        waitToShow(name)
        row(window.decorView, name).findViewById<View>(R.id.clEditCHore).performClick()
        shown<EditCancelDialog>().findViewById<View>(R.id.llCamera).performClick()
        val dialog = shown<EditChoreDialog>()
        waitUntil("the chore's details") { dialog.findViewById<TextView>(R.id.tvChorNameEC).text.toString() == name }
        return dialog
    }

    /**
     * The picker opens a bottom sheet tagged "SelectDataBottomSheet". The safe calls in the wait
     * keep it polling while the fragment or its dialog does not exist yet.
     */
    private fun EditChoreDialog.pick(picker: Int, choice: String) {
        findViewById<View>(picker).performClick()
        val activity = contextinstance as ChoreTimelineActivity
        waitUntil(choice) { (activity.supportFragmentManager.findFragmentByTag("SelectDataBottomSheet") as? DialogFragment)
            ?.dialog?.window?.decorView?.let { choice in texts(it) } == true }
        val sheet = activity.supportFragmentManager.findFragmentByTag("SelectDataBottomSheet") as DialogFragment
        row(sheet.dialog!!.window!!.decorView, choice).performClick()
    }

    private fun details(choreId: String) = EditChoreViewModel().getChoresDetails(choreId).await().data

    @Test
    fun editChangesTheChoreAndTheTimelineShowsIt() {
        val timeline = timeline()
        val dialog = timeline.edit("Read a book")
        // type_id "1" from setUp is shown as Indoor.
        assertEquals("Indoor", dialog.findViewById<TextView>(R.id.tvTypeEC).text.toString())
        dialog.findViewById<EditText>(R.id.tvChorNameEC).setText("Read a comic")
        dialog.pick(R.id.rlSlotType, "Outdoor")
        dialog.pick(R.id.rlSlotSelect, "Evening")
        dialog.findViewById<View>(R.id.tvChoreTimeType).performClick()
        val units = ShadowPopupMenu.getLatestPopupMenu()
        // Item 1 of the unit menu switches to hours, so the "1" typed below is saved as 60
        // minutes.
        shadowOf(units).onMenuItemClickListener.onMenuItemClick(units.menu.getItem(1))
        assertEquals("Hours", dialog.findViewById<TextView>(R.id.tvChoreTimeType).text.toString())
        dialog.findViewById<EditText>(R.id.etChoreTime).setText("1")
        // Flips the switch, taking auto-approve from the "0" set in setUp to the "1" asserted
        // below.
        dialog.findViewById<SwitchButton>(R.id.scAutoApprove).toggle(false)
        dialog.findViewById<View>(R.id.clSelectFrequency).performClick()
        shown<FrequencyDetailsDialog>().findViewById<EditText>(R.id.etDuration).setText("2")
        // Typing a duration of 2 updates the frequency label at once, and it is saved as
        // choreShowingDuration "2".
        assertEquals("Repeat in 2 Days", dialog.findViewById<TextView>(R.id.frequencyEC).text.toString())

        // A new image, picked from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        dialog.findViewById<View>(R.id.cv_add_image).performClick()
        shown<AddPhotoDialog>().findViewById<View>(R.id.llGallery).performClick()
        // The PNG constant is written to a temp file, which stands as the picked image's content.
        val image = File.createTempFile("comic", ".png").apply { writeBytes(Base64.getDecoder().decode(PNG)) }
        waitUntil("the gallery") { shadowOf(timeline).peekNextStartedActivityForResult() != null }
        val gallery = shadowOf(timeline).nextStartedActivityForResult
        assertEquals("image/jpeg", gallery.intent.type)
        // Returns the picked file to the activity as if the gallery had answered.
        shadowOf(timeline).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitUntil("the upload") { dialog.findViewById<TextView>(R.id.tvUploadImageLabel).text.toString() == "Change Image" }

        dialog.findViewById<View>(R.id.iv_submitEC).performClick()
        timeline.waitToShow("Evening", "Read a comic")
        with(details("3")) {
            // The list matches type, slot, minutes, auto-approve, frequency and showing duration
            // in that order. Type 2 is Outdoor, and 60 is one hour.
            assertEquals(listOf("2", "Evening", "60", "1", "1", "2"), listOf(choreType, slotName, choreTime, autoApprove, choreFrequency, choreShowingDuration))
            assertTrue(choreImageUrl.endsWith(".jpeg"))
        }
    }

    @Test
    fun anEditThatClashesWithAnotherPriorityChoreIsNotSavedUnlessItCanBeDoneAnytime() {
        val timeline = timeline()
        val dialog = timeline.edit("Water the plants")
        // 08:00 for an hour runs into "Read a book" at 08:30
        dialog.findViewById<View>(R.id.tvChoreTimeType).performClick()
        val units = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(units).onMenuItemClickListener.onMenuItemClick(units.menu.getItem(1))
        dialog.findViewById<EditText>(R.id.etChoreTime).setText("1")
        dialog.findViewById<View>(R.id.iv_submitEC).performClick()
        // The clash shows an alert, and the server's chore time stays at 30 as the next line
        // checks.
        waitUntil { timeline.supportFragmentManager.findFragmentByTag("NormalAlertDialog") != null }
        assertEquals("30", details("2").choreTime)

        // Flipping this switch marks the chore as doable anytime, after which the same edit is
        // saved.
        dialog.findViewById<SwitchButton>(R.id.sbCanDOEC).toggle(false)
        dialog.findViewById<View>(R.id.iv_submitEC).performClick()
        waitUntil { details("2").choreTime == "60" }
        assertEquals("1", details("2").isAnytime)
    }

    @Test
    fun aSubmitBeforeTheDetailsHaveLoadedDoesNothing() {
        val timeline = timeline()
        timeline.waitToShow("Read a book")
        row(timeline.window.decorView, "Read a book").findViewById<View>(R.id.clEditCHore).performClick()
        shown<EditCancelDialog>().findViewById<View>(R.id.llCamera).performClick()
        val dialog = shown<EditChoreDialog>()
        dialog.findViewById<EditText>(R.id.tvChorNameEC).setText("Read a comic")
        // Submitting before the details arrive is ignored. The server's name then overwrites the
        // typed one, and the dialog stays open.
        dialog.findViewById<View>(R.id.iv_submitEC).performClick()
        waitUntil("the chore's details") { dialog.findViewById<TextView>(R.id.tvChorNameEC).text.toString() == "Read a book" }
        assertTrue(dialog.isShowing)
        assertEquals("Read a book", details("3").choreName)
    }

    @Test
    fun aChoreWithoutATypeStillOpensForEditing() {
        // Blanks the chore's type on the server before the screen is opened, as the next line
        // confirms.
        model.editChoreData("Read a book", "", "", "0", "0", "15", "10", "0", "3", "1", "$today 08:30:00", 1, "", "", "0", "1").await()
        assertEquals("", details("3").choreType)
        val dialog = timeline().edit("Read a book")
        // The editor still loads the other fields, with a chore time of 10 minutes from setUp.
        assertEquals("10", dialog.findViewById<EditText>(R.id.etChoreTime).text.toString())
    }

    @Test
    fun aPriorityChoreKeepsItsDataThroughAParcel() {
        val sent = model.getAllPriority(kidId).await().data.first { it.choreName == "Water the plants" }
        val parcel = Parcel.obtain()
        sent.writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0)
        val back = PriortyChore.CREATOR.createFromParcel(parcel)!!
        parcel.recycle()
        // Compares the main fields of the sent and restored chore, so a field written and read
        // back in a different order would fail here.
        val fields = { c: PriortyChore -> listOf(c.choreId, c.choreName, c.choreTime, c.choreFrequency, c.isPriority, c.choreShowingDuration) }
        assertEquals(listOf("Water the plants", "30"), listOf(back.choreName, back.choreTime))
        assertEquals(fields(sent), fields(back))
    }
}
