/*
 * Shows the dashboard for one kid: it reads the kid id and name from the launching intent and
 * fills a two-column grid of tiles through DashboardAdapter, which also displays the number of
 * chores waiting for approval. On every onResume it reloads the kid's details and the pending
 * count from DashboardViewModel. Between onStart and onStop, a receiver triggers the count reload
 * again when a dashboard refresh arrives for this same kid. Each count result rebuilds the adapter
 * through initView, and the kid-details subscription is kept in compositeDisposable until
 * onDestroy.
 */
package com.calrozo.parent.ui.screen.dashboard

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.Dashboard
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.firebase.MyFirebaseMessagingService
import com.calrozo.parent.ui.screen.dashboard.adapter.DashboardAdapter
import com.calrozo.parent.ui.screen.kid_settings.KidSettingsActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.GridItemDecoration
import com.calrozo.parent.utils.UIUpdateClass
import com.calrozo.parent.utils.getConvertDate
import com.calrozo.parent.utils.getKidImageUrl
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.showUpgradeAlertDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer
import kotlinx.android.synthetic.main.activity_dashboard.*
import java.util.Date

class DashboardActivity : BaseActivity(){
    /**
     * Read once from the intent in onCreate; it feeds the settings screen, every tile and the
     * count request.
     */
    private var kid_id: String? = null
    private lateinit var dashboardViewModel: DashboardViewModel
    private lateinit var uiUpdateClass: UIUpdateClass
    private var kid_name: String?=null
    /**
     * Holds the kid-details subscription so that it is cleared in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutRes(): Int {
        return R.layout.activity_dashboard
    }

    override fun getFragmentContainerId(): Int {
        return 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, DashboardActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, DashboardActivity::class.java.simpleName)
        }
        kid_id = intent.getStringExtra(Constants.KID_ID)
        if (intent.hasExtra(Constants.NAME)) {
            kid_name = intent.getStringExtra(Constants.NAME)
        }
        hideSystemUi()
        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        rvDashboardList.layoutManager = GridLayoutManager(this, 2)
        rvDashboardList.addItemDecoration(GridItemDecoration(3,1))
        Log.w("kid_name","$kid_name")
        // The intent name is shown at once; fetchKidDetails later overwrites it with the server
        // name.
        tvUserName.text=kid_name
        cvKidSettings.setOnClickListener {
            val intent=Intent(this,KidSettingsActivity::class.java)
            intent.putExtra(Constants.KID_ID,kid_id)
            startActivity(intent)
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }
        // An empty count builds the tiles straight away, so the grid is not blank while the first
        // count request is still running.
        initView("")
        // This must run in onCreate because onStart, which always follows, registers the receiver
        // on the lateinit uiUpdateClass.
        setupUpdateUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    private fun setupUpdateUI() {
        uiUpdateClass = UIUpdateClass()
        // The pushed id is compared with the intent's kid id as an integer, so an extra of "12"
        // refreshes the count only when id is 12.
        uiUpdateClass.refreshUI = { id ->
            intent?.let { it ->
                val extraId =
                    it.getStringExtra(Constants.KID_ID)
                if (extraId != null) {
                    if (extraId.toInt() == id) {
                        getPendingCount()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The receiver is only active while the screen is started, and onResume reloads the count
        // anyway after the screen returns.
        uiUpdateClass.registerReceiver(MyFirebaseMessagingService.REFRESH_DASHBOARD)
    }

    override fun onStop() {
        super.onStop()
        uiUpdateClass.unregisterReceiver()
    }

    private fun getPendingCount() {
        // Today's date, formatted as year-month-day, is sent with the kid id.
        val curDate = getConvertDate(Date(), "yyyy-MM-dd")
        if (kid_id != null) {
            // The view model already delivers results on the main thread, so the callback can
            // rebuild views directly. When kid_id is null, no request is made and the tiles keep
            // their last count.
            dashboardViewModel.getCountUnapproveChore(kid_id!!, curDate)
                .subscribe(BiConsumer { response, e ->
                    if (response?.success == true) {
                        // Any other outcome, including an error where response is null, rebuilds
                        // the tiles with an empty count.
                        initView(response.data.countUnapproveChore)
                    } else {
                        initView("")
                    }
                    // Non-null only when the request failed.
                    e?.printStackTrace()
                })
        }

    }

    fun fetchKidDetails(kidId: String) {
        val disposable = dashboardViewModel.fetchKidDetails(kidId)
            .subscribe({ kidFetchResponse ->
                if (kidFetchResponse.success == true) {
                    // The image key below is read back from this text, so it uses the capitalised
                    // name: for example, name "sam" and parent id "7" give "SMK_Sam_7".
                    tvUserName.text = kidFetchResponse.data.kidName.capitalize()
                    val imgUrl = getKidImageUrl(
                        "SMK_" + tvUserName.text.toString() + "_" + MainApp.dataManager.prefManager.getParentId(),
                        kidId
                    )
                    // TextUtils.isEmpty is also true for null, so a missing URL falls back to the
                    // default drawable.
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgUser.setImageResource(R.drawable.default_user)
                    } else
                    //Loading user img
                        imgUrl?.let {
                            setGlideImage(
                                it,
                                imgUser,
                                null
                            )
                        }

                } else
                    toastMake("Count not fetch kid details")

            }, {
                it.printStackTrace()
            })
        compositeDisposable.add(disposable)
    }

    /**
     * This runs on every return to the screen, so the kid details and the pending count are
     * reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        intent?.let {
            val extraId =
                it.getStringExtra(Constants.KID_ID)
            if (extraId != null) {
               fetchKidDetails(extraId)
            }
        }
        getPendingCount()
    }
    private fun initView(countUnapproveChore: String) {
        // A new adapter replaces the old one on each call. It receives the current tvUserName
        // text, so the name in the tiles depends on whether fetchKidDetails has finished yet. The
        // three lambdas only log analytics events with empty bundles.
        val adapter = DashboardAdapter(dashboardList(),countUnapproveChore,tvUserName.text.toString(), {
            val bundle=Bundle()
            firebaseAnalytics.logEvent("Add_activity_start", bundle)

        }, {
            val bundle=Bundle()
            firebaseAnalytics.logEvent("Location_tracking", bundle)

        }, {
            val bundle=Bundle()
            firebaseAnalytics.logEvent("Check_reports", bundle)
        },)
        adapter.setClick(object : DashboardAdapter.OnItemClick{
            override fun showInfoDialog(tilte: String, msg: String, id: String) {
                // The title, message and id supplied by the adapter are ignored; the same fixed
                // upgrade prompt is always shown.
                showUpgradeAlertDialog("UPGRADE","Please upgrade to get maximum benefits from the app")
            }

        })
        rvDashboardList.adapter = adapter
    }

    /**
     * Always six tiles, ids 0 to 5 in this order; a missing kid id throws on tile 2 even though the
     * first two tiles use safe calls.
     */
    private fun dashboardList(): List<Dashboard> {
        val list = arrayListOf<Dashboard>()
        val addActivityTile = kid_id?.let { Dashboard(0, "Add Activity",R.drawable.add_chore,it) }
        addActivityTile?.let {
            list.add(it)
        }
        val pendingApprovalTile = kid_id?.let { Dashboard(1, "Pending Approval",R.drawable.pending_approval,it) }
        pendingApprovalTile?.let {
            list.add(it)
        }
        val notificationTile = kid_id?.let { Dashboard(2, "Notification",R.drawable.notification,it) }
        list.add(notificationTile!!)
        list.add(Dashboard(3, "Add Rules",R.drawable.add_rules,kid_id!!))
        list.add(Dashboard(4, "Reports",R.drawable.reports,kid_id!!))

        list.add(Dashboard(5, "Location Tracking",R.drawable.location_trac,kid_id!!))

        return list
    }
}
