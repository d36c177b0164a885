/*
 * Tests the review-and-schedule flow that follows the chore library. Picks travel by intent into
 * ReviewChoreActivity, appear one per page in a non-swipeable pager, can be renamed and given a
 * gallery image, and are then submitted for the kid. Clashes between priority chores, with the
 * kid's existing chores or among the picks, are seen through the alert text and the pager staying
 * on its page. The free plan's daily cap is seen through a toast. schedule() writes chores
 * straight through ReviewChoreViewModel to set up clashes, and kidsChores() reads back what was
 * saved, so tests compare the backend's list.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.ui.screen.chore_library.ChoreLibraryActivity
import com.calrozo.parent.ui.screen.chore_library.ChoresLibraryViewModel
import com.calrozo.parent.ui.screen.chore_library.alertShown
import com.calrozo.parent.ui.screen.chore_library.grid
import com.calrozo.parent.ui.screen.chore_library.kidAtHome
import com.calrozo.parent.ui.screen.chore_library.openLibrary
import com.calrozo.parent.ui.screen.chore_library.row
import com.calrozo.parent.widgets.NonSwipeableViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.suke.widget.SwitchButton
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
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ReviewChoreActivityTest {

    /**
     * Exact alert texts: this one for a clash with a chore the kid already has, the next for a
     * clash between two picks.
     */
    private val kidClash = "You already have one priority chore added during this time. Please select another time and try again."
    private val pickedClash = "Another activity you picked is a priority chore during this time. Please select another time and try again."

    /** Picks the library's chores at [rows] and schedules them: the review screen, its pages bound. */
    private fun review(library: ChoreLibraryActivity, vararg rows: Int): ReviewChoreActivity {
        // Selects each given row, then schedules. The library starts the review for a result, and
        // that intent is taken to build the review screen.
        rows.forEach { library.grid.row(it).findViewById<View>(R.id.ll_chores_category).performClick() }
        library.findViewById<View>(R.id.btSchedule).performClick()
        val review = Robolectric.buildActivity(ReviewChoreActivity::class.java,
            shadowOf(library).nextStartedActivityForResult.intent).setup().get()
        // Waits until every picked chore in the activity's array carries a slot_id.
        waitUntil("the pages") { review.jsonArray.all { it.asJsonObject.has("slot_id") } }
        return review
    }

    /**
     * Finds the attached review fragment whose "position" argument equals i. first throws if none
     * matches.
     */
    private fun ReviewChoreActivity.page(i: Int): View = supportFragmentManager.fragments
        .filterIsInstance<EditReviewFragment>().first { it.requireArguments().getInt("position") == i }.requireView()

    private val ReviewChoreActivity.pager get() = findViewById<NonSwipeableViewPager>(R.id.vp_review_chores)

    /** Turns "can do anytime" off, as a tap does: the page becomes a priority chore. */
    private fun ReviewChoreActivity.makePriority(i: Int) = page(i).findViewById<SwitchButton>(R.id.sbCanDO).toggle(false)

    /**
     * Idles the main looper after the click so posted work, such as a page change or an alert, is
     * done before assertions.
     */
    private fun ReviewChoreActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Chores of kid 1 scheduled through the app's model, each [minutes] long from [start]. */
    private fun schedule(priority: Boolean, vararg start: Date, minutes: Int = 30) = ReviewChoreViewModel().submitChore(JsonArray().apply {
        start.forEach { at ->
            add(JsonObject().apply {
                addProperty("chore_name", "Homework"); addProperty("chore_time", minutes)
                addProperty("is_priority", if (priority) "1" else "0"); addProperty("created_date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at))
            })
        }
    }.toString(), "1", 1).await()

    /**
     * Returns non-priority chores too, since the free-plan test counts four of them after
     * scheduling non-priority ones. The !! fails when the reply has no data.
     */
    private fun kidsChores() = ChoresLibraryViewModel().getAllPriority("1").await().data!!

    /**
     * The L makes the product a Long, so large minute counts do not overflow Int.
     */
    private fun minutesFromNow(m: Int) = Date(System.currentTimeMillis() + m * 60_000L)

    @Test
    fun thePicksAreReviewedPageByPageWithAnImageAndScheduledForTheKid() {
        val library = openLibrary(kidAtHome("1"))
        val review = review(library, 0, 1)
        assertEquals(2, review.pager.adapter!!.count)
        assertEquals("1 / 2", review.findViewById<TextView>(R.id.tvPageRC).text.toString())
        review.page(0).findViewById<EditText>(R.id.edit_tv_name).setText("Make the bed neatly")
        review.tap(R.id.btNextRC)
        assertEquals(1, review.pager.currentItem)
        // On the last page the next button reads Schedule, and a tap there submits.
        assertEquals("Schedule", review.findViewById<TextView>(R.id.btNextRC).text.toString())

        // The second page gets a picture from the gallery.
        shadowOf(review.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Storage permission is granted before the tap, so the image choice dialog opens.
        review.tap(R.id.cvAddImageRC)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llGallery).performClick()
        waitUntil("the gallery") { shadowOf(review).peekNextStartedActivityForResult()?.intent?.action == Intent.ACTION_PICK }
        assertEquals("image/jpeg", shadowOf(review).peekNextStartedActivityForResult().intent.type)
        val picture = File(review.cacheDir, "plants.png")
        // Writes an 8 by 8 PNG to the cache and hands its file uri back as the gallery result.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(review).receiveResult(shadowOf(review).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Waits until mediaIds holds the key "1", set once the upload reply is in.
        waitUntil("the upload") { review.mediaIds!!.containsKey("1") }
        assertEquals("Change Image", review.findViewById<TextView>(R.id.tv_add_image_review_chores).text.toString())

        review.tap(R.id.btNextRC)
        waitUntil("the submit") { review.isFinishing }
        val result = shadowOf(review).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(review).resultCode)
        // The review's result intent is fed to the library, which must then finish.
        shadowOf(library).receiveResult(Intent(library, ReviewChoreActivity::class.java), Activity.RESULT_OK, result)
        assertTrue(library.isFinishing)
        val chores = kidsChores()
        // The first name is the edited one; the second page's chore keeps its library name.
        assertEquals(listOf("Make the bed neatly", "Water the plants"), chores.map { it.choreName })
        assertTrue(chores[1].imageUrl!!.isNotEmpty() && chores[1].imageUrl != chores[0].imageUrl)
    }

    @Test
    fun aPageClashingWithTheKidsPriorityChoreIsRefusedWithItsAlert() {
        val kid = kidAtHome("1")
        // A priority chore that started five minutes ago and lasts 30 overlaps the new pick's
        // time.
        schedule(true, minutesFromNow(-5))
        val review = review(openLibrary(kid), 0, 1)
        review.makePriority(0)
        review.tap(R.id.btNextRC)
        assertEquals(kidClash, alertShown(review))
        assertEquals(0, review.pager.currentItem)
        // The submit button does not save while the page is refused, so the kid still has one
        // chore.
        review.tap(R.id.ivSubmitRC)
        assertEquals(1, kidsChores().size)

        // A chore that can be done anytime clashes with nothing.
        review.page(0).findViewById<SwitchButton>(R.id.sbCanDO).toggle(false)
        // A second toggle flips the switch back to anytime, so the same page now passes and the
        // pager moves on.
        review.tap(R.id.btNextRC)
        assertEquals(1, review.pager.currentItem)
    }

    @Test
    fun twoPickedPriorityChoresAtOneTimeAreRefusedWithTheirAlert() {
        val kid = kidAtHome("1")
        // This chore started an hour ago and ended 30 minutes ago, so page 0 passes. Page 1 then
        // clashes only with page 0.
        schedule(true, minutesFromNow(-60))
        val review = review(openLibrary(kid), 0, 1)
        review.makePriority(0)
        review.tap(R.id.btNextRC)
        assertEquals(1, review.pager.currentItem)
        review.makePriority(1)
        review.tap(R.id.btNextRC)
        assertEquals(pickedClash, alertShown(review))
        review.tap(R.id.ivSubmitRC)
        assertFalse(review.isFinishing)
        assertEquals(1, kidsChores().size)
    }

    @Test
    fun theFreePlanKeepsFourActivitiesADay() {
        val kid = kidAtHome("0")
        // Four chores for today fill the free plan, so a fifth pick is refused and nothing is
        // saved.
        schedule(false, *Array(4) { minutesFromNow(0) })
        val review = review(openLibrary(kid), 0)
        review.tap(R.id.btNextRC)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "The free plan allows four activities a day. Upgrade to add more." }
        assertFalse(review.isFinishing)
        assertEquals(4, kidsChores().size)
    }
}
