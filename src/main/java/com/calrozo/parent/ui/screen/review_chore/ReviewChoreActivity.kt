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
import com.calrozo.parent.utils.formatCurrentDateTIme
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
    val compositeDisposable = CompositeDisposable()
    var editChoreModel: ReviewChoreViewModel? = null

    /** The uploaded image of each page: media id and image url, keyed by the page index. */
    var mediaIds: HashMap<String, String>? = HashMap()
    var imageUrls: HashMap<String, String>? = HashMap()

    /** Overlaps found by the last priority check. */
    var chorePriorityCount = 0
    var currentPriorityCount = 0

    private var reviewChoreList: ArrayList<ChoresCategory> = ArrayList()
    private var currentChoreList: ArrayList<PriorityChores>? = null
    private var kidId = ""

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
        })
        if (reviewChoreList.isNotEmpty()) showPage(0)

        findViewById<View>(R.id.cvAddImageRC).setOnClickListener(OnCreate13Click(this))
        findViewById<View>(R.id.ivBackRC).setOnClickListener { onBackPressed() }
        findViewById<AppCompatButton>(R.id.btPreviousRC).setOnClickListener {
            if (pager.currentItem > 0) pager.currentItem = pager.currentItem - 1
        }
        findViewById<AppCompatButton>(R.id.btNextRC).setOnClickListener { getToNextSlider() }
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
     * Moves to the next page once the current one overlaps no priority chore; on the last page
     * every page is checked and the chores are submitted.
     */
    private fun getToNextSlider() {
        val pager = findViewById<NonSwipeableViewPager>(R.id.vp_review_chores)
        val position = pager.currentItem
        if (position >= reviewChoreList.size - 1) {
            submit()
            return
        }
        chorePriorityCount = 0
        checkPriority(position, false)
        if (chorePriorityCount > 0) {
            showPriorityAlert(GetToNextSlider1Listener())
        } else {
            pager.currentItem = position + 1
        }
    }

    private fun submit() {
        chorePriorityCount = 0
        for (position in 0 until jsonArray.size()) checkPriority(position, true)
        if (chorePriorityCount > 0) {
            showPriorityAlert(GetToNextSlider2Listener())
            return
        }
        jsonArray.forEachIndexed { position, element ->
            val chore = element.asJsonObject
            chore.addProperty("media_id", mediaIds?.get(position.toString()) ?: reviewChoreList[position].mediaId)
            chore.addProperty("image_url", imageUrls?.get(position.toString()) ?: reviewChoreList[position].imageUrl)
        }
        val loader = startProgressLoader()
        editChoreModel?.submitChore(jsonArray.toString(), kidId, 1)?.subscribe({ response ->
            loader.dismiss()
            response.message?.let { showToast(it) }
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

    private fun showPriorityAlert(listener: NormalAlertDialog.SetOnClickListener) {
        val dialog = NormalAlertDialog(
            "Alert!",
            "You already have one priority chore added during this time. Please select another time and try again."
        )
        dialog.isCancelable = true
        dialog.setSetOnClickListener(listener)
        dialog.show(supportFragmentManager.beginTransaction(), "NormalAlertDialog")
    }

    /**
     * Counts into chorePriorityCount the priority chores whose run, from their start to start plus
     * chore time, overlaps the run of page `position` when that page is a priority chore: the
     * kid's scheduled ones (not completed, status "2") and the other pages. Touching runs do not
     * overlap.
     */
    private fun checkPriority(position: Int, beforeSubmit: Boolean) {
        val page = jsonArray.get(position).asJsonObject
        if (page.get("is_priority")?.asString != "1") return
        val start = page.get("created_date")?.asString ?: return
        val end = endTime(start, page.get("chore_time")?.asString) ?: return
        currentChoreList?.forEach { chor ->
            if (chor.isPriority == "1" && chor.status != "2" && chor.choreCreatedAt.isNotEmpty()) {
                val chorEnd = endTime(chor.choreCreatedAt, chor.choreTime) ?: return@forEach
                checktimings(chorEnd, start, DATE_TIME,
                    if (beforeSubmit) PriorityCheckLambda2(end, chorEnd, chor, this, page)
                    else PriorityCheckLambda1(end, chorEnd, chor, this, page))
            }
        }
        jsonArray.forEachIndexed { other, element ->
            val otherPage = element.asJsonObject
            // Before a submit every page is checked, so each pair is compared once.
            if (other == position || (beforeSubmit && other < position)) return@forEachIndexed
            if (otherPage.get("is_priority")?.asString != "1") return@forEachIndexed
            val otherStart = otherPage.get("created_date")?.asString ?: return@forEachIndexed
            val otherEnd = endTime(otherStart, otherPage.get("chore_time")?.asString) ?: return@forEachIndexed
            checktimings(otherEnd, start, DATE_TIME,
                if (beforeSubmit) PriorityCheckLambda4(end, otherEnd, otherStart, this, page)
                else PriorityCheckLambda3(end, otherEnd, otherStart, this, page))
        }
    }

    /** The start plus the chore time in minutes, in DATE_TIME form; null when either can't be read. */
    private fun endTime(start: String, minutes: String?): String? {
        return try {
            val startDate = getDateByDateTime(start, DATE_TIME)
            formatCurrentDateTIme(Date(startDate.time + minutes!!.toLong() * 60000), DATE_TIME)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    }
}
