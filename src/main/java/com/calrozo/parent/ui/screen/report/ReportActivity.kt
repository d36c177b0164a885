/*
 * Shows one kid's report for a chosen range of days: the kid id from the launching intent is used
 * to load the kid's name and picture and the report itself. The report fills the summary texts,
 * the pie chart, the two-column task-type grid and the task-detail list. dayTotal and dayText hold
 * the current range, and the range bottom sheet, the retry button and a refresh broadcast received
 * between onStart and onStop all set them and call fetchReportList. On a successful response
 * fetchReportList clears taskList and calls setData, which adds to it entry by entry through
 * setUpTaskTypeList and then rebuilds the detail list. Both the report and kid-detail
 * subscriptions go into compositeDisposable, which onDestroy clears.
 */
package com.calrozo.parent.ui.screen.report

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.pojo.ReportItem
import com.calrozo.parent.pojo.TaskType
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.firebase.MyFirebaseMessagingService
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.ui.screen.report.adapter.TaskDetailsAdapter
import com.calrozo.parent.ui.screen.report.adapter.TaskTypeAdapter
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.getKidImageUrl
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.showUpgradeAlertDialog
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.utils.UIUpdateClass
import com.calrozo.parent.widgets.OverlayDialog
import com.calrozo.parent.widgets.PieHelper
import com.calrozo.parent.widgets.PieView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : BaseActivity(), PieView.OnPieClickListener {
    // Label of the current range, shown in tvDays and passed with dayTotal to TaskDetailsAdapter;
    // it starts as the one-day label.
    var dayText = "Today"
    // Number of days of the current range as a string, sent to fetchReportList; "1" is one day,
    // and the range bottom sheet sets larger values such as "7" or "30".
    var dayTotal = "1"
    private lateinit var reportViewModel: ReportViewModel
    // Created in setupUpdateUI at the end of onCreate and used only after that, in onStart and
    // onStop; being lateinit, reading it before setupUpdateUI runs would throw.
    private lateinit var uiUpdateClass: UIUpdateClass
    // Rows of the task-type grid; fetchReportList empties it on each response and
    // setUpTaskTypeList appends one row per usable report entry, so it holds only the latest
    // response.
    val taskList = ArrayList<TaskType>()
    override fun getLayoutRes(): Int {
        return R.layout.activity_report
    }

    override fun getFragmentContainerId(): Int {
        return 0
    }

    // Holds the report and kid-detail subscriptions so onDestroy can drop them together; clear
    // disposes them but leaves the container usable.
    private var compositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    override fun onStop() {
        super.onStop()
        // Stops refresh broadcasts while the screen is not visible; pairs with the registration in
        // onStart.
        uiUpdateClass.unregisterReceiver()
    }

    override fun onStart() {
        super.onStart()
        // Listens for the report refresh action only while started; a received refresh runs the
        // callback set in setupUpdateUI.
        uiUpdateClass.registerReceiver(
            MyFirebaseMessagingService.REFRESH_REPORT
        )


    }

    private fun setupUpdateUI() {
        // A new instance on each onCreate, with its callback set before onStart first registers
        // it.
        uiUpdateClass = UIUpdateClass()
        uiUpdateClass.setRefreshUI {
            // A refresh broadcast always reloads the one-day report, whatever range is selected, and
            // the range and its label go back to one day with it.
            fetchOneDayReport()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logs a screen view with this class's simple name as both the screen name and the screen
        // class.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, ReportActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, ReportActivity::class.java.simpleName)
        }


        // The view model is scoped to this activity, so an activity recreated after a
        // configuration change gets the same instance.
        reportViewModel =
            ViewModelProviders.of(this).get(ReportViewModel::class.java)
        // With plan id 13 the button is hidden; it still gets a text and a click handler below.
        if (MainApp.dataManager.prefManager.planId?.toInt() == 13)
        {
            findViewById<AppCompatButton>(R.id.btUpgrade).visibility = View.GONE
        }
        // Plan ids 0 and 8 label the button as an upgrade; any other id, including a missing one,
        // labels it for adding a device.
        if (MainApp.dataManager.prefManager.planId?.toInt() == 0||MainApp.dataManager.prefManager.planId?.toInt() == 8){
            findViewById<AppCompatButton>(R.id.btUpgrade).text ="Upgrade"
        }else{
            findViewById<AppCompatButton>(R.id.btUpgrade).text ="Add device"
        }

        findViewById<AppCompatButton>(R.id.btUpgrade).setOnClickListener {
            firebaseAnalytics.logEvent("Click_upgrade_report", Bundle())
            // The click decides by the same plan ids as the label: 0 or 8 opens the premium screen
            // with "from" set to "report", any other plan only shows an upgrade alert.
            if (MainApp.dataManager.prefManager.planId?.toInt() == 0||MainApp.dataManager.prefManager.planId?.toInt() == 8){
                val intent = Intent(this, PremiumFeatureActivity::class.java)
                intent.putExtra("from", "report")
                startActivity(intent)
            }else{
                showUpgradeAlertDialog("UPGRADE", "Need to upgrade to add device")
            }

        }
        btnRetry.setOnClickListener {
            // The retry loads one day too, under its own label.
            fetchOneDayReport()
        }
        // The flag is cleared before the overlay shows, so later visits skip it unless something
        // sets the flag true again.
        if (MainApp.dataManager.prefManager.isReportVisited == true) {
            MainApp.dataManager.prefManager.isReportVisited = false
            val alertDialog = OverlayDialog(this, R.drawable.report)
            alertDialog.setCancelable(true)
            alertDialog.setCanceledOnTouchOutside(true)
            alertDialog.show()
        }
        // Without a kid id extra no kid details are loaded, and fetchReportList finds no id
        // either, so no report is requested.
        if (intent != null) {
            intent.getStringExtra(Constants.KID_ID)?.let {
                fetchKidDetails(it)
            }
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }

        // Options of the range bottom sheet as day count and label; "Custom" carries 0 days.
        val listDays = ArrayList<FrequencyData>()
        listDays.add(FrequencyData(1, "Today"))
        listDays.add(FrequencyData(7, "7 Days"))
        listDays.add(FrequencyData(15, "15 Days"))
        listDays.add(FrequencyData(30, "30 Days"))
        listDays.add(FrequencyData(0, "Custom"))
        var animation1: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
        animation1.setDuration(200)
        animation1.setRepeatCount(1)
        animation1.setRepeatMode(Animation.REVERSE)
        // Each tap builds a new bottom sheet with its own listener.
        clDays.setOnClickListener {
            val dialog = ReportDurationBottomSheet(listDays)
            dialog.setSetOnClickListener(object : ReportDurationBottomSheet.SetOnClickListener {
                override fun onclick(value: Int, type: String) {

                    // Ranges of one day or less load the one-day report; "Custom" has value 0, so
                    // it lands in the else branch too and behaves like "Today".
                    if (value > 1) {
                    // Longer ranges need a plan id above 0; the new range is stored in dayTotal
                    // and dayText before any fetch or dialog.
                    if (MainApp.dataManager.prefManager.planId?.toInt()!! > 0) {
                        dayTotal = value.toString()
                        dayText = type
                        // Plan 8 first sees an upgrade alert and loads the range only if its
                        // callback gets true, setting tvDays there itself; other plans load at
                        // once and tvDays is set when the response arrives.
                        if (MainApp.dataManager.prefManager.planId?.toInt() == 8) {
                            this@ReportActivity.showUpgradeAlertDialog(
                                "UPGRADE",
                                "This is a premium feature available only during free trial. Enjoy it for a year/ month by upgrading to a premium account.",
                                "report"
                            ) {
                                if (it) {
                                    tvDays.text = dayText
                                    fetchReportList(dayTotal)
                                }
                            }
                        } else {
                            fetchReportList(dayTotal)
                        }
                    } else {
                            // A plan id of 0 or below gets only an upgrade alert; the range and
                            // the shown report stay as they were.
                            this@ReportActivity.showUpgradeAlertDialog(
                                "UPGRADE",
                                "Please upgrade to get maximum benefits from the app",
                                "report"
                            )
                        }
                    } else {
                        fetchOneDayReport()
                    }
                    // The sheet is dismissed after every choice, whichever branch ran.
                    dialog.dismiss()
                }

            })
            dialog.show(
                this@ReportActivity.supportFragmentManager,
                ReportDurationBottomSheet::class.java.simpleName
            )
        }
        // Task types are laid out two per row.
        rvTaskType.setHasFixedSize(false)
        rvTaskType.layoutManager = GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false)
        // The first load is one day, matching the starting dayTotal and dayText.
        fetchReportList("1")
        // Must run before onStart, which registers the receiver on uiUpdateClass.
        setupUpdateUI()
    }

    /** Sets the range and its label to one day and loads that day's report. */
    private fun fetchOneDayReport() {
        dayTotal = "1"
        dayText = "Today"
        tvDays.text = dayText
        fetchReportList(dayTotal)
    }

    // Requests the report for the intent's kid over the given number of days and applies it to the
    // screen; days must parse as an integer, since the empty-list check calls toInt on it. The
    // success consumer resets the error state and refills the summary and, through setData, the
    // chart and lists; the error consumer shows the error panel. Both dismiss the progress loader.
    fun fetchReportList(days: String) {

        val progressLoader = startProgressLoader()
        if (intent != null) {
            intent.getStringExtra(Constants.KID_ID)?.let {
                reportViewModel.fetchReportDetails(it, days)?.subscribe(Consumer {
                    // These three lines undo what the error consumer sets, so a retry after a
                    // failure shows the report layout again.
                    nsvReportRoot.setBackgroundColor(resources.getColor(R.color.report_bg))
                    clError.visibility = View.GONE
                    findViewById<Group>(R.id.group_no_internet).visibility = View.VISIBLE
                    taskList.clear()
                    progressLoader.dismiss()
                    // Same system UI hiding and layout flags as in onWindowFocusChanged.
                    hideSystemUi(this)
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    // When no device is found, showKidNotExistsBanner is called and the
                    // placeholder under it is sized by setSoftNotificationPadding; otherwise the
                    // placeholder is hidden.
                    if (SingleTon.noDeviceFound) {
                        showKidNotExistsBanner()
                        setSoftNotificationPadding()
                    } else {
                        snackbarPaddingPlaceHolder.visibility = View.GONE
                    }
                    if (it?.success == true) {
                        // An empty list shows the overlay only for ranges longer than a day: an
                        // empty "7" range shows it, an empty "1" range does not.
                        if (it.data?.report_list?.size!! == 0 && days.toInt() > 1) {
                            val alertDialog = OverlayDialog(this, R.drawable.report)
                            alertDialog.setCancelable(true)
                            alertDialog.setCanceledOnTouchOutside(true)
                            alertDialog.show()
                        }
                        // setData runs only when totalChoreCompleted is present; without it the
                        // chart and the two lists are not rebuilt.
                        it.data?.totalChoreCompleted?.let { completed ->
                            setData(
                                days,
                                pie1,
                                it.data.report_list,
                                completed.toInt()
                            )
                        }
                        Log.d("report", it.data?.report_list?.size!!.toString())
                        // The display text stays empty when the list is empty; both totals start
                        // at zero for the comparison below.
                        var timeUsedNeedToDisplay = ""
                        var totalTimeAccessAndroid = 0f
                        var totalTimeSpentOnActivity = 0f

                        if (it.data?.report_list?.size!! > 0) {
                            // Entries 3 and 4 count as "0" when the list is too short to have them.
                            val completedMinutes =
                                if (!TextUtils.isEmpty(it.data.report_list.getOrNull(3)?.totalCompletedChoreTimes)) it.data.report_list[3].totalCompletedChoreTimes else "0"
                            val usableMinutes =
                                if (!TextUtils.isEmpty(it.data.report_list.getOrNull(4)?.totalUsuableChoreTimes)) it.data.report_list[4].totalUsuableChoreTimes else "0"

                            // Access time is entry 3's completed time plus entry 4's usable time,
                            // in minutes: "45" and "30.5" give 75.5.
                            totalTimeAccessAndroid = completedMinutes.toFloat() + usableMinutes.toFloat()
                            // Float.toString always yields a '.', so timeParts has two parts for
                            // ordinary values and the size check below is met.
                            var timeParts =
                                totalTimeAccessAndroid.toString().split(".").toTypedArray()

                            var mins = timeParts[0]
                            var secs = ""
                            if (timeParts.size > 1) {
                                // Over 60 minutes the text is hours and minutes and the seconds
                                // are dropped: 75.5 gives hrs 1, mins "15" and "1h 15m". Past 100
                                // hours only the hours remain, so 6100.0 gives "101h ". Exactly
                                // 60.0 is not over 60 and gives "60m 0s".
                                if (mins.toInt() > 60) {
                                    val hrs: Int = mins.toInt() / 60
                                    mins = (mins.toInt() % 60).toString()
                                    timeUsedNeedToDisplay =
                                        if (hrs > 100) hrs.toString() + "h " else hrs.toString() + "h " + mins + "m"
                                } else {
                                    if (!TextUtils.isEmpty(timeParts[1])) {
                                        var num = -1
                                        // The fraction digits are scaled to whole seconds: one
                                        // digit is tenths ("5" gives 30), more digits are a
                                        // decimal fraction of a minute ("25" gives 15, "130001"
                                        // gives 7).
                                        if (timeParts[1].length == 1) num = (((timeParts[1].toInt() * 60) / 10)) else if (timeParts[1].length > 1) num =
                                            (("0." + timeParts[1]).toBigDecimal() * 60.toBigDecimal()).toInt() else num =
                                            -1
                                        secs = num.toString()
                                        val secsChars = secs.toCharArray()
                                        // Only the first two characters are kept; seconds never
                                        // have more.
                                        if (secsChars.size >= 2) {
                                            secs =
                                                StringBuilder().append(secs.toCharArray()[0])
                                                    .append(secs.toCharArray()[1]).toString()
                                        }

                                    }
                                    // In this branch 12.25 gives mins "12", secs "15" and "12m
                                    // 15s".
                                    timeUsedNeedToDisplay =
                                        mins + "m " + secs + "s"

                                }

                            }
                            // This value is computed and discarded.
                            it.data.report_list.getOrNull(3)?.totalUsuableChoreTimes?.toFloatOrNull()
                        }
                        // Activity time is the usable time of the first three entries only;
                        // entries 3 and 4 feed the access time above instead.
                        for ((index, reportItem) in it.data?.report_list?.withIndex()!!) {
                            if (index < 3) {
                                val hasTime =
                                    !TextUtils.isEmpty(reportItem.totalUsuableChoreTimes)
                                // A blank value in the first three entries adds nothing.
                                if (hasTime) totalTimeSpentOnActivity += reportItem.totalUsuableChoreTimes.toFloat()
                            }
                        }
                        // A blank completed count is shown as "0".
                        val totalChores =
                            if (!TextUtils.isEmpty(it.data.totalChoreCompleted)) it.data.totalChoreCompleted else "0"

                        tvHourIpadAccess.text = "" + timeUsedNeedToDisplay
                        tvCompletedVal.text = "" + totalChores
                        tvDays.text = dayText
                        // The comparison picks the title and the flag images: the larger side gets
                        // the plain triangle at 270 degrees and the other the red one at 90. The
                        // title reads tvUserName as it is when the response arrives.
                        if (totalTimeSpentOnActivity > totalTimeAccessAndroid) {
                            tvTitle.text =
                                "Lovely! " + tvUserName.text.toString() + " spent more time doing activities than accessing android "
                            ivChoreCompleteFlag.setImageDrawable(
                                resources.getDrawable(R.drawable.drawable_triangle))
                            ivChoreCompleteFlag.rotation = 270f
                            ivTabAcessFlag.setImageDrawable(
                                resources.getDrawable(R.drawable.drawable_triangle_red))
                            ivTabAcessFlag.rotation = 90f
                        } else if (totalTimeSpentOnActivity < totalTimeAccessAndroid) {
                            tvTitle.text =
                                tvUserName.text.toString() + " spent less time doing activities than accessing android "
                            ivChoreCompleteFlag.setImageDrawable(
                                resources.getDrawable(R.drawable.drawable_triangle_red))
                            ivChoreCompleteFlag.rotation = 90f
                            ivTabAcessFlag.setImageDrawable(
                                resources.getDrawable(R.drawable.drawable_triangle))
                            ivTabAcessFlag.rotation = 270f
                        } else if ((totalTimeSpentOnActivity == 0.0f) && totalTimeAccessAndroid == 0.0f) {
                            tvTitle.text =
                                "It seems " + tvUserName.text.toString() + " has not used the device yet"
                            ivChoreCompleteFlag.setImageDrawable(
                                resources.getDrawable(R.drawable.drawable_triangle))
                            ivChoreCompleteFlag.rotation = 270f
                            ivTabAcessFlag.setImageDrawable(
                                resources.getDrawable(R.drawable.drawable_triangle))
                            ivTabAcessFlag.rotation = 270f
                        } else {
                            tvTitle.text =
                                tvUserName.text.toString() + " spent same time doing activities as well as accessing android "
                            ivChoreCompleteFlag.setImageDrawable(
                                resources.getDrawable(R.drawable.drawable_triangle))
                            ivChoreCompleteFlag.rotation = 270f
                            ivTabAcessFlag.setImageDrawable(
                                resources.getDrawable(R.drawable.drawable_triangle))
                            ivTabAcessFlag.rotation = 270f
                        }
                    } else {
                        // An unsuccessful response hides the detail list and toasts the server
                        // message when there is one; the summary texts keep their old values.
                        rvTaskDetails.visibility = View.GONE
                        it?.message?.let { message -> toastMake(message) }
                    }
                }, Consumer {
                    progressLoader.dismiss()
                    it.printStackTrace()
                    // In every error case the error panel appears, the no-internet group is hidden
                    // and the background is set to white.
                    clError.visibility = View.VISIBLE
                    findViewById<Group>(R.id.group_no_internet).visibility = View.GONE
                    nsvReportRoot.setBackgroundColor(resources.getColor(R.color.white))
                })?.let { disposable -> compositeDisposable.add(disposable) }
            }

        }
    }

    // Loads the kid's name and picture into the header; the name is also read by fetchReportList
    // for its title.
    fun fetchKidDetails(kidId: String) {
        compositeDisposable.add(reportViewModel.fetchKidDetails(kidId)
            .subscribe(Consumer {
                if (it?.success == true) {
                    tvUserName.text = it.data?.kidName?.capitalize() ?: ""
                    // The key passed to getKidImageUrl is built from the name just set and the
                    // parent id, so the name has to be set first.
                    var imageUrl = getKidImageUrl(
                        this@ReportActivity,
                        "SMK_" + tvUserName.text.toString() + "_" + MainApp.dataManager.prefManager.parentId,
                        kidId
                    )
                    // No URL shows the default picture and hides the spinner; a URL goes to
                    // setGlideImage along with the spinner.
                    if (TextUtils.isEmpty(imageUrl)) {
                        imgUser.setImageResource(R.drawable.default_user)
                        progressBarChor.visibility = View.GONE
                    } else if (imageUrl != null) {
                        setGlideImage(
                            this@ReportActivity,
                            imageUrl,
                            imgUser,
                            progressBarChor
                        )

                    }
                } else {
                    toastMake("Count not fetch kid details")
                }

            }, Consumer {
                it.printStackTrace()
            }))
    }

    // Rebuilds the detail list with a new layout manager and adapter on each call, passing the kid
    // id and the dayTotal and dayText in force when the response is applied.
    private fun setUpTaskDetailsList(reportList: ArrayList<ReportItem>) {
        rvTaskDetails.removeAllViewsInLayout()
        rvTaskDetails.setHasFixedSize(false)
        rvTaskDetails.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvTaskDetails.adapter =
            TaskDetailsAdapter(reportList, intent?.getStringExtra(Constants.KID_ID), dayTotal, dayText)
    }

    // Appends one grid row for a report entry and reassigns the grid adapter to the whole
    // taskList. Entries with a blank usable time add no row, and names other than the five handled
    // add none either.
    private fun setUpTaskTypeList(report: ReportItem) {
        var timeUsed = ""
        if (!TextUtils.isEmpty(report.totalUsuableChoreTimes)) {
            // Type id 0 formats its completed time, every other type its usable time; the blank
            // check above is on usable time in both cases.
            var timeParts = if ((report.choreTypeId.toIntOrNull() == 0)) {
                report.totalCompletedChoreTimes.split(".").toTypedArray()
            } else {
                report.totalUsuableChoreTimes.split(".").toTypedArray()
            }
            var mins = timeParts[0]
            // A value without '.' leaves timeUsed empty, yet the row is still added.
            if (timeParts.size > 1) {
                // The fraction is read as the decimal it is, so "15.5" and "15.50" give 30 seconds.
                var secs = (("0." + timeParts[1]).toBigDecimal() * 60.toBigDecimal()).toInt().toString()


                // Unlike the summary, the hour form keeps the seconds: "75.5" gives "1h 15m 30s",
                // while "45.25" gives "45m 15s".
                timeUsed = if (mins.toInt() > 60) {
                    mins.toInt().div(60).toString() + "h " + (mins.toInt() % 60).toString() + "m " + secs + "s"
                } else {
                    mins + "m " + secs + "s"
                }
                Log.d("TAG_timeUsed", timeUsed)
            }
            // The row label and colors come from the type name; "Screen" is shown as "Earned
            // Time".
            when (report.choreTypeName) {
                "Indoor"
                -> taskList.add(
                    TaskType(
                        report.choreTypeId.toInt(),
                        report.choreTypeName,
                        R.drawable.drawable_circle_indoor,
                        R.color.chart4Color,
                        timeUsed
                    )
                )
                "Screen" -> taskList.add(
                    TaskType(
                        report.choreTypeId.toInt(),
                        "Earned Time",
                        R.drawable.drawable_circle_screen,
                        R.color.chart1Color,
                        timeUsed
                    )
                )
                "Unearn-Screen" -> {
                    // Unearned rows use the fixed id 4 and need a spend time as well as a usable
                    // time.
                    if (!TextUtils.isEmpty(report.choreSpendTime))
                        taskList.add(
                            TaskType(
                                4,
                                "Unearned Time",
                                R.drawable.drawable_circle_screen_unearned,
                                R.color.unearnedTime,
                                timeUsed
                            )
                        )
                }
                "Parent Accompanied"
                -> taskList.add(
                    TaskType(
                        report.choreTypeId.toInt(),
                        report.choreTypeName,
                        R.drawable.drawable_circle_parent,
                        R.color.chart2Color,
                        timeUsed
                    )
                )
                "Outdoor"
                -> taskList.add(
                    TaskType(
                        report.choreTypeId.toInt(),
                        report.choreTypeName,
                        R.drawable.drawable_circle_outdoor,
                        R.color.chart3Color,
                        timeUsed
                    )
                )
            }
        }
        rvTaskType.adapter = TaskTypeAdapter(taskList)
    }

    // Builds the pie slices and both lists from one response. Entries are visited in descending
    // order of spend time; each also gets its grid row and its day set to dayTotal, and the detail
    // list then gets reportList in its original order. The sort compares spend times as strings,
    // so "9" comes before "10" and "80" before "100".
    private fun setData(
        dayTotal: String,
        pieView: PieView,
        reportList: ArrayList<ReportItem>,
        totalChoreCompleted: Int
    ) {
        val data = ArrayList<PieHelper>()

        var sortedList = reportList.sortedWith(compareBy({ it.choreSpendTime }))
        sortedList = sortedList.reversed()
        // sortedWith makes a new list of the same objects, so setting day here also updates the
        // entries in reportList.
        for (report in sortedList) {
            setUpTaskTypeList(report)
            // Each of the five known types with a spend time adds a slice in the same color as its
            // grid row; blank or unknown entries add none.
            when (report.choreTypeName) {
                "Indoor" -> if (!TextUtils.isEmpty(report.choreSpendTime)) {
                    data.add(
                        PieHelper(
                            report.choreSpendTime.toFloat(),
                            "",
                            resources.getColor(R.color.chart4Color)
                        )
                    )
                }
                "Screen" -> if (!TextUtils.isEmpty(report.choreSpendTime)) {
                    data.add(
                        PieHelper(
                            report.choreSpendTime.toFloat(),
                            "",
                            resources.getColor(R.color.chart1Color)
                        )
                    )
                }
                "Unearn-Screen" -> {
                    if (!TextUtils.isEmpty(report.choreSpendTime)) {
                        data.add(
                            PieHelper(
                                report.choreSpendTime.toFloat(),
                                "",
                                resources.getColor(R.color.unearnedTime)
                            )
                        )
                    }
                }
                "Parent Accompanied" -> if (!TextUtils.isEmpty(report.choreSpendTime)) {
                    data.add(
                        PieHelper(
                            report.choreSpendTime.toFloat(),
                            "",
                            resources.getColor(R.color.chart2Color)
                        )
                    )
                }
                "Outdoor" -> if (!TextUtils.isEmpty(report.choreSpendTime)) {
                    data.add(
                        PieHelper(
                            (report.choreSpendTime.toFloat()),
                            "",
                            resources.getColor(R.color.chart3Color)
                        )
                    )
                }
            }
            report.day = dayTotal
        }
        // With no slice or a zero total the no-report card replaces the chart area; INVISIBLE
        // keeps both views' space in the layout.
        var totalSweep = 0.0
        data.forEach { totalSweep += it.sweep }
        if (totalSweep > 0) {
            llRoot.visibility = View.VISIBLE
            mcvNoReport.visibility = View.INVISIBLE
        } else {
            llRoot.visibility = View.INVISIBLE
            mcvNoReport.visibility = View.VISIBLE
        }

        setUpTaskDetailsList(reportList)
        pieView.setDate(data)
        pieView.setOnPieClickListener { }
    }

    override fun onPieClick(index: Int) {
    }

    // Reapplies the same system UI hiding and layout flags each time focus returns, as
    // fetchReportList does after a response.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi(this)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    // Sizes the placeholder under the no-device banner; setMargins and height take pixels, so the
    // space is 300 px tall whatever the screen density.
    fun setSoftNotificationPadding() {
        val params =
            snackbarPaddingPlaceHolder.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(15, 0, 15, 30)
        params.height = 300
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        snackbarPaddingPlaceHolder.layoutParams = params
        snackbarPaddingPlaceHolder.visibility = View.VISIBLE
    }

}
