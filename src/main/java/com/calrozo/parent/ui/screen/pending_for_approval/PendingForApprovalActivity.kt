/*
 * Shows the slots that still hold chores awaiting approval for one kid, on a date picked from a
 * horizontal calendar, and lets the parent approve each chore. The kid's id comes from the KID_ID
 * extra of the launching intent. onCreate sets up the header, the plan-dependent upgrade button
 * and the calendar, then loads the kid's details and today's slots. Each calendar pick and each
 * tap on the error panel reruns slots with the stored dateTime. Every view-model subscription goes
 * into compositeDisposable, which onDestroy clears, and an approval edits the in-memory
 * pendingSlots list rather than refetching.
 */
package com.calrozo.parent.ui.screen.pending_for_approval

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.Slot
import com.calrozo.parent.ui.audio.JcPlayerManager
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.pending_for_approval.adapter.PendingApproveChoresAdapter
import com.calrozo.parent.ui.screen.pending_for_approval.adapter.PendingApproveSlotAdapter
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.showUpgradeAlertDialog
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.utils.getKidImageUrl
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.cancelDialog
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.widgets.OverlayDialog

import devs.mulham.horizontalcalendar.HorizontalCalendar
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_chore_pending_for_approval.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class PendingForApprovalActivity : BaseActivity() {
    /**
     * Resolved on first use, which happens when slots builds an adapter; the !! throws if get()
     * yields null at that moment.
     */
    private val jcPlayerManager by lazy {
        JcPlayerManager.getInstance(this).get()!!
    }

    /**
     * Collects the kid-details, slot and approval subscriptions so onDestroy can drop them
     * together.
     */
    var compositeDisposable = CompositeDisposable()

    private var horizontalCalendar: HorizontalCalendar? = null
    /**
     * Selected day as "yyyy-MM-dd"; it is set before the first slots call in onCreate and on every
     * calendar pick, which the !! uses in the listener and the retry handler rely on.
     */
    private var dateTime: String? = null
    /**
     * Assigned in onCreate; every call goes through ?., so nothing is requested while it is null.
     */
    var viewModel: PendingForApprovalViewModel? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_chore_pending_for_approval
    }

    override fun getFragmentContainerId(): Int {
        return 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, PendingForApprovalActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, PendingForApprovalActivity::class.java.simpleName)
        }

        viewModel = ViewModelProviders.of(this).get(PendingForApprovalViewModel::class.java)

        // The calendar range runs from one month before to twelve months after the current moment.
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.MONTH, -1)

        val endDate = Calendar.getInstance()
        endDate.add(Calendar.MONTH, 12)

        hideSystemUi(this)

        // A null planId makes this and both checks below false, so the button stays visible with
        // the "Add device" label.
        if (MainApp.dataManager.prefManager.planId?.toInt() == 13) {
            btUpgrade.visibility = View.GONE

        }

        // Plan values 0 and 8 get "Upgrade", and any other value gets "Add device"; the click
        // handler below repeats the same test so the label and the action always agree.
        if (MainApp.dataManager.prefManager.planId?.toInt() == 0 || MainApp.dataManager.prefManager.planId?.toInt() == 8) {
            btUpgrade.text = "Upgrade"

        } else {
            btUpgrade.text = "Add device"
        }

        // The overlay appears at most once per setting of the flag, because the flag is cleared
        // before the dialog is shown.
        if (MainApp.dataManager.prefManager.isPendingApprovVisited == true) {
            MainApp.dataManager.prefManager.isPendingApprovVisited = false
            val dialog = OverlayDialog(this, R.drawable.approval)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }

        btUpgrade.setOnClickListener {
            if (MainApp.dataManager.prefManager.planId?.toInt() == 0 || MainApp.dataManager.prefManager.planId?.toInt() == 8) {
                startActivity(Intent(this, PremiumFeatureActivity::class.java))
            } else {
                showUpgradeAlertDialog("UPGRADE", "Need to upgrade to add device")
            }

        }

        // Kid details load only when the KID_ID extra is present; without it the header keeps its
        // layout defaults.
        intent?.let {
            val kidId = it.getStringExtra(Constants.KID_ID)
            kidId?.let { id -> fetchKidDetails(id) }
        }

        val spannable: Spannable = SpannableString("Kindly Click on the Dashboard button to add a activity")

        // Offsets 20 to 29 (end exclusive) cover exactly the nine letters of "Dashboard", which
        // follows the 20 characters "Kindly Click on the "; rewording the sentence means
        // recomputing both numbers.
        spannable.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_green)),
            20,
            29,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

        )

        tvSubTitle.setText(spannable)

        tvSubTitle.movementMethod = LinkMovementMethod.getInstance();
        tvSubTitle.highlightColor =Color.GREEN;

        no_chores_data.setOnClickListener {
            onBackPressed()
        }

        // The span only colours the word; a tap anywhere on the subtitle, like a tap on the
        // empty-state view, goes back via onBackPressed.
        tvSubTitle.setOnClickListener {
            onBackPressed()
        }


        // Seven days are visible at once, with the weekday abbreviation on top and the day number
        // in the middle, and today preselected.
        horizontalCalendar = HorizontalCalendar.Builder(clRootPA, R.id.calendarViewPA)
            .range(startDate, endDate)
            .datesNumberOnScreen(7)
            .configure()
            .formatTopText("EEE")
            .formatMiddleText("dd")
            .textSize(12f, 18f, 14f)
            .showTopText(true)
            .showBottomText(false)
            .textColor(
                resources.getColor(R.color.chor_timeline_unselected_grey),
                resources.getColor(R.color.light_black)
            )
            .textBottomBarColor(resources.getColor(R.color.color_green))
            .end()
            .defaultSelectedDate(Calendar.getInstance())
            .build()


        ivBackPA.setOnClickListener {
            onBackPressed()
        }

        // Each pick updates the month header, stores the day in dateTime and reloads the slots for
        // that day.
        horizontalCalendar?.calendarListener = object : HorizontalCalendarListener() {

            override fun onDateSelected(date: Calendar, position: Int) {
                tvDayDatePA.text = android.text.format.DateFormat.format("MMMM , yyyy", date).toString()

                dateTime = android.text.format.DateFormat.format("yyyy-MM-dd", date).toString()

                slots(dateTime!!)
            }
        }

        // Retry reuses the last stored date rather than reading the calendar again.
        clError.setOnClickListener {
            slots(dateTime!!)
        }


        // The header and dateTime are set for today directly, ahead of the first slots call below.
        tvDayDatePA.text = android.text.format.DateFormat.format("MMMM , yyyy", Date()).toString()

        dateTime = android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance().time).toString()


        // The layout manager is set once here; each slots call swaps in a fresh adapter.
        rvMorningSlotPA.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        slots(dateTime!!)
    }


    /**
     * Shows a loader, asks the view model for the kid record, and on success puts the capitalized
     * name in the header; a stream error only dismisses the loader and prints the trace.
     */
    fun fetchKidDetails(kidId: String) {

        val loader = startProgressLoader()
        val disposable = viewModel?.fetchKidDetails(kidId)
            ?.subscribe({
                loader.dismiss()
                if (it?.success == true) {
                    tvUserNamePA.text = it?.data?.kidName?.capitalize()
                    // The image key is built from the displayed header text, so it uses the
                    // capitalized name, e.g. kidName "abc" with parent id 7 gives "SMK_Abc_7".
                    val kidImageUrl = getKidImageUrl(this, "SMK_" + tvUserNamePA.text.toString() + "_" + MainApp.dataManager.prefManager.parentId, kidId)
                    // An empty or null URL falls back to the bundled default picture; otherwise
                    // Glide loads the URL.
                    if (TextUtils.isEmpty(kidImageUrl)) {
                        imgUserPA.setImageResource(R.drawable.default_user)
                    } else {
                        kidImageUrl?.let { setGlideImage(this, it, imgUserPA, null) }
                    }
                } else {
                    toastMake("Count not fetch kid details")
                }
            }, {
                loader.dismiss()
                it.printStackTrace()
            })

        // With a null viewModel nothing was subscribed, so there is nothing to track.
        if (disposable != null) {
            compositeDisposable.add(disposable)
        }

    }


    /**
     * Loads one kid's slots for the given day, filters them, and rebuilds the list; each call
     * replaces the previous adapter.
     */
    private fun slots(date: String) {
        val progressLoaderDialog = startProgressLoader()

        if (intent == null) {
            return
        }

        // The kid id is reread from the intent on every call, and the request is skipped when the
        // extra is absent.
        val kidId = intent.getStringExtra(Constants.KID_ID) ?: return


        viewModel?.getPendingApproveChoreData(kidId, date)
            ?.subscribe({ response ->

                progressLoaderDialog.dismiss()

                // Any response hides the error panel; only a stream error shows it again.
                clError.visibility = View.GONE

                if (response.success == true) {

                    val responseSlots = response.data

                    // keep only the slots that still have chores waiting for approval
                    val pendingSlots= ArrayList<Slot>()
                    for(slot in responseSlots)
                    if(!slot.choreList.isEmpty()){
                        pendingSlots.add(slot)
                    }


                    // The empty-state view and the list are mutually exclusive; which one shows
                    // depends on whether any slot survived the filter.
                    if (pendingSlots.isEmpty()) {

                        no_chores_data.visibility = View.VISIBLE
                        rvMorningSlotPA.visibility = View.GONE
                    } else {
                        no_chores_data.visibility = View.GONE
                        rvMorningSlotPA.visibility = View.VISIBLE

                    }


                    // The adapter receives pendingSlots itself, so the removals made in the
                    // approval callback show up once it is notified.
                    val adapter = PendingApproveSlotAdapter(this, jcPlayerManager, pendingSlots)
                    adapter.setOnclickApprove(object : PendingApproveChoresAdapter.OnClickListen {
                        // completeId names the completion being approved, and position is the row
                        // of the slot that holds it.
                        override fun approveChoreClick(completeId: Int, position: Int) {



                            val loader = this@PendingForApprovalActivity.startProgressLoader()
                            val disposable =
                                viewModel?.approveChoreComplete(completeId)
                                    ?.subscribe({

                                        loader.dismiss()


                                        if (it?.success == true) {


                                            toastMake("Activity approved")
                                            // The approved chore is removed from its slot (position
                                            // is the slot's row), and the slot goes once it has no
                                            // chore left; then the whole list is redrawn. When it
                                            // becomes empty, the list switches to the empty-state
                                            // view without reloading.
                                            pendingSlots[position].choreList.removeAll { it.completeChoreId.toIntOrNull() == completeId }
                                            // Example: rows [A with two chores, B with one];
                                            // approving B's chore at position 1 empties B, so B is
                                            // removed and the list becomes [A]. Ids whose
                                            // completeChoreId is not numeric never match and stay
                                            // listed.
                                            if (pendingSlots[position].choreList.isEmpty()) pendingSlots.removeAt(position)
                                            adapter.notifyDataSetChanged()
                                            if (pendingSlots.isEmpty()) {
                                                no_chores_data.visibility = View.VISIBLE
                                                rvMorningSlotPA.visibility = View.GONE
                                            }
                                        } else {
                                            toastMake("Could not approve the activity")
                                        }

                                    }, {
                                        loader.dismiss()
                                        it.printStackTrace()
                                    })

                            if (disposable != null) {
                                compositeDisposable.add(disposable)
                            }

                            cancelDialog(loader)
                        }
                    })
                    rvMorningSlotPA.adapter = adapter

                } else {
                    // When success is not true, the previous adapter and visibility stay
                    // unchanged, and only a server message, if present, is toasted.
                    response.message?.let { showToast(this, it) }
                }

            }, {
                progressLoaderDialog.dismiss()
                it.printStackTrace()
                // Any failure shows the error panel with retry.
                clError.visibility = View.VISIBLE
            })
            ?.let {
                compositeDisposable.add(it)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() cancels outstanding requests so their callbacks no longer touch the views, while
        // leaving the container usable.
        compositeDisposable.clear()
    }
}
