package com.calrozo.parent.ui.screen.review_chore

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.calrozo.parent.R
import com.calrozo.parent.dialog.NormalAlertDialog
import com.calrozo.parent.pojo.ChoresCategory
import com.calrozo.parent.pojo.PriorityChores
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.utils.ApiList
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.checktimings
import com.calrozo.parent.utils.formatCurrentDateTime
import com.calrozo.parent.utils.getDateByDateTime
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.widgets.NonSwipeableViewPager
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * Shows one editable page per chore picked in the library ("reviewChoreList"), checks that a
 * priority chore does not overlap another priority chore (the kid's scheduled ones in
 * "currentChoreList", or another page), and submits them all for the kid ("kid_id"). A successful
 * submit returns RESULT_OK with "result" = true.
 */
class ReviewChoreActivity : BaseActivity() {

    /** One JSON object per chore under review, in the order of the pages. */
    var jsonArray = JsonArray()
    /**
     * Holds the permission requests and the submit; all are dropped in onDestroy.
     */
    val compositeDisposable = CompositeDisposable()
    var editChoreModel: ReviewChoreViewModel? = null

    /** The uploaded image of each page: media id and image url, keyed by the page index. */
    var mediaIds: HashMap<String, String>? = HashMap()
    var imageUrls: HashMap<String, String>? = HashMap()

    /** Overlaps found by the last priority check; currentPriorityCount is 1 when a page overlaps another page. */
    var chorePriorityCount = 0
    var currentPriorityCount = 0

    private var reviewChoreList: ArrayList<ChoresCategory> = ArrayList()
    private var currentChoreList: ArrayList<PriorityChores>? = null
    private var kidId = ""
    /** The page the pager last came to rest on. */
    private var settledPage = 0

    override fun getLayoutRes(): Int = R.layout.activity_review_chore

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editChoreModel = ViewModelProviders.of(this).get(ReviewChoreViewModel::class.java)
        reviewChoreList = intent.getParcelableArrayListExtra("reviewChoreList") ?: ArrayList()
        currentChoreList = intent.getParcelableArrayListExtra("currentChoreList")
        kidId = intent.getStringExtra(Constants.KID_ID) ?: ""
        // Each page writes into its own object as it binds and as the parent edits it.
        reviewChoreList.forEach { _ -> jsonArray.add(JsonObject()) }

        val pager = findViewById<NonSwipeableViewPager>(R.id.vp_review_chores)
        // Every page is kept alive, so no page is rebuilt from its chore and loses its edits.
        pager.offscreenPageLimit = Math.max(1, reviewChoreList.size)
        pager.adapter = ReviewChorePagerAdapter(supportFragmentManager, reviewChoreList, kidId)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showPage(position)
            }

            // When the pager comes to rest on another page, say after Back, a clash of that page
            // with another picked priority chore is told at once.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Zero offset means the pager is at rest, and settledPage stops the repeated
                // scroll calls from rechecking one page. Page 0 starts as settled and is not
                // checked on arrival.
                if (positionOffsetPixels != 0 || position == settledPage) return
                settledPage = position
                checkPriorityMultipleAdd(position)
                if (currentPriorityCount > 0) showPriorityAlert(ViewPagerPageScrolledListener(), PICKED_CLASH)
            }
        })
        // onPageSelected does not fire for the first page, so it is shown here; an empty list
        // leaves the views as laid out.
        if (reviewChoreList.isNotEmpty()) showPage(0)

        findViewById<View>(R.id.cvAddImageRC).setOnClickListener(OnCreate13Click(this))
        findViewById<View>(R.id.ivBackRC).setOnClickListener { onBackPressed() }
        findViewById<AppCompatButton>(R.id.btPreviousRC).setOnClickListener {
            if (pager.currentItem > 0) pager.currentItem = pager.currentItem - 1
        }
        // Next leaves a page, and the tick schedules from any page, only when the page clashes
        // with no priority chore.
        findViewById<AppCompatButton>(R.id.btNextRC).setOnClickListener {
            // On the last page this also schedules, because getToNextSlider stops paging there.
            if (pageIsFree(pager.currentItem, NextPageKidClashListener(), NextPagePickedClashListener())) getToNextSlider()
        }
        findViewById<View>(R.id.ivSubmitRC).setOnClickListener {
            // Only the current page is checked here; getToNextSlider then checks every page before
            // submitting.
            if (pageIsFree(pager.currentItem, SubmitPageKidClashListener(), SubmitPagePickedClashListener())) getToNextSlider(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    fun galleryClick(dialog: AddPhotoDialog) {
        compositeDisposable.add(
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(GalleryClickConsumer(this, dialog))
        )
    }

    fun cameraClick(dialog: AddPhotoDialog) {
        compositeDisposable.add(
            RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe(CameraPermissionConsumer(this, dialog))
        )
    }

    /** Shows the page's place in the list, its image, and Schedule instead of Next on the last page. */
    private fun showPage(position: Int) {
        val uploaded = imageUrls?.get(position.toString())
        findViewById<AppCompatTextView>(R.id.tvPageRC).text = "${position + 1} / ${reviewChoreList.size}"
        findViewById<AppCompatTextView>(R.id.tv_add_image_review_chores).text =
            if (uploaded != null) "Change Image" else "Add Image"
        findViewById<AppCompatButton>(R.id.btPreviousRC).visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatButton>(R.id.btNextRC).text =
            if (position == reviewChoreList.size - 1) "Schedule" else "Next"
        val progress = findViewById<ContentLoadingProgressBar>(R.id.progressBarLoadDevice)
        progress.visibility = View.VISIBLE
        setGlideImage(
            ApiList.IMAGE_PATH + (uploaded ?: reviewChoreList[position].imageUrl),
            findViewById<AppCompatImageView>(R.id.iv_image_create), progress
        )
    }

    /**
     * Moves to the next page; on the last page, or when [schedule] is asked, every page is checked
     * against the kid's priority chores and then against each other, and the chores are submitted.
     */
    private fun getToNextSlider(schedule: Boolean = false) {
        val pager = findViewById<NonSwipeableViewPager>(R.id.vp_review_chores)
        // schedule skips paging, so the tick can submit from any page.
        if (!schedule && pager.currentItem < reviewChoreList.size - 1) {
            pager.currentItem = pager.currentItem + 1
            return
        }
        chorePriorityCount = 0
        // Kid clashes are checked for all pages first; picked clashes are only checked when there
        // are none, so one alert names one kind.
        for (position in 0 until jsonArray.size()) checkPriority(position, true)
        if (chorePriorityCount > 0) return showPriorityAlert(ScheduleKidClashListener(), KID_CLASH)
        for (position in 0 until jsonArray.size()) checkPickedPriority(position, true)
        if (chorePriorityCount > 0) return showPriorityAlert(SchedulePickedClashListener(), PICKED_CLASH)
        submit()
    }

    /** Whether page [position] clashes with none of the kid's priority chores, nor another page; else alerts. */
    private fun pageIsFree(
        position: Int,
        kidClash: NormalAlertDialog.SetOnClickListener,
        pickedClash: NormalAlertDialog.SetOnClickListener
    ): Boolean {
        chorePriorityCount = 0
        checkPriority(position, false)
        if (chorePriorityCount > 0) {
            showPriorityAlert(kidClash, KID_CLASH)
            return false
        }
        checkPickedPriority(position, false)
        if (chorePriorityCount > 0) showPriorityAlert(pickedClash, PICKED_CLASH)
        return chorePriorityCount == 0
    }

    private fun submit() {
        jsonArray.forEachIndexed { position, element ->
            val chore = element.asJsonObject
            // A page with no upload keeps the library chore's media id and url.
            chore.addProperty("media_id", mediaIds?.get(position.toString()) ?: reviewChoreList[position].mediaId)
            chore.addProperty("image_url", imageUrls?.get(position.toString()) ?: reviewChoreList[position].imageUrl)
        }
        val loader = startProgressLoader()
        editChoreModel?.submitChore(jsonArray.toString(), kidId, 1)?.subscribe({ response ->
            loader.dismiss()
            response.message?.let { showToast(it) }
            // On failure the screen stays open with the server message, if any, already shown.
            if (response.success == true) {
                setResult(RESULT_OK, Intent().putExtra(Constants.RESULT, true))
                finish()
            }
        }, { error ->
            loader.dismiss()
            showToast(error.toString())
            error.printStackTrace()
        })?.let { compositeDisposable.add(it) }
    }

    private fun showPriorityAlert(listener: NormalAlertDialog.SetOnClickListener, message: String) {
        val dialog = NormalAlertDialog("Alert!", message)
        dialog.isCancelable = true
        dialog.setSetOnClickListener(listener)
        dialog.show(supportFragmentManager.beginTransaction(), "NormalAlertDialog")
    }

    /** Page [position]'s object, start and end when it is a priority chore with a readable run. */
    private fun priorityRun(position: Int): Triple<JsonObject, String, String>? {
        val page = jsonArray.get(position).asJsonObject
        // Only "1" counts; a page without created_date or with unreadable chore_time yields null
        // and is skipped by every check.
        if (page.get("is_priority")?.asString != "1") return null
        val start = page.get("created_date")?.asString ?: return null
        return endTime(start, page.get("chore_time")?.asString)?.let { Triple(page, start, it) }
    }

    /**
     * Counts into chorePriorityCount the kid's scheduled priority chores (not completed, status
     * "2") whose run, from their start to start plus chore time, overlaps the run of page
     * [position] when that page is a priority chore. Touching runs do not overlap.
     */
    private fun checkPriority(position: Int, beforeSubmit: Boolean) {
        val (page, start, end) = priorityRun(position) ?: return
        currentChoreList?.forEach { chor ->
            if (chor.isPriority == "1" && chor.status != "2" && chor.choreCreatedAt.isNotEmpty()) {
                // A kid chore whose end can't be worked out is skipped, not counted.
                val chorEnd = endTime(chor.choreCreatedAt, chor.choreTime) ?: return@forEach
                checktimings(chorEnd, start, DATE_TIME,
                    if (beforeSubmit) KidChoreOverlapCheckBeforeSubmit(end, chorEnd, chor, this, page)
                    else KidChoreOverlapCheck(end, chorEnd, chor, this, page))
            }
        }
    }

    /** Counts into chorePriorityCount the other priority pages overlapping page [position]; before a submit each pair once. */
    private fun checkPickedPriority(position: Int, beforeSubmit: Boolean) {
        val (page, start, end) = priorityRun(position) ?: return
        // Before a submit only later pages are paired, so three mutually overlapping pages give 3,
        // not 6.
        for (other in position + 1 until jsonArray.size()) checkPickedPair(page, start, end, other, beforeSubmit)
        // For a single page both directions are needed to reach every other page.
        if (!beforeSubmit) for (other in 0 until position) checkPickedPair(page, start, end, other, false)
    }

    private fun checkPickedPair(page: JsonObject, start: String, end: String, other: Int, beforeSubmit: Boolean) {
        val (_, otherStart, otherEnd) = priorityRun(other) ?: return
        checktimings(otherEnd, start, DATE_TIME,
            if (beforeSubmit) PickedChoreOverlapCheckBeforeSubmit(end, otherEnd, otherStart, this, page)
            else PickedChoreOverlapCheck(end, otherEnd, otherStart, this, page))
    }

    /** Sets currentPriorityCount to 1 when page [position] overlaps another priority page, else 0. */
    private fun checkPriorityMultipleAdd(position: Int) {
        currentPriorityCount = 0
        val (_, start, end) = priorityRun(position) ?: return
        for (other in 0 until jsonArray.size()) {
            // takeIf drops the page itself, which would always overlap.
            val (otherPage, otherStart, otherEnd) = priorityRun(other)?.takeIf { other != position } ?: continue
            checktimings(otherEnd, start, DATE_TIME,
                CheckPriorityMultipleAddLambda(otherStart, end, getDateByDateTime(end, DATE_TIME), otherPage, this, start))
        }
    }

    /** The start plus the chore time in minutes, in DATE_TIME form; null when either can't be read. */
    private fun endTime(start: String, minutes: String?): String? {
        return try {
            val startDate = getDateByDateTime(start, DATE_TIME)
            // Start 10:00:00 with chore_time "30" gives 30 × 60000 ms later, 10:30:00. Null or
            // non-numeric minutes throw and give null.
            formatCurrentDateTime(Date(startDate.time + minutes!!.toLong() * 60000), DATE_TIME)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * created_date and choreCreatedAt must be in this form or their runs can't be read.
         */
        private const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"
        private const val KID_CLASH =
            "You already have one priority chore added during this time. Please select another time and try again."
        private const val PICKED_CLASH =
            "Another activity you picked is a priority chore during this time. Please select another time and try again."
    }
}
