/*
 * Shows the chore library for the current kid and lets a parent pick chores, tick them in a
 * preview list and send them to a review screen for scheduling. Startup runs in order: onCreate
 * resolves the kid and plan, wires the grid and preview lists, then loads the kid's priority
 * slots, and only a successful slot reply starts the filter load and the first chore fetch. Grid
 * taps add to or remove from selectedChoreslist, which the preview list shows. The filter bottom
 * sheet edits the id strings through adapter callbacks and refetches, while search narrows the
 * grid in memory. Every Rx subscription goes into one CompositeDisposable that onDestroy clears.
 */
package com.calrozo.parent.ui.screen.chore_library

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ExpandableListView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.pojo.ChoresCategory
import com.calrozo.parent.pojo.Filter
import com.calrozo.parent.pojo.FilterResponse
import com.calrozo.parent.pojo.PriorityChores
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.chores.adapter.CustomExpandableListviewAdapter
import com.calrozo.parent.ui.screen.create_chore.SubmitChoreDialog
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.ui.screen.review_chore.ReviewChoreActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.containsIgnoreCase
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.utils.showUpgradeAlertDialog
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.widgets.OverlayDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer

import kotlinx.android.synthetic.main.activity_chore_library.*

import java.util.Calendar

/**
 * Also acts as the filter sheet adapter's listener, receiving ticked ids and chip visibility
 * changes from it.
 */
class ChoreLibraryActivity : BaseActivity(), CustomExpandableListviewAdapter.FilterInterface,
        CustomExpandableListviewAdapter.SetOnClickChips {
    private lateinit var choreCategoryAdapter: ChoreLibraryAdapter
    internal var expandableListView: ExpandableListView? = null
    internal var titleList: List<String>? = null
    internal var adapter: CustomExpandableListviewAdapter? = null
    private lateinit var choresPreviewAdapter: ChoresPreviewAdapter
    private lateinit var staggeredGridLayoutManager: StaggeredGridLayoutManager
    /**
     * Chores the parent has picked. It outlives refetches, so after a new fetch its entries can be
     * objects from an older result, which is why matching is done by choreId. The preview adapter
     * holds this same list instance.
     */
    private var selectedChoreslist: MutableList<ChoresCategory>? = null
    private var searchStr: String = ""
    /**
     * The latest fetched result, with ids reassigned to the position index. It is null until the
     * first successful fetch, and after a fetch the grid adapter's modelList is this same list
     * object.
     */
    private var choreCategories: MutableList<ChoresCategory>? = null
    private var dialog: BottomSheetDialog? = null
    /**
     * These are the activity layout's chips. The bottom sheet has its own chips with the same ids,
     * and those are always looked up through bottomSheetView.
     */
    private var chip1: Chip? = null
    private var chip2: Chip? = null
    private var chip3: Chip? = null
    /**
     * Filter groups keyed "Age", "Type" and "Duration", filled by getFilter. The same map feeds
     * the bottom sheet and, through its "Age" entry, the custom chore dialog.
     */
    var listData:HashMap<String, List<Filter>> = HashMap()
    val data: HashMap<String, List<Filter>> = HashMap()
    var age : ArrayList<Filter> = ArrayList()
    var type : java.util.ArrayList<Filter> = ArrayList()
    var duration: java.util.ArrayList<Filter> = ArrayList()
    private var filterDataOld: FilterResponse? = null
    /**
     * Set only when getFilter fails, and it stays set for this instance. The retry button
     * recreates the activity, which starts it at false again.
     */
    private var filterFailed = false
    private var bottomSheetView: View? = null
    /**
     * Each holds the chosen ids of one group, joined by commas with all whitespace removed, for
     * example ids 3 and 7 become "3,7". An empty string means the group is cleared.
     */
    private var selectedIds = ""
    private var ageIds = ""
    private var typeIds = ""
    private var durationIds = ""
    /**
     * Stays null until the priority request succeeds. It is handed to the review screen and to the
     * custom chore dialog.
     */
    private var choreSLots: ArrayList<PriorityChores>? = null
    /**
     * The ids currently chosen in each filter group. getFilter fills them with every offered id,
     * and the sheet's chips empty them again.
     */
    private var ageList:MutableList<String> = ArrayList()
    private var typeList:MutableList<String> = ArrayList()
    private var durationList:MutableList<String> = ArrayList()
    /**
     * Stays 0 when no kid is set. That 0 is still sent to the priority request.
     */
    var kidId = 0
    private var choresLibraryModel: ChoresLibraryViewModel? = null
    private val compositeDisposable = CompositeDisposable()
    private val cal = Calendar.getInstance()
    private var planId: Int? = 0
    override fun getLayoutRes() = R.layout.activity_chore_library

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, ChoreLibraryActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, ChoreLibraryActivity::class.java.simpleName)
        }
        // The ViewModel is kept across configuration changes and supplies every Rx request this
        // screen makes.
        choresLibraryModel = ViewModelProviders.of(this).get(ChoresLibraryViewModel::class.java)
        if (SingleTon.kid != null) {
            // The kid id is converted to Int here, but the extras below pass the kid's own kidId
            // value instead.
            kidId = SingleTon.kid?.kidId!!.toInt()
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        planId = MainApp.dataManager.prefManager.planId?.toInt()
        // The button label depends on the stored plan id. Plans 0 and 8 show "Upgrade" and plan 13
        // hides the button. Every other value shows "Add device", including a missing preference,
        // where planId is null and matches none of the branches.
        if (planId == 0 || planId == 8) {
            findViewById<AppCompatButton>(R.id.btUpgrade).text = "Upgrade"
        } else if (planId == 13) {
            findViewById<AppCompatButton>(R.id.btUpgrade).visibility = View.GONE
        } else {
            findViewById<AppCompatButton>(R.id.btUpgrade).text = "Add device"

        }
        showHelpOverlay()
        /** redirect to premium plan */
        findViewById<AppCompatButton>(R.id.btUpgrade).setOnClickListener {
            // The plan id is read again from preferences at click time rather than from the planId
            // field. With plan 0 or 8 the premium screen opens, and otherwise an upgrade dialog is
            // shown.
            if (MainApp.dataManager.prefManager.planId?.toInt() == 0 || MainApp.dataManager.prefManager.planId?.toInt() == 8) {
                val intent = Intent(this, PremiumFeatureActivity::class.java)
                startActivity(intent)
            } else {
                showUpgradeAlertDialog(this, "UPGRADE", "Need to upgrade to add device")
            }
        }

        chip1 = findViewById(R.id.chip1)
        chip2 = findViewById(R.id.chip2)
        chip3 = findViewById(R.id.chip3)

        // This call must come before the slot request below, because the fetch callbacks use the
        // lateinit adapters it creates.
        choreLibraryInit()

        searchImplementation()

        ivBackACL.setOnClickListener {
            onBackPressed()
        }

        // Restarts this screen with its own intent and with no transition animations. The whole
        // load chain then runs again from onCreate.
        btnRetry.setOnClickListener {
            finish()
            overridePendingTransition(0, 0)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }

        btSchedule.setOnClickListener {
            // An empty list shows "No activities selected". A non-empty list where no entry is
            // ticked in the preview shows the other toast. Only entries with isPreviewSelected set
            // are sent to review.
            if (selectedChoreslist != null && selectedChoreslist!!.size > 0) {
                var selectedList = ArrayList<ChoresCategory>()

                selectedChoreslist?.forEach {
                    if (it.isPreviewSelected) {
                        selectedList.add(it)
                    }

                }


                if (selectedList.size > 0) {
                    if (SingleTon.kid != null) {
                        val intent = Intent(this, ReviewChoreActivity::class.java)
                        Log.d("list_chores", selectedList.toString())
                        intent.putParcelableArrayListExtra("reviewChoreList", selectedList)
                        intent.putParcelableArrayListExtra("currentChoreList", choreSLots)
                        intent.putExtra(Constants.KID_ID, SingleTon.kid?.kidId)
                        // Request code 1 is the code onActivityResult checks for.
                        startActivityForResult(intent, 1)
                    }
                } else {
                    showToast(this, "Please select atleast one activty to schedule")
                }
            } else {
                showToast(this, "No activities selected")
            }
        }

        ivFilterACL.setOnClickListener {
            dialog = showBottomSheetDialog()
        }

        btAddCustomChore.setOnClickListener {
            if (SingleTon.kid != null) {
                // On plan 0 or 8 the user is told to upgrade, and every other plan opens the
                // dialog.
                if (MainApp.dataManager.prefManager.planId?.toInt() == 0 || MainApp.dataManager.prefManager.planId?.toInt() == 8) {
                    showUpgradeAlertDialog(this, "UPGRADE", "You need to upgrade your plan to add custom activity")
                } else {
                    val dialog =
                            SubmitChoreDialog(this,
                                    SingleTon.kid?.kidId!!, choreSLots, listData["Age"]
                            )
                    // This callback assumes a fetch has already succeeded, since choreCategories!!
                    // throws while it is still null. The new chore's id is the current size, which
                    // is one past the largest position id, for example 5 chores with ids 0 to 4
                    // give it id 5. Sorting by id in descending order then puts it first. The grid
                    // shows it because modelList is the same list object after a fetch, unless a
                    // search has swapped that list out.
                    dialog.addCustumCHore = {

                        it.isSelected = true
                        it.isPreviewSelected = true
                        if (it.choreDescription.isNullOrEmpty())
                            it.choreDescription = ""
                        it.id = choreCategories!!.size
                        choreCategories!!.add(it)
                        if (choreCategories != null && choreCategories!!.size > 1)
                            choreCategories!!.sortByDescending { e -> e.id }
                        choreCategoryAdapter.notifyDataSetChanged()
                        /** Also add the custom chore to the selected list */
                        selectedChoreslist?.add(it)
                        choresPreviewAdapter.notifyDataSetChanged()
                    }
                    dialog.show()

                }

            }
        }

        // Starts the load chain. The filter load and the chore fetch begin only inside this
        // request's success branch.
        getAllPriorityChore(kidId.toString())



    }

    private fun getAllPriorityChore(kidID: String) {
        // The BiConsumer receives either a response or an error. Both paths go through the single
        // block below.
        choresLibraryModel?.getAllPriority(kidID)
                ?.subscribe(BiConsumer { response, error ->
                    if (response != null) {
                        if (response.success == true) {

                            // The slot list is rebuilt from scratch and keeps only entries whose
                            // priority flag is 1. The !! fields throw if such an entry lacks a
                            // created time or chore time; a chore not done yet has no status.
                            choreSLots = ArrayList()
                            response.data?.forEachIndexed { index, data ->
                                if (data.isPriority?.toInt() == 1) {
                                    choreSLots?.add(
                                            PriorityChores(
                                                    choreId = data.choreId.toString(),
                                                    isPriority = data.isPriority!!,
                                                    choreCreatedAt = data.createdAt!!,
                                                    choreTime = data.choreTime!!,
                                                    status = data.status ?: ""
                                            )
                                    )
                                }
                            }
                            // The filter load and the first fetch run at the same time, and either
                            // can finish first.
                            getFilter()
                            // The first fetch sends empty search and id strings, because the
                            // filter ids are not known yet.
                            fetchChoresData("", "", "", "")
                        }
                    }
                    // Without the slots the loads can't start, so a failed request or a refused
                    // reply leaves the error panel with its retry.
                    if (response?.success != true)
                        clError.visibility = View.VISIBLE
                    error?.printStackTrace()
                })?.let { compositeDisposable.add(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending requests keeps their callbacks from touching views after the
        // screen is gone.
        compositeDisposable.clear()
    }


    /*
    Builds the filter groups (age, type, duration) and binds them to the bottom sheet's expandable list
       */
    private fun loadExpandableListData(mAlList: HashMap<String, List<Filter>>) {
        // A group with no chosen ids has its chip hidden. Nothing in this method shows a chip
        // again; that happens through the adapter callbacks.
        if(ageList.size == 0)
        {
            bottomSheetView?.findViewById<Chip>(R.id.chip1)?.visibility = View.GONE
        }
        if(typeList.size == 0)
        {
            bottomSheetView?.findViewById<Chip>(R.id.chip2)?.visibility = View.GONE
        }
        if(durationList.size == 0)
        {
            bottomSheetView?.findViewById<Chip>(R.id.chip3)?.visibility = View.GONE
        }
        // mutableListOf returns a java.util.ArrayList on the JVM, so the cast below succeeds.
        titleList = mutableListOf("Age", "Type", "Duration")


        // The adapter is rebuilt on every call from the current id strings and lists, so a chip
        // click that clears a group shows up at once.
        adapter = CustomExpandableListviewAdapter(
                this, titleList as ArrayList<String>, mAlList, this,
                ageIds, typeIds, durationIds, ageList, typeList, durationList
        )
        (adapter as CustomExpandableListviewAdapter).setChipClick(this)
        bottomSheetView!!.findViewById<ExpandableListView>(R.id.expandableListView).setAdapter(adapter)

        /* check when group is expanded*/
        bottomSheetView!!.findViewById<ExpandableListView>(R.id.expandableListView).setOnGroupExpandListener { groupPosition ->
            ((titleList as ArrayList<String>)[groupPosition].toString() + Unit).toString()
        }

        /* check when group is collasped*/
        bottomSheetView!!.findViewById<ExpandableListView>(R.id.expandableListView).setOnGroupCollapseListener { groupPosition ->
            ((titleList as ArrayList<String>)[groupPosition].toString() + Unit).toString()

        }
    }

    /**
     * A fresh sheet view is inflated on every open, and bottomSheetView is replaced with it. All
     * chip lookups and callbacks then act on the newest sheet.
     */
    private fun showBottomSheetDialog(): BottomSheetDialog {
        val layoutInflater = layoutInflater
        this.bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_filter, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(bottomSheetView!!)

        val bottomSheetDialogLayout: LinearLayout? =
                bottomSheetView?.findViewById(R.id.bottom_sheet)
        if (bottomSheetDialogLayout != null) {
            bottomSheetDialogLayout.visibility = View.VISIBLE
            // Context.getColorStateList(int) exists only from API 23, so older devices keep the
            // chips' layout colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bottomSheetView?.findViewById<Chip>(R.id.chip1)?.setChipBackgroundColor(
                        getColorStateList(R.color.color_green))
                bottomSheetView?.findViewById<Chip>(R.id.chip2)?.setChipBackgroundColor(
                        getColorStateList(R.color.color_green))
                bottomSheetView?.findViewById<Chip>(R.id.chip3)?.setChipBackgroundColor(
                        getColorStateList(R.color.color_green))
            }

            // Clicking a chip drops that group's filter. The id string and the list are emptied,
            // the chip is hidden, and the list is rebuilt. No fetch runs until Proceed is pressed.
            bottomSheetView?.findViewById<Chip>(R.id.chip1)?.setOnClickListener {
                ageIds = ""
                if(ageList.size > 0)
                    ageList.clear()
                bottomSheetView?.findViewById<Chip>(R.id.chip1)?.visibility = View.GONE
                Log.i("filter_date", listData.toString())
                loadExpandableListData(listData)
            }

            bottomSheetView?.findViewById<Chip>(R.id.chip2)?.setOnClickListener {
                typeIds = ""
                if(typeList.size > 0)
                    typeList.clear()
                bottomSheetView?.findViewById<Chip>(R.id.chip2)?.visibility = View.GONE
                Log.i("filter_date", listData.toString())
                loadExpandableListData(listData)
            }

            bottomSheetView?.findViewById<Chip>(R.id.chip3)?.setOnClickListener {
                durationIds = ""
                if(durationList.size > 0)
                    durationList.clear()

                bottomSheetView?.findViewById<Chip>(R.id.chip3)?.visibility = View.GONE
                Log.i("filter_date", listData.toString())
                loadExpandableListData(listData)
            }

            // Proceed refetches with the current ids and an empty search string. The fetch's
            // success path closes this sheet through the dialog field.
            bottomSheetView?.findViewById<AppCompatButton>(R.id.btn_proceed_filter)?.setOnClickListener {
                fetchChoresData(
                        "", ageIds, typeIds, durationIds
                )
            }

            Log.i("filter_date", listData.toString())
            loadExpandableListData(listData)
        }
        dialog.show()
        return dialog
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive mode is applied again every time the window regains focus, because system bars
        // can return after dialogs or other screens.
        if (hasFocus) {
            hideSystemUi(this)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        if (expandableListView != null) {
            // The group indicator sits in the last 40 pixels, for example from 1040 to 1080 when
            // the list's right edge and width are both 1080.
            val x = expandableListView!!.right - 40
            expandableListView!!.setIndicatorBoundsRelative(
                    x, expandableListView!!.width
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When the review screen returns RESULT_OK with its RESULT extra set to true, this screen
        // closes as well. data!! throws if that result comes back without an intent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data!!.getBooleanExtra(Constants.RESULT, false))
                onBackPressed()
        }
    }

    /**
     * On success, every offered id is put into the chosen lists, so the sheet starts with all
     * options of every group selected. The id strings are reset first and then joined from those
     * lists. A reply with success false only shows its message.
     */
    private fun getFilter() {
        choresLibraryModel?.getFilter()?.subscribe(
                {
                    if (it != null) {
                        filterDataOld = it
                        if (it.success == true) {
                            ageIds = ""
                            typeIds = ""
                            durationIds = ""

                            // Each group replaces its earlier map entry. The id lists below are
                            // appended to without being cleared first.
                            listData.put("Age", it.data.age)
                            listData.put("Type", it.data.types)
                            listData.put("Duration", it.data.duration)

                            it.data.age.forEach { age ->
                                ageList.add(age.id)
                            }
                            it.data.types.forEach { type ->
                                typeList.add(type.id)
                            }
                            it.data.duration.forEach { duration ->
                                durationList.add(duration.id)
                            }
                            ageIds = ageList.joinToString().replace("\\s".toRegex(), "")
                            typeIds = typeList.joinToString().replace("\\s".toRegex(), "")
                            durationIds = durationList.joinToString().replace("\\s".toRegex(), "")
                        } else {
                            if (it.message != null)
                                showToast(this, it.message!!)
                        }

                    }
                },
                {
                    // A failed filter request shows the error panel now, and again over any later
                    // chore response.
                    filterDataOld = null
                    filterFailed = true
                    clError.visibility = View.VISIBLE
                    it.printStackTrace()
                })?.let { compositeDisposable.add(it) }
    }

    /**
     * The grid list and choreCategories are emptied before the request. After the first fetch
     * these are the same list object, so both calls clear that one list. The loader is dismissed
     * on both the success path and the error path.
     */
    private fun fetchChoresData(
            searchStr: String,
            ageId: String,
            typeId: String,
            durationId: String
    ) {
        if (::choreCategoryAdapter.isInitialized)
            choreCategoryAdapter.modelList.clear()
        choreCategories?.clear()

        val progressLoader = startProgressLoader(this)
        choresLibraryModel?.getChoresData(searchStr, ageId, typeId, durationId)
                ?.subscribe(
                        {
                            progressLoader.dismiss()
                            clError.visibility = View.GONE
                            // A successful fetch also closes the filter sheet if it is open.
                            dialog?.dismiss()
                            hideSystemUi(this)
                            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                            // When no device is found, the banner and its padding placeholder are
                            // shown. Otherwise the placeholder is hidden.
                            if (SingleTon.noDeviceFound) {
                                this.showKidNotExistsBanner()
                                this.setSoftNotificationPadding()
                            } else {
                                snackbarPaddingPlaceHolder.visibility = View.GONE
                            }
                            if (it != null) {
                                if (it.success == true) {
                                    // Ids are reset to the position order 0..n-1 on every fetch.
                                    // The custom chore id and its descending sort rely on this.
                                    var gindex = 0
                                    // The reply's own list becomes choreCategories and also,
                                    // below, the grid's modelList.
                                    choreCategories = it.data as MutableList<ChoresCategory>
                                    choreCategories?.forEach { choresCategory ->
                                        run {
                                            choresCategory.id = gindex++

                                        }
                                    }
                                    // mark chores that were already selected in the result, after
                                    // every fetch, matched by choreId, because the result contains
                                    // fresh objects whose isSelected is unset
                                    if (selectedChoreslist?.size != 0) {
                                        selectedChoreslist?.forEach { chore ->
                                            choreCategories?.forEach {
                                                if (chore.choreId == it.choreId) {
                                                    it.isSelected = true
                                                }
                                            }
                                        }
                                        choresPreviewAdapter.notifyDataSetChanged()
                                    }

                                    choreCategoryAdapter.modelList = choreCategories as MutableList<ChoresCategory>

                                    choreCategoryAdapter.notifyDataSetChanged()

                                    // The fetched list is also published to SingleTon for use
                                    // outside this screen.
                                    SingleTon.choreCategories = choreCategories
                                } else {
                                    if (it.message != null)
                                        showToast(this, it.message!!)
                                }
                            }
                            // Even after a successful chore response, the error panel appears when
                            // getFilter failed; one still on its way shows nothing here.
                            if (filterFailed) {
                                clError.visibility = View.VISIBLE
                            }
                        },
                        { error ->
                            dialog?.dismiss()
                            progressLoader.dismiss()
                            error.printStackTrace()
                            // Any failed request shows the error panel with its retry.
                            clError.visibility = View.VISIBLE
                        }
                )?.let { compositeDisposable.add(it) }
    }


    /**
     * Shown once for each time the preference is set, because the flag is cleared before the
     * overlay is displayed.
     */
    private fun showHelpOverlay() {
        if (MainApp.dataManager.prefManager.isAddChoreVisited == true) {
            MainApp.dataManager.prefManager.isAddChoreVisited = false
            val dialog = OverlayDialog(this, R.drawable.new_chore)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    private fun choreLibraryInit() {
        selectedChoreslist = ArrayList<ChoresCategory>()

        rvChoreLibaries.setHasFixedSize(true)
        // The grid lays items out in 4 horizontal rows, with a staggered layout and horizontal
        // scrolling.
        staggeredGridLayoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.HORIZONTAL)
        rvChoreLibaries.layoutManager = staggeredGridLayoutManager
        choreCategoryAdapter = ChoreLibraryAdapter(this).apply {
            // isSelected is the item's state before the tap. If it was selected, the chore is
            // removed from the selection list by choreId. Otherwise it is added. The lookup takes
            // the first chore in choreCategories with that choreId, and it[0] throws if none
            // matches.
            onLibraryItemSelect = { position, isSelected, choreId ->
                choreCategories?.filter { categories -> categories.choreId == choreId.toString() }?.let {
                    val choreCategory = it[0]
                    if (isSelected) {
                        selectedChoreslist?.apply {
                            choreCategory.isSelected = false
                            choreCategory.isPreviewSelected = true
                            // By choreId: after a refetch the grid holds a fresh object for it.
                            removeAll { it.choreId == choreCategory.choreId }
                        }
                    } else {
                        addSelectedChore(choreCategory)
                    }
                }
                selectedChoreslist?.let {
                    // The preview list is given the same selection list instance and redrawn after
                    // every tap.
                    choresPreviewAdapter.choreslist = it
                    choresPreviewAdapter.notifyDataSetChanged()
                }

                Log.d("Chore_position", position.toString())
                Log.d("Chore_data", selectedChoreslist.toString())
                Log.d("choreCategories", choreCategories.toString())

            }
        }
        rvChoreLibaries?.adapter = choreCategoryAdapter

        rvChorePreviews.setHasFixedSize(true)
        rvChorePreviews.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvChorePreviews.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        choresPreviewAdapter = ChoresPreviewAdapter(this)
        rvChorePreviews?.adapter = choresPreviewAdapter
        selectedChoreslist?.let {
            choresPreviewAdapter.choreslist = it
        }
        // A preview checkbox sets isPreviewSelected on each selected entry whose choreId matches,
        // comparing the ids as integers. That flag decides which chores the schedule button sends.
        // toInt throws on an id that is not numeric.
        choresPreviewAdapter.onCheck = { chores, isChecked ->
            if (isChecked) {
                selectedChoreslist?.forEach {
                    if (it.choreId.toInt() == chores.choreId.toInt()) {
                        it.isPreviewSelected = true
                    }
                }
            } else {
                selectedChoreslist?.forEach {
                    if (it.choreId.toInt() == chores.choreId.toInt()) {
                        it.isPreviewSelected = false
                    }
                }
            }
            choresPreviewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Marks the chore as selected and previewed, then returns the result of add. It returns null
     * only when the selection list is null. Duplicates are not checked here.
     */
    private fun addSelectedChore(choreCategory: ChoresCategory): Boolean? {
        selectedChoreslist?.apply {
            choreCategory.isSelected = true
            choreCategory.isPreviewSelected = true
            return add(choreCategory)
        }
        return null
    }

    private fun searchImplementation() {
        // The search icon swaps the header groups and expands the search field with focus.
        ivSearch.setOnClickListener {
            grpBeforeSearch.visibility = View.GONE
            grpAfterSearch.visibility = View.VISIBLE
            svSearch?.onActionViewExpanded()
            svSearch?.isIconified = false
        }

        // Get the SearchView and set the searchableInfo
        val searchManager =
                getSystemService(Context.SEARCH_SERVICE) as SearchManager

        svSearch?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        svSearch?.maxWidth = Integer.MAX_VALUE

        // listening to search query text change
        svSearch?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling. Filtering
            // happens as the text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Text that is not empty filters the grid. Empty text restores the full fetched
                // list, if there is one, and clears the count label.
                if (!TextUtils.isEmpty(query)) {
                    seachChore(query)
                } else {
                    if (choreCategories != null && choreCategories!!.size > 0)
                        choreCategoryAdapter.modelList = choreCategories!!
                    tvChoreCount.text = ""
                }
                choreCategoryAdapter.notifyDataSetChanged()
                return false
            }
        })
    }


    /**
     * Matches the query against the full fetched list, ignoring case, so both narrowing and
     * widening a query work. For example, "bed" finds "Make bed" and "Bedtime read", and the label
     * shows "2 Activities found". The grid gets a new list here, so it no longer shares
     * choreCategories until the query is cleared.
     */
    fun seachChore(query: String) {
        val filterList = ArrayList<ChoresCategory>()
        val filteredList = choreCategories?.filter {
            containsIgnoreCase(it.choreName, query)
        }
        tvChoreCount.text = "${filteredList?.size} Activities found"
        filteredList?.let {
            filterList.addAll(it)
        }
        Log.d("filter_list", filterList.toString())
        choreCategoryAdapter.modelList = filterList
    }

    /**
     * Called by the sheet adapter with the ticked ids of each group. The ids are only stored here
     * and are applied when Proceed triggers a fetch.
     */
    override fun filterInterface(ageList: List<String>, typeList: List<String>, durationList: List<String>) {
        ageIds = ageList.joinToString().replace("\\s".toRegex(), "")
        typeIds = typeList.joinToString().replace("\\s".toRegex(), "")
        durationIds = durationList.joinToString().replace("\\s".toRegex(), "")
    }

    /**
     * Positions 0, 1 and 2 match the Age, Type and Duration order of titleList and chips 1 to 3 in
     * the sheet. A true flag shows the chip.
     */
    override fun clickChips(pos: Int, flag: Boolean) {
        when (pos) {
            0 -> {
                bottomSheetView?.findViewById<Chip>(R.id.chip1)?.visibility = if (flag) View.VISIBLE else View.GONE
            }
            1 -> {
                bottomSheetView?.findViewById<Chip>(R.id.chip2)?.visibility = if (flag) View.VISIBLE else View.GONE
            }
            2 -> {
                bottomSheetView?.findViewById<Chip>(R.id.chip3)?.visibility = if (flag) View.VISIBLE else View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * This is the reverse mapping from clickChips: a true value hides the chip, and false shows
     * it.
     */
    override fun removeFilterLabel(pos: Int, isChecked: Boolean) {
        when (pos) {
            0 -> bottomSheetView?.findViewById<Chip>(R.id.chip1)?.visibility = if (isChecked) View.GONE else View.VISIBLE
            1 -> bottomSheetView?.findViewById<Chip>(R.id.chip2)?.visibility = if (isChecked) View.GONE else View.VISIBLE
            2 -> bottomSheetView?.findViewById<Chip>(R.id.chip3)?.visibility = if (isChecked) View.GONE else View.VISIBLE
            else -> {}
        }
    }

    /**
     * The margins and height are raw pixels because LayoutParams takes pixel values. They reserve
     * room for the no-device banner at the bottom.
     */
    fun setSoftNotificationPadding() {
        val currentPlaceHolder = snackbarPaddingPlaceHolder
        val noDeviceSnackbarPlaceholder = currentPlaceHolder.layoutParams as ConstraintLayout.LayoutParams
        noDeviceSnackbarPlaceholder.setMargins(15, 0, 15, 30)
        noDeviceSnackbarPlaceholder.height = 300
        noDeviceSnackbarPlaceholder.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        snackbarPaddingPlaceHolder.layoutParams = noDeviceSnackbarPlaceholder
        snackbarPaddingPlaceHolder.visibility = View.VISIBLE
    }
}
