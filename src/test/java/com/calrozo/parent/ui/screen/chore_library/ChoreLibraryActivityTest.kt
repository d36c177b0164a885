/*
 * Drives the chore library screen as the app reaches it: a logged-in parent on a given plan, with
 * a kid added and stored in SingleTon.kid, then the dashboard's first tile. The top-level helpers
 * are shared with other test packages. kidAtHome prepares the parent and kid, and openLibrary
 * replays the dashboard's started intent and waits for a condition. row lays a list out at phone
 * size so holders exist. pickInSheet and alertShown act on the newest sheet or alert fragment
 * after idling the main looper. The network tests install an interceptor through network that
 * holds back or fails one endpoint by its url.
 */
package com.calrozo.parent.ui.screen.chore_library

import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.dialog.NormalAlertDialog
import com.calrozo.parent.pojo.ChoresCategory
import com.calrozo.parent.pojo.Kid
import com.calrozo.parent.utils.ApiList
import com.calrozo.parent.ui.screen.add_kid.AddKidViewModel
import com.calrozo.parent.ui.screen.chore_timeline.network
import com.calrozo.parent.ui.screen.create_chore.SubmitChoreDialog
import com.calrozo.parent.ui.screen.dashboard.DashboardActivity
import com.calrozo.parent.ui.screen.dashboard.DashboardViewModel
import com.calrozo.parent.ui.screen.frequency_details.FrequencyDetailsDialog
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.ui.screen.review_chore.ReviewChoreActivity
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A parent on [plan] with a kid chosen at home (SingleTon.kid), as the home screen leaves it. */
internal fun kidAtHome(plan: String): Kid {
    // Resets the test backend with a logged-in parent before anything else; the plan id is written
    // after this, so it is the value left in the prefs.
    TestBackend.loggedInParent()
    MainApp.dataManager.prefManager.planId = plan
    // The parent's first kid, so it gets id 1, which the next line fetches.
    AddKidViewModel().addKidOfParent("Kim", 7).await()
    return DashboardViewModel().fetchKidDetails("1").await().data.also {
        SingleTon.kid = it
        // False treats the kid as having a device; one test sets it to true to bring up the
        // no-device banner.
        SingleTon.noDeviceFound = false
    }
}

/** The kid's dashboard, whose first tile opens the library; returned once the library loaded (or [shown]). */
internal fun openLibrary(kid: Kid, shown: (ChoreLibraryActivity) -> Boolean = { it.grid.adapter!!.itemCount > 0 }): ChoreLibraryActivity {
    // The extras carry the kid's id and name under the keys "kid_id" and "name".
    val dashboard = Robolectric.buildActivity(DashboardActivity::class.java,
        Intent().putExtra("kid_id", kid.kidId).putExtra("name", kid.kidName)).setup().get()
    // Taps the first tile; the intent it starts is replayed below to build the library as the
    // system would.
    dashboard.findViewById<RecyclerView>(R.id.rvDashboardList).row(0).performClick()
    val library = Robolectric.buildActivity(ChoreLibraryActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
    waitUntil("the library") { shown(library) }
    return library
}

internal val ChoreLibraryActivity.grid: RecyclerView get() = findViewById(R.id.rvChoreLibaries)

/** Row [i] of the list, laid out as on a phone screen. */
internal fun RecyclerView.row(i: Int): View {
    // A RecyclerView creates view holders only once it is measured and laid out. An exact
    // 1080x1920 size gives room for several rows, and a row beyond that room has no holder, so the
    // !! below throws.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** Taps [label] in the select sheet that [activity] shows last. */
internal fun pickInSheet(activity: AppCompatActivity, label: String) {
    // Idling first lets the pending fragment transaction that adds the sheet run.
    shadowOf(Looper.getMainLooper()).idle()
    // last() is used because earlier sheets may still be attached, and the newest one is the one
    // just opened.
    val list = activity.supportFragmentManager.fragments.filterIsInstance<SelectDataBottomSheet>().last()
        .requireView().findViewById<RecyclerView>(R.id.rvSelectData)
    (0 until list.adapter!!.itemCount).map { list.row(it) }
        .first { it.findViewById<TextView>(R.id.tvFrequencyType).text == label }.performClick()
    // Lets the click's effects reach the screen before the test reads them.
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun alertShown(activity: AppCompatActivity): String? {
    shadowOf(Looper.getMainLooper()).idle()
    // Null when no NormalAlertDialog fragment is attached; otherwise the subtitle of the newest
    // one.
    return activity.supportFragmentManager.fragments.filterIsInstance<NormalAlertDialog>().lastOrNull()?.subTitle
}

@RunWith(RobolectricTestRunner::class)
class ChoreLibraryActivityTest {

    /**
     * Taps the category view inside row i, which, as the tests below show, adds the chore to the
     * picks or removes it.
     */
    private fun ChoreLibraryActivity.tapChore(i: Int) = grid.row(i).findViewById<View>(R.id.ll_chores_category).performClick()

    private val ChoreLibraryActivity.preview get() = findViewById<RecyclerView>(R.id.rvChorePreviews).adapter!!

    private val ChoreLibraryActivity.errorPanel get() = findViewById<View>(R.id.clError)

    /** The filter sheet's age rows as they are bound now. */
    private fun ChoreLibraryActivity.ageBoxes(): List<CheckBox> {
        // Opens the filter sheet and builds its age rows straight from group 0 of the adapter, so
        // no expanding or layout is needed.
        findViewById<View>(R.id.ivFilterACL).performClick()
        val groups = ShadowDialog.getLatestDialog().findViewById<ExpandableListView>(R.id.expandableListView)!!
        return (0 until groups.expandableListAdapter.getChildrenCount(0))
            .map { groups.expandableListAdapter.getChildView(0, it, false, null, groups).findViewById<CheckBox>(R.id.cbFilter) }
    }

    @Test
    fun theDashboardsFirstTileOpensTheLibraryToSearchFilterAndPick() {
        val library = openLibrary(kidAtHome("1"))
        // The library starts with three chores for this kid.
        assertEquals(3, library.grid.adapter!!.itemCount)

        library.findViewById<View>(R.id.ivSearch).performClick()
        // Upper case still finds the bed chore, so the search ignores case.
        library.findViewById<SearchView>(R.id.svSearch).setQuery("BED", false)
        assertEquals("1 Activities found", library.findViewById<TextView>(R.id.tvChoreCount).text.toString())
        assertEquals(1, library.grid.adapter!!.itemCount)
        // An empty query brings back the whole list.
        library.findViewById<SearchView>(R.id.svSearch).setQuery("", false)
        assertEquals(3, library.grid.adapter!!.itemCount)

        // The filter starts with every age; leaving out "3-5 years" drops the bed chore.
        library.findViewById<View>(R.id.ivFilterACL).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val groups = sheet.findViewById<ExpandableListView>(R.id.expandableListView)!!
        val youngest = groups.expandableListAdapter.getChildView(0, 0, false, null, groups).findViewById<CheckBox>(R.id.cbFilter)
        // The box is pressed as well as clicked, as it would be under a real touch.
        youngest.isPressed = true
        youngest.performClick()
        sheet.findViewById<View>(R.id.btn_proceed_filter)!!.performClick()
        // The filtered fetch is asynchronous; two chores remain once it arrives.
        waitUntil("the filtered library") { library.grid.adapter!!.itemCount == 2 }
        assertTrue(!sheet.isShowing)

        // Tapping two chores puts both in the preview, and tapping the first again removes it: 2
        // then 1.
        library.tapChore(0)
        library.tapChore(1)
        assertEquals(2, library.preview.itemCount)
        library.tapChore(0)
        assertEquals(1, library.preview.itemCount)
    }

    @Test
    fun theFilterReopensWithOnlyTheChosenAgesTicked() {
        val library = openLibrary(kidAtHome("1"))
        // The age rows come from the filters reply, so the test waits for that reply before
        // opening the sheet.
        waitUntil("the filters") { library.listData.isNotEmpty() }
        library.ageBoxes()[0].apply { isPressed = true }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_proceed_filter)!!.performClick()
        waitUntil("the filtered library") { library.grid.adapter!!.itemCount == 2 }
        // Only the first age box is unticked when the sheet opens again; the others keep the state
        // they started with.
        assertEquals(listOf(false, true, true), library.ageBoxes().map { it.isChecked })
    }

    @Test
    fun choresComingBeforeTheFiltersShowWithNoErrorPanel() {
        val kid = kidAtHome("1")
        // A latch holds back the filters reply inside the interceptor until the test releases it,
        // or for at most ten seconds.
        val filters = CountDownLatch(1)
        network { url, chain ->
            if (url == ApiList.FILTERS) filters.await(10, TimeUnit.SECONDS)
            chain.proceed(chain.request())
        }
        // The filters are held until the chores have shown.
        val library = openLibrary(kid)
        // The panel must stay hidden while the filters are still missing.
        assertEquals(View.GONE, library.errorPanel.visibility)
        filters.countDown()
        waitUntil("the filters") { library.listData.isNotEmpty() }
        // It must stay hidden when the filters arrive after the chores.
        assertEquals(View.GONE, library.errorPanel.visibility)
    }

    @Test
    fun aFilteredReloadThatTimesOutShowsTheErrorPanel() {
        val kid = kidAtHome("1")
        network { url, chain ->
            if (url == ApiList.PARENT_CHORE_CATEGORY && !chain.request().url().queryParameter("age_id").isNullOrEmpty())
                throw SocketTimeoutException("timeout")
            chain.proceed(chain.request())
        }
        val library = openLibrary(kid)
        waitUntil("the filters") { library.listData.isNotEmpty() }
        // Opening the sheet is enough. Proceeding with every age still ticked sends a non-empty
        // age_id, which hits the timeout.
        library.ageBoxes()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_proceed_filter)!!.performClick()
        waitUntil("the error panel") { library.errorPanel.visibility == View.VISIBLE }
    }

    @Test
    fun aFailedSlotLoadShowsTheErrorPanel() {
        val kid = kidAtHome("1")
        network { url, chain ->
            if (url == ApiList.FETCH_PRIORITY_CHORE) throw SocketTimeoutException("timeout")
            chain.proceed(chain.request())
        }
        // Waits for the panel rather than for chores, since the grid may never fill.
        openLibrary(kid) { it.errorPanel.visibility == View.VISIBLE }
    }

    @Test
    fun retryBackAndUpgradeBehaveAsWritten() {
        // On plan 0, upgrade opens the premium screen, the custom chore dialog does not open, and
        // scheduling is refused.
        val free = openLibrary(kidAtHome("0"))
        free.findViewById<View>(R.id.btUpgrade).performClick()
        assertEquals(PremiumFeatureActivity::class.java.name, shadowOf(free).nextStartedActivity.component!!.className)
        free.findViewById<View>(R.id.btAddCustomChore).performClick()
        // The check is only that no SubmitChoreDialog came up.
        assertTrue(ShadowDialog.getLatestDialog() !is SubmitChoreDialog)
        free.findViewById<View>(R.id.btSchedule).performClick()
        // No chore has been picked yet, so schedule refuses with a toast.
        assertEquals("No activities selected", ShadowToast.getTextOfLatestToast())

        MainApp.dataManager.prefManager.planId = "1"
        // SingleTon.kid still holds the kid that kidAtHome stored.
        val paid = openLibrary(SingleTon.kid!!)
        // On a paid plan, the same button reads "Add device".
        assertEquals("Add device", paid.findViewById<TextView>(R.id.btUpgrade).text.toString())
        // Retry finishes the screen and starts it again with its own intent.
        paid.findViewById<View>(R.id.btnRetry).performClick()
        assertTrue(paid.isFinishing)
        assertEquals(paid.intent, shadowOf(paid).nextStartedActivity)
        // Back on the free screen simply finishes it.
        free.findViewById<View>(R.id.ivBackACL).performClick()
        assertTrue(free.isFinishing)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun scheduleTakesAFingersTouchBesideTheNoKidAppBanner() {
        val kid = kidAtHome("1")
        // With no device found, the screen shows its banner, which must not block the schedule
        // button.
        SingleTon.noDeviceFound = true
        val library = openLibrary(kid)
        library.tapChore(0)
        shadowOf(Looper.getMainLooper()).idle()
        val schedule = library.findViewById<View>(R.id.btSchedule)
        // Window coordinates of the button's centre are used because the events go through the
        // decor view, so they reach whatever lies on top at that point, as a real touch does.
        val at = IntArray(2).also { schedule.getLocationInWindow(it) }
        val x = at[0] + schedule.width / 2f
        val y = at[1] + schedule.height / 2f
        val time = SystemClock.uptimeMillis()
        // Down and up share one time, making a tap rather than a long press.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            library.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Scheduling starts the review screen for a result.
        assertEquals(ReviewChoreActivity::class.java.name, shadowOf(library).nextStartedActivityForResult?.intent?.component?.className)
    }

    @Test
    fun theScheduledChoresReachTheReviewScreenThroughTheSystemsParcel() {
        val library = openLibrary(kidAtHome("1"))
        library.tapChore(0)
        library.findViewById<View>(R.id.btSchedule).performClick()
        val sent = shadowOf(library).nextStartedActivityForResult.intent
        // Android hands the intent to the next screen as a parcel, and the reply left some fields out.
        val parcel = Parcel.obtain()
        sent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // Without this class loader, the parcelable extras could not be read back as
        // ChoresCategory.
        val received = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(ChoresCategory::class.java.classLoader) }
        parcel.recycle()
        // The names are compared after the round trip, so a field dropped by ChoresCategory's
        // parcel code shows up here.
        val names = { intent: Intent -> intent.getParcelableArrayListExtra<ChoresCategory>("reviewChoreList")!!.map { it.choreName } }
        assertEquals(1, names(sent).size)
        assertEquals(names(sent), names(received))
    }

    private fun customChoreDialog(library: ChoreLibraryActivity): SubmitChoreDialog {
        library.findViewById<View>(R.id.btAddCustomChore).performClick()
        // The dialog loads its slot types asynchronously, and the test waits until they are there.
        return (ShadowDialog.getLatestDialog() as SubmitChoreDialog).also { dialog -> waitUntil("the slots") { dialog.typeLists.isNotEmpty() } }
    }

    @Test
    fun aCustomChoreIsAddedAndShowsPickedInTheLibrary() {
        val library = openLibrary(kidAtHome("1"))
        val dialog = customChoreDialog(library)
        dialog.findViewById<EditText>(R.id.tv_name_SC).setText("Feed the cat")
        dialog.findViewById<EditText>(R.id.etChoreTimeSC).setText("1")
        dialog.findViewById<View>(R.id.chore_time_unit).performClick()
        // One hour is picked here; it is kept as 60 minutes, as checked below.
        pickInSheet(library, "Hours")
        dialog.findViewById<EditText>(R.id.etScreenTimeSC).setText("20")
        dialog.findViewById<View>(R.id.rlSlotTypeSC).performClick()
        pickInSheet(library, "Outdoor")
        dialog.findViewById<View>(R.id.clAgeGroupSC).performClick()
        pickInSheet(library, "10+ years")
        dialog.findViewById<View>(R.id.btChoreAdd).performClick()

        waitUntil("the new chore") { library.grid.adapter!!.itemCount == 4 }
        assertEquals("Feed the cat", library.grid.row(0).findViewById<TextView>(R.id.tv_category).text.toString())
        assertEquals(1, library.preview.itemCount)
        // Kept in the library for ages 10+ ("3"), in minutes, as an outdoor chore.
        val added = ChoresLibraryViewModel().getChoresData("cat", "3", "", "").await().data.single()
        // One hour is kept as "60" minutes, the screen time as typed, and Outdoor as type id "2".
        assertEquals(listOf("60", "20", "2"), listOf(added.choreTime, added.screenTime, added.typeId))

        // With every filter chip cleared, the whole library is fetched again and the chore stays
        // picked: tapping it then takes it out of the picks.
        library.findViewById<View>(R.id.ivFilterACL).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        listOf(R.id.chip1, R.id.chip2, R.id.chip3).forEach { sheet.findViewById<View>(it)!!.performClick() }
        sheet.findViewById<View>(R.id.btn_proceed_filter)!!.performClick()
        waitUntil("the whole library") { !sheet.isShowing && library.grid.adapter!!.itemCount == 4 }
        // The order after the refetch is not assumed, so the row is looked up by name.
        val cat = (0 until 4).first { library.grid.row(it).findViewById<TextView>(R.id.tv_category).text == "Feed the cat" }
        // White text on the category marks a chore that is picked.
        assertEquals(Color.WHITE, library.grid.row(cat).findViewById<TextView>(R.id.tv_category).currentTextColor)
        library.tapChore(cat)
        assertEquals(0, library.preview.itemCount)
    }

    @Test
    fun aCustomChoreNeedsANameAndItsTimes() {
        val dialog = customChoreDialog(openLibrary(kidAtHome("1")))
        // The checks run in order, name, chore time, then screen time, and each failure has its
        // own toast.
        dialog.findViewById<View>(R.id.btChoreAdd).performClick()
        assertEquals("Chore name cannot be empty", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.tv_name_SC).setText("Feed the cat")
        // iv_submit runs the same checks as the add button.
        dialog.findViewById<View>(R.id.iv_submit).performClick()
        assertEquals("Chore time cannot be empty", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.etChoreTimeSC).setText("5")
        dialog.findViewById<View>(R.id.btChoreAdd).performClick()
        assertEquals("Chore screen time cannot be empty", ShadowToast.getTextOfLatestToast())
        // A failed check leaves the dialog open.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun frequencyDetailsAreHandedBackToTheCustomChore() {
        val library = openLibrary(kidAtHome("1"))
        val dialog = customChoreDialog(library)
        dialog.findViewById<View>(R.id.frequencySC).performClick()
        // Picking weeks opens the frequency details dialog on top.
        pickInSheet(library, "Repeat in Weeks")
        val details = ShadowDialog.getLatestDialog() as FrequencyDetailsDialog
        details.findViewById<EditText>(R.id.etDuration).setText("3")
        val days = details.findViewById<RecyclerView>(R.id.rvDays)
        // Seven day boxes, Sunday first, matching the names list below.
        val boxes = (0..6).map { days.row(it).findViewById<CheckBox>(R.id.chbDay) }
        val names = listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
        // Ticks the first box that is not yet ticked; the check below also expects today among the
        // days.
        val other = boxes.indexOfFirst { !it.isChecked }
        boxes[other].performClick()

        // The details are handed back to the custom chore dialog as soon as they change, with no
        // confirm step.
        assertEquals("Repeat in 3 Weeks", dialog.findViewById<TextView>(R.id.frequencySC).text.toString())
        // Frequency ids as these asserts show them: weeks 2, months 3, no repeat 0.
        assertEquals(2, dialog.rootObject.getInt("frequency"))
        assertEquals(3, dialog.rootObject.getInt("chore_showing_duration"))
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes names;
        // a Tuesday gives 3 - 1 = 2, which is "Tue".
        val today = names[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]
        assertTrue(dialog.rootObject.getString("chore_showing_specific_date").split(",").containsAll(listOf(today, names[other])))

        // Months show the month days, and the days picked are handed back.
        details.findViewById<View>(R.id.tvFrequency).performClick()
        pickInSheet(library, "Repeat in months")
        assertEquals(3, dialog.frequencyId)
        // Row 14 is the fifteenth day and is handed back as "15"; the week days picked earlier are
        // no longer in the value.
        details.findViewById<RecyclerView>(R.id.rvDaysOfMonth).row(14).findViewById<CheckBox>(R.id.chbDay).performClick()
        assertEquals("15", dialog.rootObject.getString("chore_showing_specific_date"))

        // Doesn't Repeat, after a repeat, leaves the chore unrepeated.
        details.dismiss()
        dialog.findViewById<View>(R.id.frequencySC).performClick()
        pickInSheet(library, "Doesn't Repeat")
        assertEquals("Doesn't Repeat", dialog.findViewById<TextView>(R.id.frequencySC).text.toString())
        assertEquals(0, dialog.frequencyId)
        assertEquals(0, dialog.rootObject.getInt("frequency"))
    }

    @Test
    fun aPickListLongerThanItsRoomShowsAndPicksEachRowsOwnChoice() {
        val library = openLibrary(kidAtHome("1"))
        val dialog = customChoreDialog(library)
        dialog.findViewById<View>(R.id.rlSlotTypeSC).performClick()
        // The sheet is opened but not yet laid out, so its list gets only the room given here.
        library.supportFragmentManager.executePendingTransactions()
        val list = library.supportFragmentManager.fragments.filterIsInstance<SelectDataBottomSheet>().last()
            .requireView().findViewById<RecyclerView>(R.id.rvSelectData)
        fun room(height: Int) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, height)
        }
        // Room for half a row, as on a small screen, scrolled a row at a time.
        room(1)
        val height = list.getChildAt(0).height
        // With room for half a row, only one row is attached at a time.
        room(height / 2)
        assertEquals(1, list.childCount)
        val rows = (0 until list.adapter!!.itemCount).map { i ->
            if (i > 0) list.scrollBy(0, height)
            list.findViewHolderForAdapterPosition(i)!!.itemView
        }
        assertEquals(listOf("Indoor", "Outdoor", "Parent Accompanied"), rows.map { it.findViewById<TextView>(R.id.tvFrequencyType).text.toString() })
        // Clicking the last row must report that row's own choice, not the choice of a holder the
        // row reused.
        rows.last().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The type field shows the label of the row that was tapped.
        assertEquals("Parent Accompanied", dialog.findViewById<TextView>(R.id.typeSC).text.toString())
    }

    /** The device's network goes [connected] or away, and the system says so. */
    private fun connectivity(connected: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // A null active network means offline; a connected Wi-Fi network info means online.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(if (!connected) null else
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The screen learns of the change from this broadcast, and idling delivers it.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLibraryAndItsUpgradeButtonComeBackWithTheNetwork() {
        val library = openLibrary(kidAtHome("0"))
        val upgrade = library.findViewById<View>(R.id.btUpgrade)
        assertTrue(upgrade.isShown)
        // Going offline hides the upgrade button; going online brings it and the grid back.
        connectivity(false)
        assertFalse(upgrade.isShown)
        connectivity(true)
        assertTrue(upgrade.isShown)
        assertTrue(library.grid.isShown)
    }

    @Test
    fun aLibraryClosedByBackHearsNoMoreOfTheNetworkAndTheOneBelowDoes() {
        kidAtHome("0")
        // Built without the dashboard's extras, after kidAtHome has set SingleTon.kid.
        fun library() = Robolectric.buildActivity(ChoreLibraryActivity::class.java).setup()
            .also { waitUntil("the library") { it.get().grid.adapter!!.itemCount > 0 } }
        val below = library()
        below.pause()
        val top = library()
        // Back: the library below comes to the front, then the top one is destroyed.
        top.pause()
        below.resume()
        top.stop().destroy()
        connectivity(false)
        // The destroyed screen no longer reacts and keeps its button. The resumed screen below
        // hides its button.
        assertEquals(View.VISIBLE, top.get().findViewById<View>(R.id.btUpgrade).visibility)
        assertEquals(View.GONE, below.get().findViewById<View>(R.id.btUpgrade).visibility)
    }
}
