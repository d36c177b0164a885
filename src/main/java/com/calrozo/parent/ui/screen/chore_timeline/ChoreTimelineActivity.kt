/*
 * Shows one kid's chores for a chosen day as a timeline of slots, and lets the parent approve,
 * cancel or edit each chore. The kid id comes from the launching intent, and every request uses
 * it. onCreate builds the calendar strip, the slot adapter and the button handlers, and sets
 * dateTime to today. onResume loads the kid's priority chores and, on success, calls
 * slots(dateTime) and fetchKidDetails. slots() reloads the timeline: after a date is picked, after
 * retry, after a cancel or edit succeeds, and when a refresh broadcast arrives between onStart and
 * onStop. All Rx subscriptions go into compositeDisposable, which is cleared in onDestroy.
 */
package com.calrozo.parent.ui.screen.chore_timeline

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.pojo.Chor
import com.calrozo.parent.pojo.KidFetchResponse
import com.calrozo.parent.pojo.PriorityChores
import com.calrozo.parent.pojo.PriortyChoreResponse
import com.calrozo.parent.pojo.Slot
import com.calrozo.parent.pojo.SlotChoreResponse
import com.calrozo.parent.pojo.ChoreApproveResponse
import com.calrozo.parent.pojo.EditChoreResponse
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.firebase.MyFirebaseMessagingService
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.ui.screen.chore_timeline.adapter.SlotTimelineAdapter
import com.calrozo.parent.ui.screen.chore_timeline.cancelresponse.CancelChoreResponse
import com.calrozo.parent.ui.screen.dashboard.DashboardActivity
import com.calrozo.parent.ui.screen.edit_chore.EditChoreDialog
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.UIUpdateClass
import com.calrozo.parent.utils.getKidImageUrl
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.utils.showUpgradeAlertDialog
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.utils.tokenMismatchDialog
import com.calrozo.parent.widgets.OverlayDialog
import com.calrozo.parent.widgets.ProgressLoaderDialog

import devs.mulham.horizontalcalendar.HorizontalCalendar
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_chore_timeline.*

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Date

/**
 * The activity holds the selected date, the adapter and the loaded chore lists as mutable fields,
 * and every network callback updates the views directly.
 */
class ChoreTimelineActivity : BaseActivity() {

    /**
     * Created once in initList and attached to rvMorningSlot; every later reload swaps its list
     * through setSlotList plus notifyDataSetChanged.
     */
    private var slotAdapter: SlotTimelineAdapter? = null
    private var horizontalCalendar: HorizontalCalendar? = null
    /**
     * The selected day as "yyyy-MM-dd". It is set to today in onCreate and changed by the calendar
     * listener, and slots, retry, the refresh callback, cancelChore and the edit callback all read
     * it. Several callers use dateTime!!, so it has to be set before any of them runs.
     */
    var dateTime: String? = null

    var compositeDisposable = CompositeDisposable()
    var viewModel: ChoreTimelineViewModel? = null

    /**
     * Collects priority chores from getAllPriority in onResume and is handed to EditChoreDialog.
     * It is created empty in onCreate, before any onResume append can happen.
     */
    var currentChoreList: ArrayList<PriorityChores>? = null

    /**
     * Rebuilt from scratch by each successful slots() response, keeping only chores whose
     * isPriority parses to 1.
     */
    private var priorityChores: ArrayList<PriorityChores>? = null

    /**
     * Set only by the three dashboard-launching clicks. onResume dismisses it when the priority
     * request finishes, whether it succeeds or fails.
     */
    private var loader: ProgressLoaderDialog? = null

    private var mMyBroadcastReceiver: BroadcastReceiver? = null

    private val slotList = ArrayList<Slot>()

    /**
     * lateinit and assigned in setupUpdateUI during onCreate. That comes before onStart registers
     * it, so the registration always finds it set.
     */
    private lateinit var uiUpdateClass: UIUpdateClass

    override fun getLayoutRes(): Int {
        return R.layout.activity_chore_timeline
    }

    override fun getFragmentContainerId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, ChoreTimelineActivity::class.java.simpleName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, ChoreTimelineActivity::class.java.simpleName)
        })

        try {
            val info = packageManager.getPackageInfo(
                "com.calrozo.parent",
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }

        logCompleteRegistrationEvent("Morgan")

        currentChoreList = ArrayList<PriorityChores>()

        viewModel = ViewModelProviders.of(this).get(ChoreTimelineViewModel::class.java)

        // The overlay image is shown only while the preference flag is true. The flag is cleared
        // before showing, so the overlay appears at most once per time the flag is set.
        if (MainApp.dataManager.prefManager.isChoreTimelineVisited == true) {
            MainApp.dataManager.prefManager.isChoreTimelineVisited = false
            val overlayDialog = OverlayDialog(this, R.drawable.timeline)
            overlayDialog.setCancelable(true)
            overlayDialog.setCanceledOnTouchOutside(true)
            overlayDialog.show()
        }

        // Plan id 13 hides the button entirely. The label and the click handler below still run,
        // so a hidden button keeps a label and a handler.
        if (MainApp.dataManager.prefManager.planId != null && Integer.parseInt(MainApp.dataManager.prefManager.planId.toString()) == 13) {
            btUpgrade.visibility = View.GONE
        }

        // Plan ids 0 and 8 label the button "Upgrade". Every other id, and a null plan id, label
        // it "Add Device". The click handler below splits on the same condition.
        if (MainApp.dataManager.prefManager.planId != null && (Integer.parseInt(MainApp.dataManager.prefManager.planId.toString()) == 0)) {
            btUpgrade.text = "Upgrade"
        } else if (MainApp.dataManager.prefManager.planId != null && (Integer.parseInt(MainApp.dataManager.prefManager.planId.toString()) == 8)) {
            btUpgrade.text = "Upgrade"
        } else {
            btUpgrade.text = "Add Device"
        }

        hideSystemUi(this)

        // The calendar range runs from one month before today to twelve months after today, both
        // measured from the current time.
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.MONTH, -1)
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.MONTH, 12)

        btUpgrade.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A null plan id, or any id other than 0 or 8, shows the upgrade alert. Only 0 and
                // 8 open PremiumFeatureActivity. Each branch matches the label chosen above.
                if (MainApp.dataManager.prefManager.planId == null || (Integer.parseInt(MainApp.dataManager.prefManager.planId.toString()) != 0 && Integer.parseInt(
                        MainApp.dataManager.prefManager.planId.toString()
                    ) != 8)
                ) {
                    showUpgradeAlertDialog(
                        this@ChoreTimelineActivity,
                        "UPGRADE",
                        "Need to upgrade to add device"
                    )
                } else {
                    startActivity(
                        Intent(this@ChoreTimelineActivity, PremiumFeatureActivity::class.java)
                    )
                }
            }
        })

        // The calendar strip shows seven days at a time, with the weekday on top and the day
        // number in the middle. Today is selected by default.
        horizontalCalendar = HorizontalCalendar.Builder(llCalender, R.id.calendarView)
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

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        initList()

        if (horizontalCalendar != null) {
            // The listener fires only when the user picks a date. It updates the month heading,
            // stores the date as "yyyy-MM-dd" and loads that day's slots. The initial load does
            // not come from here but from onResume.
            horizontalCalendar?.calendarListener = object : HorizontalCalendarListener() {
                override fun onDateSelected(date: Calendar, position: Int) {
                    tvDayDate.text = DateFormat.format("MMMM , yyyy", date).toString()
                    dateTime = DateFormat.format("yyyy-MM-dd", date).toString()
                    slots(dateTime!!)
                }
            }
        }

        btnRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry reloads the date held in dateTime, which is today or the last picked date.
                // It uses dateTime!!, which is already set by the time the button can be tapped.
                slots(dateTime!!)
            }
        })

        tvDayDate.text = DateFormat.format("MMMM , yyyy", Date()).toString()
        // dateTime is set here, after the listener is attached. No selection event can arrive
        // before onCreate returns, so the listener never sees it unset.
        dateTime = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().time).toString()

        rvMorningSlot.layoutManager= LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // The span covers indices 20 up to but not including 29, which is exactly "Dashboard" in
        // this sentence. The word starts at index 20 after "Kindly Click on the ". If the sentence
        // changes, these indices must move with it.
        val clickUrl = "Kindly Click on the Dashboard button to add a activity"
        val ss = SpannableString(clickUrl)
        ss.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_green)),
            20,
            29,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvSubTitle.setText(ss)
        tvSubTitle.setMovementMethod(LinkMovementMethod.getInstance())
        tvSubTitle.setHighlightColor(0xFF00FF00.toInt())

        setupUpdateUI()
        no_chores_data.setOnClickListener {
            // The loader is kept in the field so that onResume can dismiss it once the priority
            // list has loaded or failed to.
            loader = startProgressLoader(this)
           // The kid id and name extras are forwarded unchanged, so the dashboard opens for the
           // same kid. Returning here triggers onResume, which reloads the data and dismisses the
           // loader.
           startActivity(
               Intent(this,
                       DashboardActivity::class.java)
                       .putExtra(Constants.KID_ID, intent?.getStringExtra(Constants.KID_ID))
                       .putExtra(Constants.NAME, intent?.getStringExtra(Constants.NAME)))
        }

        tvSubTitle.setOnClickListener {
            loader = startProgressLoader(this)
            startActivity(Intent(this,
                DashboardActivity::class.java)
                .putExtra(Constants.KID_ID,intent?.getStringExtra(Constants.KID_ID))
                .putExtra(Constants.NAME, intent?.getStringExtra(Constants.NAME)))
        }

        btDashBoard.setOnClickListener {
            loader = startProgressLoader(this)
            startActivity(Intent(this,
                DashboardActivity::class.java)
                .putExtra(Constants.KID_ID,intent?.getStringExtra(Constants.KID_ID))
                .putExtra(Constants.NAME, intent?.getStringExtra(Constants.NAME)))
        }
    }

    /**
     * The refresh callback converts the intent's kid id with toInt, so the id must be a number. A
     * refresh for a different kid id does nothing.
     */
    private fun setupUpdateUI() {

        uiUpdateClass = UIUpdateClass()
        // Reload the timeline when a refresh arrives for the kid shown on this screen
        uiUpdateClass.setRefreshUI { value: Int ->
            if ( intent?.getStringExtra(Constants.KID_ID)?.toInt() == value) {
                slots(dateTime!!)
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Unregistered in onStop and registered again in onStart, so refresh broadcasts reload the
        // timeline only while the screen is started.
        uiUpdateClass.unregisterReceiver()
    }

    override fun onStart() {
        super.onStart()

        // The receiver listens for the REFRESH_CHORE_TIMELINE action defined on
        // MyFirebaseMessagingService.
        uiUpdateClass.registerReceiver(MyFirebaseMessagingService.REFRESH_CHORE_TIMELINE)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Loads the kid's name and photo. It is called from onResume after the priority list loads
     * successfully, so it runs again on every resume.
     */
    fun fetchKidDetails(kidId: String) {
        viewModel?.fetchKidDetails(kidId)
            ?.subscribe(object : io.reactivex.functions.Consumer<KidFetchResponse> {
                override fun accept(data: KidFetchResponse) {
                    if (data.success == true) {
                        // The name is set before the image key is built, because the key reads it
                        // back from tvUserName. The key therefore contains the capitalized name.
                        tvUserName.setText(data.data.kidName.capitalize())
                        // The image key is "SMK_", then the displayed name, "_", then the parent
                        // id, and it is looked up together with the kid id. A null or empty result
                        // shows the default picture instead.
                        val url = getKidImageUrl(this@ChoreTimelineActivity, StringBuilder()
                            .append("SMK_")
                            .append(tvUserName.text.toString()).append("_")
                            .append(MainApp.dataManager.prefManager.parentId).toString(), kidId)
                        if (TextUtils.isEmpty(url)) {
                            imgUser.setImageResource(R.drawable.default_user)
                        } else {
                            url?.let { setGlideImage(this@ChoreTimelineActivity, it, imgUser, null) }
                        }
                    } else {
                        toastMake("Count not fetch kid details")
                    }
                }
            }, object : io.reactivex.functions.Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    error.printStackTrace()
                }
            })
            ?.let { compositeDisposable.add(it) }
    }

    /**
     * Creates the adapter for this kid and wires its three callbacks: approve, tap on a chore, and
     * swipe to cancel. It then attaches the adapter to the list.
     */
    private fun initList() {
        slotAdapter = SlotTimelineAdapter(this, intent?.getStringExtra(Constants.KID_ID))

        if (slotAdapter != null)
            slotAdapter!!.setChoreClick(object : SlotTimelineAdapter.SetOnClickChores {
                // Sends the approval and reports the result with a toast. It does not reload the
                // timeline.
                override fun approveChoreClick(completeId: Int) {
                    val progresLoader = startProgressLoader(this@ChoreTimelineActivity)
                    viewModel?.approveChoreComplete(completeId)
                        ?.subscribe(object : io.reactivex.functions.Consumer<ChoreApproveResponse> {
                            override fun accept(data: ChoreApproveResponse?) {
                                progresLoader.dismiss()
                                if (data?.success == true) {
                                    toastMake("Activity approved.")
                                } else {
                                    toastMake("Activity not approved.")
                                }
                            }
                        }, object : io.reactivex.functions.Consumer<Throwable> {
                            override fun accept(error: Throwable) {
                                progresLoader.dismiss()
                                error.printStackTrace()
                            }
                        })
                        ?.let { compositeDisposable.add(it) }
                }

                override fun setOnClickChore(
                    slot: Slot,
                    chor: Chor,
                    layoutPosition: Int
                ) {
                    // Chores with choreFrequency "0" get a two-action sheet: onGalleryClick
                    // cancels with "0" and onCameraClick opens the editor. Any other frequency
                    // also gets frequencyCancel, which cancels with "1". Each action dismisses the
                    // sheet after starting its work.
                    if (chor.choreFrequency == "0") {
                        val editCancelDialog = EditCancelDialog(this@ChoreTimelineActivity, false, false)
                        editCancelDialog.setCancelable(true)
                        val window = editCancelDialog.window
                        // The sheet is stretched to full width and anchored to the bottom of the
                        // screen. The attributes are set again after setLayout so the width and
                        // gravity apply together.
                        window?.setLayout(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        val params = window?.attributes
                        params?.gravity = Gravity.BOTTOM
                        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        window?.attributes = params
                        editCancelDialog.setCanceledOnTouchOutside(true)
                        editCancelDialog.setSetOnClick(object : AddPhotoDialog.SetOnClick {
                            override fun onGalleryClick(dialog: AddPhotoDialog) {
                                cancelChore(chor, "0")
                                editCancelDialog.dismiss()
                            }

                            override fun onCameraClick(dialog: AddPhotoDialog) {
                                onEditChoreClick(slot, chor)
                                editCancelDialog.dismiss()
                            }
                        })
                        editCancelDialog.show()
                    } else {
                        // The second constructor flag is true only on this branch, for chores
                        // whose frequency is not "0".
                        val editCancelDialog = EditCancelDialog(this@ChoreTimelineActivity, true, false)
                        editCancelDialog.setCancelable(true)
                        val window = editCancelDialog.window
                        window?.setLayout(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        val params = window?.attributes
                        params?.gravity = Gravity.BOTTOM
                        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        window?.attributes = params
                        editCancelDialog.setCanceledOnTouchOutside(true)
                        editCancelDialog.setSetOnClick(object : EditCancelDialog.EditCancelClick {
                            override fun frequencyCancel() {
                                cancelChore(chor, "1")
                                editCancelDialog.dismiss()
                            }

                            override fun onGalleryClick(dialog: AddPhotoDialog) {
                                cancelChore(chor, "0")
                                editCancelDialog.dismiss()
                            }

                            override fun onCameraClick(dialog: AddPhotoDialog) {
                                onEditChoreClick(slot, chor)
                                editCancelDialog.dismiss()
                            }
                        })
                        editCancelDialog.show()
                    }
                }
            })

        if (slotAdapter != null)
            // Swipe-to-cancel forwards the type string from the adapter unchanged, so the adapter
            // decides which cancel type is sent.
            slotAdapter!!.setSwipeCancelClick(object : SlotTimelineAdapter.CancelEditClickListener {
                override fun cancel(item: Chor, type: String) {
                    cancelChore(item, type)
                }
            })

        rvMorningSlot.adapter = slotAdapter
    }

    /**
     * Cancels a chore for the current dateTime. cancleChoreForFuture defaults to "0", and the
     * sheet sends "1" only through frequencyCancel.
     */
    fun cancelChore(chor: Chor, cancleChoreForFuture: String = "0") {
        val progresLoader = startProgressLoader(this@ChoreTimelineActivity)
        // The date is captured here, so a success reloads the same day even if the calendar
        // selection changed while the request was running.
        dateTime?.let { date ->
            viewModel?.cancelChore(
                chor.choreId,
                date,
                cancleChoreForFuture
            )
                ?.subscribe(object : io.reactivex.functions.Consumer<CancelChoreResponse> {
                    override fun accept(data: CancelChoreResponse?) {
                        progresLoader.dismiss()

                        // A null response only dismisses the loader. A failed response shows the
                        // server message and leaves the timeline as it was.
                        if (data!= null) {
                            if (data.success) {
                                slots(date)
                            } else {
                                toastMake(data.message)
                            }
                        }
                    }
                }, object : io.reactivex.functions.Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        progresLoader.dismiss()
                        error.printStackTrace()
                    }
                })
                ?.let { compositeDisposable.add(it) }
        }
    }

    /**
     * Holds the most recently opened edit dialog. Each edit click replaces it with a new instance.
     */
    private lateinit var editChoreDialog: EditChoreDialog

    fun onEditChoreClick(slot: Slot, chor: Chor) {
        // The dialog receives currentChoreList, so it sees whatever priority chores onResume has
        // collected so far.
        editChoreDialog = EditChoreDialog(
            slot, chor,
            this@ChoreTimelineActivity, intent?.getStringExtra(Constants.KID_ID), currentChoreList
        )
        editChoreDialog.setSetOnClick(object :
            EditChoreDialog.SetOnClick {
            override fun addImageFile(
                mediaId: Int,
                imageUrl: String
            ) {
                // Image attachments go straight to the view model, without a loader or a result
                // handler here.
                viewModel?.addImageFile(mediaId, imageUrl)
            }

            override fun onSubmitEditChore(
                dialog: EditChoreDialog,
                chorName: String,
                chorDesc: String,
                chorType: String,
                frequency: String?,
                autoApprove: String?,
                screenTime: String,
                chorTime: String,
                deviceAccess: String?,
                chorId: String,
                slotId: String,
                createdDate: String,
                repeatDays: Int,
                dayOfWeek: String,
                dayOfMonth: String,
                canDo: String,
                isPriority: String
            ) {

                // This loader cannot be cancelled by back or an outside touch, so it stays up
                // until the edit request succeeds or fails.
                val progresLoader = ProgressLoaderDialog(this@ChoreTimelineActivity)
                progresLoader.setCancelable(false)
                progresLoader.setCanceledOnTouchOutside(false)
                progresLoader.show()

                compositeDisposable.add(
                    viewModel?.editChoreData(
                        chorName,
                        chorDesc,
                        chorType,
                        frequency,
                        autoApprove,
                        screenTime,
                        chorTime,
                        deviceAccess,
                        chorId,
                        slotId,
                        createdDate,
                        repeatDays,
                        dayOfWeek,
                        dayOfMonth,
                        canDo,
                        isPriority
                    )!!
                        .subscribe(object : io.reactivex.functions.Consumer<EditChoreResponse> {
                            override fun accept(data: EditChoreResponse) {
                                // On success the loader and the editor both close, the server
                                // message is shown if there is one, and the current day is
                                // reloaded. On error both close but the timeline is not reloaded.
                                progresLoader.dismiss()
                                dialog.dismiss()
                                data.message?.let {
                                    showToast(
                                        this@ChoreTimelineActivity,
                                        it
                                    )
                                }
                                slots(dateTime!!)
                            }
                        }, object : io.reactivex.functions.Consumer<Throwable> {
                            override fun accept(error: Throwable) {
                                error.printStackTrace()
                                progresLoader.dismiss()
                                dialog.dismiss()
                            }
                        })
                )
            }
        })
        editChoreDialog.show()
    }

    override fun onResume() {
        super.onResume()
        // When SingleTon.noDeviceFound is set, the banner is shown and the placeholder is resized
        // for it. Otherwise the placeholder is hidden, so on every resume it ends up either
        // resized and visible or hidden.
        if(SingleTon.noDeviceFound){
            showKidNotExistsBanner()
            setSoftNotificationPadding()
        }else {
            snackbarPaddingPlaceHolder.visibility = View.GONE
        }

        // The priority request runs on every resume and appends matching chores to
        // currentChoreList. Only chores whose isPriority parses to 1 are kept, and a null status
        // is stored as "".
        intent?.getStringExtra(Constants.KID_ID)?.let {
            viewModel?.getAllPriority(it)
                ?.subscribe(object : io.reactivex.functions.Consumer<PriortyChoreResponse> {
                        override fun accept(data: PriortyChoreResponse) {
                            if (data.success == true) {
                                for (chore in data.data) {
                                    if (chore.isPriority != null && Integer.parseInt(chore.isPriority) == 1) {
                                        currentChoreList?.add(
                                            PriorityChores(
                                                chore.choreId.toString(),
                                                chore.isPriority!!,
                                                chore.createdAt!!,
                                                chore.choreTime!!,
                                                chore.status ?: ""
                                            )
                                        )
                                    }
                                }
                                // The timeline and the kid header load only after the priority
                                // list succeeds. If it fails, the screen keeps its previous
                                // contents.
                                slots(dateTime!!)
                                loader?.dismiss()
                                intent?.getStringExtra(Constants.KID_ID)?.let {
                                    fetchKidDetails(
                                        it
                                    )
                                }
                            } else {
                                // When success is not true, the loader is dismissed. If the
                                // response carries a message, it is shown in the token-mismatch
                                // dialog.
                                loader?.dismiss()
                                data.message?.let {
                                    tokenMismatchDialog(
                                        this@ChoreTimelineActivity,
                                        it
                                    )
                                }
                            }
                        }
                    }, object : io.reactivex.functions.Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            loader?.dismiss()
                            error.printStackTrace()
                        }

                    })
                ?.let { compositeDisposable.add(it) }

        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // hideSystemUi runs again on every window focus change, not only once in onCreate.
        hideSystemUi(this)
    }

    /**
     * Loads the slots for one "yyyy-MM-dd" date for the intent's kid and pushes them into the
     * adapter. Each call shows its own progress loader and dismisses it in either callback.
     */
    fun slots(date: String) {
        val progresLoader = startProgressLoader(this@ChoreTimelineActivity)
        intent?.getStringExtra(Constants.KID_ID)?.let {
            viewModel?.getSlotChoreData(it, date)
                ?.subscribe(object : io.reactivex.functions.Consumer<SlotChoreResponse> {
                    override fun accept(data: SlotChoreResponse?) {
                        progresLoader.dismiss()
                        // Any response hides the retry panel and shows the dashboard button. A
                        // response whose success is null changes nothing else.
                        clError.visibility = View.GONE
                        btDashBoard.visibility = View.VISIBLE
                        if (data?.success != null) {
                            if (data?.success!!) {
                                priorityChores = ArrayList()
                                // This local list is separate from the slotList field. The adapter
                                // receives this copy.
                                val slotList = ArrayList<Slot>()
                                for (slot in data!!.data) {
                                    slotList.add(slot)
                                }
                                // An empty day shows the no-chores panel in place of the list. A
                                // non-empty day does the reverse.
                                if (slotList.isEmpty()) {
                                    no_chores_data.visibility = View.VISIBLE
                                    rvMorningSlot.visibility = View.GONE
                                } else {
                                    rvMorningSlot.visibility = View.VISIBLE
                                    no_chores_data.visibility = View.GONE
                                }
                                if (slotAdapter != null)
                                    slotAdapter!!.setSlotList(slotList, date)
                                if (slotAdapter != null)
                                    slotAdapter!!.notifyDataSetChanged()
                                for (slot in slotList) {
                                    for (choreData in slot.choreList) {
                                        if (!TextUtils.isEmpty(choreData.isPriority) && Integer.parseInt(
                                                choreData.isPriority
                                            ) == 1
                                        ) {
                                            priorityChores?.add(
                                                PriorityChores(
                                                    choreData.choreId,
                                                    choreData.isPriority,
                                                    choreData.choreCreatedAt.date.split(".")[0],
                                                    choreData.choreTime,
                                                    choreData.status
                                                )
                                            )
                                        }
                                    }
                                }
                            } else {
                                // When the server reports failure, the list is emptied but left
                                // visible, and the no-chores panel stays hidden. The server
                                // message is shown as a toast if one is present.
                                rvMorningSlot.visibility = View.VISIBLE
                                no_chores_data.visibility = View.GONE
                                if (slotAdapter != null)
                                    slotAdapter!!.setSlotList(ArrayList<Slot>(), date)
                                if (slotAdapter != null)
                                    slotAdapter!!.notifyDataSetChanged()
                                data.message?.let {
                                    showToast(
                                        this@ChoreTimelineActivity,
                                        it
                                    )
                                }
                            }
                        }
                    }
                }, object : io.reactivex.functions.Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        rvMorningSlot.visibility = View.VISIBLE
                        no_chores_data.visibility = View.GONE
                        progresLoader.dismiss()
                        error.printStackTrace()
                        // Every error shows the retry panel, hides the dashboard button and
                        // empties the adapter.
                        clError.visibility = View.VISIBLE
                        btDashBoard.visibility = View.GONE
                        if (slotAdapter != null)
                            slotAdapter!!.setSlotList(ArrayList<Slot>(), date)
                        if (slotAdapter != null)
                            slotAdapter!!.notifyDataSetChanged()
                    }
                })
                ?.let { compositeDisposable.add(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // clear disposes every pending request, so no callback touches views after the activity is
        // destroyed.
        compositeDisposable.clear()
    }

    /**
     * Logs a completed-registration app event, passing the given string as the registration method
     * parameter.
     */
    fun logCompleteRegistrationEvent(registrationMethod: String?) {
        val logger: AppEventsLogger = AppEventsLogger.newLogger(this)
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod)
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params)
    }

    fun setSoftNotificationPadding(){
        // The cast requires the placeholder's parent to be a ConstraintLayout. A different parent
        // layout would throw here.
        val placeHolder: RelativeLayout = findViewById(R.id.snackbarPaddingPlaceHolder)
        val params: ConstraintLayout.LayoutParams =
            placeHolder.getLayoutParams() as ConstraintLayout.LayoutParams
        // Setting margins
        params.setMargins(15,0,15,30)
// Setting height
        params.height = 300
        params.width = ViewGroup.LayoutParams.MATCH_PARENT

// Applying the layout parameters
        placeHolder.setLayoutParams(params)
        placeHolder.visibility = View.VISIBLE
    }
}
