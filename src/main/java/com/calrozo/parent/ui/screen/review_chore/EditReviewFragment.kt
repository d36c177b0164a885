/*
 * Shows one chore from the review list for editing and keeps that chore's JSON entry in step with
 * every edit. newInstance packs the chore's fields into arguments. onViewCreated fills the views
 * from them, takes the JsonObject at the given position in the hosting ReviewChoreActivity's
 * jsonArray and writes the starting values into it. Text watchers, switch listeners and the
 * frequency dialog callbacks then overwrite single properties of that same object, so the activity
 * sees the edits in its own array. A slot and type fetch through the activity-scoped
 * EditReviewViewModel sets the default slot_id and the type label, and onDestroy clears its
 * subscription.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonObject
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.ChoresCategory
import com.calrozo.parent.pojo.FetchSlotsResponse
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.ui.base.BaseFragment
import com.calrozo.parent.ui.screen.frequency_details.FrequencyDetailsDialog
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.dateFormater
import com.calrozo.parent.utils.getConvertDate
import com.calrozo.parent.utils.hideSystemUi
import com.suke.widget.SwitchButton

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * One instance edits one element of the activity's jsonArray; the element is chosen by the
 * POSITION argument.
 */
class EditReviewFragment : BaseFragment() {


    /**
     * Unit flag for screen time as read by calculateScreenTime: 1 means hours, any other value
     * means minutes.
     */
    var choreScrenTime: Int = 0
    /**
     * Unit flag for chore time as read by calculateChoreTime: 1 means hours, any other value means
     * minutes.
     */
    var choreTimeType: Int = 0
    /**
     * Read from the CHORE_PRIOTY_COUNT argument; newInstance does not store that key, so
     * Bundle.getInt yields 0 for fragments built there.
     */
    var priorityCount: Int = 0
    /**
     * The element of the activity's jsonArray being edited. It stays null until onViewCreated, so
     * listener writes made before then are skipped by the safe calls.
     */
    var rootObject: JsonObject? = null


    var anim: AlphaAnimation? = null
    private lateinit var txtRepeat: String
    /**
     * The frequency code last chosen in the dialog, stored as text; setRepeatDays turns it back
     * into an Int to pick the label.
     */
    private var pickedFrequency: String? = "0"
    /**
     * Filled by fetchDefaultSlots from the response's slots, as slotId and slotName pairs.
     */
    var slotLists: ArrayList<FrequencyData>? = ArrayList()
    /**
     * Filled by fetchDefaultSlots from the response's types; setChoreTypeSpinner searches it for
     * choreTypeType.
     */
    var typeLists: ArrayList<FrequencyData>? = ArrayList()
    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    var autoApprove: String? = ""
    var deviceAccess: String? = "0"
    var slotId: String? = "0"
    var choreType: String? = "0"
    /**
     * Chore time in minutes as last computed by calculateChoreTime; an empty input keeps the
     * previous value.
     */
    var choreTime: Int? = 0
    /**
     * Set from choreTime at construction, so it also starts at 0 until calculateScreenTime sets
     * it.
     */
    var choreScreen: Int? = choreTime
    private var editChoreModel: EditReviewViewModel? = null
    var choreTypeType: Int = 1

    /**
     * Set through setPriorityChoreDataPass.
     */
    var chorePriorityData: PriorityChoreDataPass? = null
    private var chorePriorityCount: Int = 0

    private var choreShowDates = ""
    private var choreShowDuration = ""
    var dayOfWeekList: MutableList<String> = mutableListOf()
    var dayOfMonthList: MutableList<String> = mutableListOf()
    /**
     * Starting values written once to is_anytime and is_priority; the sbCanDO listener writes
     * those properties directly and leaves these fields as they are.
     */
    var isCanDo = "1"
    var isPriority = "0"

    /**
     * Callbacks for a priority chore count; an implementation is handed in through
     * setPriorityChoreDataPass.
     */
    interface PriorityChoreDataPass {
        fun addPriorityChoreCount()
        fun removePriorityChoreCount()
        fun priorityChoreCount(count: Int)
    }


    companion object {
        /**
         * Builds the fragment with the chore's fields as string arguments, plus the kid id and the
         * list position that onViewCreated uses to find the JSON element.
         */
        fun newInstance(
            addChores_Selected: ChoresCategory,
            kidId: String,
            position: Int
        ): EditReviewFragment {


            var args: Bundle = Bundle()
            args.putString(Constants.EDIT_CHORE_NAME, addChores_Selected.choreName)
            // A null description is stored as an empty string, so the description field never
            // receives null.
            if (addChores_Selected.choreDescription == null) {
                args.putString(Constants.EDIT_CHORE_DESC, "")
            } else {
                args.putString(Constants.EDIT_CHORE_DESC, addChores_Selected.choreDescription)
            }
            // The frequency argument always starts as "0" here; onViewCreated writes it to the
            // JSON and uses it to choose chore_showing_duration.
            args.putString(Constants.EDIT_CHORE_FREQUENCY, "0")
            // Stored as a string and parsed with toInt in onViewCreated, so typeId must hold a
            // whole number.
            args.putString(Constants.CHORE_TYPE, addChores_Selected.typeId)

            args.putString(Constants.EDIT_CHORE_AUTO_APPROVE, addChores_Selected.autoApprove)
            args.putString(Constants.EDIT_CHORE_TYPE, addChores_Selected.typeName)
            args.putString(Constants.EDIT_CHORE_CHORE_TIME, addChores_Selected.choreTime)
            args.putString(Constants.EDIT_CHORE_SCREEN_TIME, addChores_Selected.screenTime)
            args.putString(Constants.EDIT_CHORE_ACCESS_DEVICE, addChores_Selected.isDeviceAccessReq)
            args.putString(Constants.KID_ID, kidId)
            args.putInt(Constants.POSITION, position)

            val fragment = EditReviewFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity, so every fragment of this activity shares one
        // instance.
        editChoreModel =
            ViewModelProviders.of(activity as AppCompatActivity).get(EditReviewViewModel::class.java)

        var current_month: Calendar = Calendar.getInstance()
        val edit_tv_name = view.findViewById<TextView>(R.id.edit_tv_name)
        val edit_tv_desc = view.findViewById<TextView>(R.id.edit_tv_desc)
        val edit_tv_chore_time = view.findViewById<TextView>(R.id.edit_tv_chore_time)
        val edit_tv_screen_time = view.findViewById<TextView>(R.id.edit_tv_screen_time)
        val sw_auto_approve = view.findViewById<SwitchButton>(R.id.edit_sw_auto_approve)
        val sw_device_access = view.findViewById<SwitchCompat>(R.id.edit_sw_device_access)
        val freCL = view.findViewById<ConstraintLayout>(R.id.cl_frequency)
        val slot_id = view.findViewById<MaterialCardView>(R.id.mcv_slot)
        val type_chore = view.findViewById<MaterialCardView>(R.id.mcv_type)
        val time_chore = view.findViewById<TextView>(R.id.chore_time_unit)
        val frequency_text_chore = view.findViewById<TextView>(R.id.frequency_text_chore)
        val screen_time_unit = view.findViewById<TextView>(R.id.screen_time_unit)
        val whenHD = view.findViewById<AppCompatTextView>(R.id.whenRC)

        val sbCanDO = view.findViewById<SwitchButton>(R.id.sbCanDO)


        edit_tv_name.setText(arguments?.getString(Constants.EDIT_CHORE_NAME))
        edit_tv_desc.setText(arguments?.getString(Constants.EDIT_CHORE_DESC))
        edit_tv_chore_time.setText(arguments?.getString(Constants.EDIT_CHORE_CHORE_TIME))
        edit_tv_screen_time.setText(arguments?.getString(Constants.EDIT_CHORE_SCREEN_TIME))
        // Throws if the CHORE_TYPE argument is missing or not a whole number.
        choreTypeType = arguments?.getString(Constants.CHORE_TYPE)!!.toInt()
        priorityCount = arguments?.getInt(Constants.CHORE_PRIOTY_COUNT)!!
        // The nullable equals used here returns false for a null argument, so a missing flag
        // leaves the switch off.
        sw_auto_approve.isChecked =
            arguments?.getString(Constants.EDIT_CHORE_AUTO_APPROVE).equals("1")
        var device_access = arguments?.getString(Constants.EDIT_CHORE_ACCESS_DEVICE)
        sw_device_access.isChecked = device_access.equals("1")
        if (sw_auto_approve.isChecked) {
            autoApprove = "1"
        }
        if (sw_device_access.isChecked) {
            deviceAccess = "1"
        }

        var frequency = arguments!!.getString(Constants.EDIT_CHORE_FREQUENCY)
        this.autoApprove = arguments!!.getString(Constants.EDIT_CHORE_AUTO_APPROVE)
        // Calendar.MONTH counts from 0, so one is added: January (0) becomes 1 in the
        // month.day.year text given to dateFormater.
        var whenText: String? =
            activity?.let {
                it.dateFormater(
                    (current_month.get(Calendar.MONTH) + 1).toString() + "." + current_month.get(Calendar.DAY_OF_MONTH) + "." + current_month.get(
                        Calendar.YEAR
                    ),
                    "MM.dd.yyyy",
                    "MM.dd.yyyy"
                )
            }
        // The 12-hour time of day is appended to the formatted date for the label.
        whenText += activity?.getConvertDate(Date(), " hh:mm a")
        whenHD.text = whenText


        // Built in year-month-day order with the 24-hour time appended, unlike the 12-hour label
        // above.
        var createdDate: String? = activity?.let {
            it.dateFormater(
                current_month.get(Calendar.YEAR)
                    .toString() + "-" + (current_month.get(Calendar.MONTH) + 1) + "-" + current_month.get(
                    Calendar.DAY_OF_MONTH
                ) + " ",
                "yyyy-MM-dd",
                "yyyy-MM-dd"
            )
        }
        createdDate += activity?.getConvertDate(Date(), " HH:mm:ss")

        // The watchers are attached after the setText calls above, so filling the fields from the
        // arguments does not trigger them; the starting values reach the JSON through the explicit
        // writes below.
        textWatcher(
            edit_tv_name,
            edit_tv_desc,
            edit_tv_chore_time,
            edit_tv_screen_time
        );
        checkChangeListener(sw_auto_approve, sbCanDO);

        // These run before the JSON writes so that choreTime and choreScreen hold the argument
        // values in minutes; with the default minute unit, "45" gives 45.
        calculateChoreTime(edit_tv_chore_time.text.toString());
        calculateScreenTime(edit_tv_screen_time.text.toString());
        val listChoreTime: ArrayList<FrequencyData> = ArrayList()
        listChoreTime.add(FrequencyData(0, "Mins"))
        listChoreTime.add(FrequencyData(1, "Hours"))

        val listFrequency: java.util.ArrayList<FrequencyData> = java.util.ArrayList()
        listFrequency.add(FrequencyData(0, "Doesn't Repeat"))
        listFrequency.add(FrequencyData(1, "Repeat in Days"))
        listFrequency.add(FrequencyData(2, "Repeat in Weeks"))
        listFrequency.add(FrequencyData(3, "Repeat in months"))

        // The host must be ReviewChoreActivity; any other activity makes this cast throw.
        val reviewActivity = activity as ReviewChoreActivity
        val pages = reviewActivity.jsonArray
        var pos = arguments?.getInt(Constants.POSITION, 0)
        // Gson's asJsonObject returns the same element, not a copy, so each addProperty on
        // rootObject changes the activity's array directly.
        rootObject = pages.get(pos!!).asJsonObject

        // addProperty replaces an existing key, so these calls overwrite whatever the element held
        // for the same fields.
        rootObject?.addProperty("chore_name", edit_tv_name.text.toString())
        rootObject?.addProperty("chore_descreption", edit_tv_desc.text.toString())
        rootObject?.addProperty("type_id", choreTypeType)
        rootObject?.addProperty("frequency", frequency)
        rootObject?.addProperty("screen_time", choreScreen)

        rootObject?.addProperty("chore_time", choreTime)
        rootObject?.addProperty("auto_approve", autoApprove)
        rootObject?.addProperty("is_device_access_required", deviceAccess)
        rootObject?.addProperty("is_anytime", isCanDo)
        rootObject?.addProperty("is_priority", isPriority)
        rootObject?.addProperty("created_date", createdDate)


        // A plan id of 0 forces a duration of "1". Otherwise a frequency of 0 leaves the duration
        // empty. Because newInstance always stores "0", a fragment built there on another plan
        // gets an empty duration until the dialog sets one.
        if (MainApp.dataManager.prefManager.planId != null
            && MainApp.dataManager.prefManager.planId!!.toInt() == 0
        ) {
            rootObject?.addProperty("chore_showing_duration", "1")
        } else if (frequency != null && frequency.toInt() == 0) {

            rootObject?.addProperty("chore_showing_duration", "")

        } else {
            rootObject?.addProperty("chore_showing_duration", "1")
        }
        // Specific dates start empty; the day-of-week and day-of-month callbacks fill this key.
        rootObject?.addProperty("chore_showing_specific_date", "")

        // Syncs the switch with autoApprove only when the argument is non-empty; "1" turns it on,
        // any other number turns it off, and non-numeric text throws.
        if (!TextUtils.isEmpty(autoApprove)) {
            sw_auto_approve.isChecked = autoApprove != null && autoApprove!!.toInt() == 1
        }

        val whenHDC = view.findViewById<View>(R.id.mcv10RC) as MaterialCardView
        whenHDC.setOnClickListener(WhenClickListener(this, whenHD))
        fetchDefaultSlots()
        // This local shadows the anim field; all the click listeners share this one blink
        // animation.
        var anim = alphaAnimation()
        setClickListener(
            slot_id,
            anim,
            type_chore,
            frequency_text_chore,
            listFrequency,
            frequency,
            time_chore,
            listChoreTime,
            screen_time_unit
        )

    }


    /**
     * The label is updated only when a type's value equals choreTypeType. With no match, the
     * current text stays. When several match, the first one wins. Without a view (the fetch ended
     * after it was destroyed) nothing is shown; a new view fetches again.
     */
    private fun setChoreTypeSpinner(typeLists: java.util.ArrayList<FrequencyData>?) {
        if (typeLists != null) {
            var list = typeLists.filter { it.value == choreTypeType }
            if (!list.isNullOrEmpty()) {
                var data: FrequencyData = list.get(0)
                var choreTypeType_tv = view?.findViewById<AppCompatTextView>(R.id.type_text_chore)
                choreTypeType_tv?.text = data.type
            }
        }
    }


    /**
     * Stores the callbacks in chorePriorityData.
     */
    fun setPriorityChoreDataPass(chorePriorityData: PriorityChoreDataPass) {
        this.chorePriorityData = chorePriorityData
    }


    /**
     * Each listener gets this fragment and the shared blink animation; the frequency and time-unit
     * listeners also get their option lists and the TextView they belong to.
     */
    private fun setClickListener(
        mcv_slot: MaterialCardView,
        anim: AlphaAnimation,
        mcv_type: MaterialCardView,
        frequency_text_chore: TextView,
        listFrequency: java.util.ArrayList<FrequencyData>,
        frequency: String?,
        chore_time_unit: TextView,
        listChoreTime: java.util.ArrayList<FrequencyData>,
        screen_time_unit: TextView
    ) {
        // slot id related
        mcv_slot.setOnClickListener(SlotClickListener(this, anim))
        // type chores
        mcv_type.setOnClickListener(TypeClickListener(this, anim))
        // frequency related
        frequency_text_chore.setOnClickListener(
            FrequencyClickListener(
                this,
                listFrequency,
                frequency_text_chore,
                anim
            )
        )
        // choreTime & screenTime related
        chore_time_unit.setOnClickListener(
            ChoreTimeUnitClickListener(
                this,
                listChoreTime,
                chore_time_unit,
                anim
            )
        )
        screen_time_unit.setOnClickListener(
            ScreenTimeUnitClickListener(
                this,
                listChoreTime,
                screen_time_unit,
                anim
            )
        )
    }

    override fun getLayoutRes() = R.layout.holder_review_chore

    override fun onRefresh() {}

    /**
     * Clearing disposes the slot fetch, so its consumer cannot run after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    /**
     * Fades from opaque to clear in 200 ms.
     */
    private fun alphaAnimation(): AlphaAnimation {

        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.duration = 200 //You can manage the blinking time with this parameter
        // One repeat in REVERSE fades back in, so a single blink lasts 400 ms in total.
        anim.repeatCount = 1
        anim.repeatMode = Animation.REVERSE
        anim.setAnimationListener(AnimationEndListener())
        return anim
    }


    /**
     * The subscription is added to compositeDisposable so onDestroy can dispose it. If
     * editChoreModel is null, the call returns null and nothing is added.
     */
    private fun fetchDefaultSlots() {
        var disposable: Disposable? = null

        disposable =
            editChoreModel?.fetchSlots()
                ?.subscribe(object : Consumer<FetchSlotsResponse> {
                    override fun accept(response: FetchSlotsResponse) {

                        // Both lists are emptied first, so a repeated fetch replaces the entries
                        // instead of adding duplicates.
                        slotLists?.clear()
                        typeLists?.clear()
                        if (response.data != null) {

                            if (response.data?.slots != null) {
                                for (i in response.data
                                    ?.slots!!.indices) {
                                    slotLists?.add(
                                        FrequencyData(
                                            response.data
                                                ?.slots!!.get(i).slotId.toInt(), response.data
                                                ?.slots!!.get(i).slotName
                                        )
                                    );
                                    // Runs once per slot but always writes the first slot's value,
                                    // so slot_id ends up as the first slot's id.
                                    rootObject?.addProperty(
                                        "slot_id", slotLists?.get(0)?.value
                                    )
                                }
                            }
                            if (response.data?.types != null) {

                                for (i in response.data
                                    ?.types!!.indices) {
                                    typeLists?.add(
                                        FrequencyData(
                                            response.data
                                                ?.types!![i].type_id.toInt(), response.data
                                                ?.types!![i].type_name
                                        )
                                    );

                                }
                                // Called only when types is non-null; a response without types
                                // leaves the type label unchanged.
                                setChoreTypeSpinner(typeLists);

                            }

                        }

                    }
                },
                    FetchSlotsErrorConsumer);
        // A null disposable means no subscription was made.
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }

    }

    /**
     * Each toggle writes its values straight into rootObject, so the JSON follows the switches
     * without any save step.
     */
    private fun checkChangeListener(sw_auto_approve: SwitchButton, sbCanDO: SwitchButton) {
        sw_auto_approve.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked) {
                autoApprove = "1"
            } else {
                autoApprove = "0"
            }
            rootObject?.addProperty("auto_approve", this.autoApprove)
        }
        // is_anytime and is_priority are always written as opposites, and tvYes or tvNo is shown
        // to match the switch.
        sbCanDO.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked) {
                rootObject?.addProperty("is_anytime", "1")
                rootObject?.addProperty("is_priority", "0")
                var tvYes = requireView().findViewById<AppCompatTextView>(R.id.tvYes)
                tvYes.visibility = View.VISIBLE
                var tvNo = requireView().findViewById<AppCompatTextView>(R.id.tvNo)
                tvNo.visibility = View.GONE
            } else {
                rootObject?.addProperty("is_anytime", "0")
                rootObject?.addProperty("is_priority", "1")
                var tvYes = requireView().findViewById<AppCompatTextView>(R.id.tvYes)
                tvYes.visibility = View.GONE
                var tvNo = requireView().findViewById<AppCompatTextView>(R.id.tvNo)
                tvNo.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each watcher writes in onTextChanged, so the JSON property follows every keystroke.
     */
    private fun textWatcher(
        edit_tv_name: TextView,
        edit_tv_desc: TextView,
        edit_tv_chore_time: TextView,
        edit_tv_screen_time: TextView
    ) {
        edit_tv_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The name is written even when the field is empty, so clearing it stores "".
                rootObject?.addProperty(
                    "chore_name", s.toString()
                )
            }
        })
        edit_tv_desc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Empty text is skipped, so clearing the description keeps the last non-empty
                // value in the JSON.
                if (s?.length!! > 0) {
                    rootObject?.addProperty(
                        "chore_descreption", s.toString()
                    )
                }
            }
        })
        edit_tv_chore_time.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The text is converted to minutes before it is stored: "2" with choreTimeType 1
                // stores 120. Clearing the field keeps the last value.
                if (s?.length!! > 0) {
                    rootObject?.addProperty(
                        "chore_time", calculateChoreTime(s.toString())
                    )
                }
            }
        })
        edit_tv_screen_time.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Stored as minutes: "3" with choreScrenTime 1 stores 180. Clearing the field
                // keeps the last value.
                if (s?.length!! > 0) {
                    rootObject?.addProperty(
                        "screen_time", calculateScreenTime(s.toString())
                    )
                }
            }
        })
    }

    /**
     * The listener is never removed, so it runs on every layout pass of the scroll view while its
     * view is attached.
     */
    private fun treeViewObserver(clReviewChoreRoot: NestedScrollView) {
        clReviewChoreRoot.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                val r = Rect()
                clReviewChoreRoot.getWindowVisibleDisplayFrame(r);
                val screenHeight = clReviewChoreRoot.rootView.height;
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                val keypadHeight = screenHeight - r.bottom;

                // A root height of 2000 px with r.bottom at 1200 gives 800, which is above 300 (15
                // %), so the keyboard counts as open and the bottom margin becomes 800.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened

                    if (requireView().findViewById<LinearLayoutCompat>(R.id.llReviewChore) != null) {
                        // The cast requires llReviewChore to sit inside a FrameLayout; any other
                        // parent makes it throw.
                        val params =
                            requireView().findViewById<LinearLayoutCompat>(R.id.llReviewChore).layoutParams as FrameLayout.LayoutParams
                        params.setMargins(0, 0, 0, keypadHeight);//substitute parameters for left, top, right, bottom
                        requireView().findViewById<LinearLayoutCompat>(R.id.llReviewChore).layoutParams =
                            params
                    }


                } else {
                    // keyboard is closed


                    if (requireView().findViewById<LinearLayoutCompat>(R.id.llReviewChore) != null) {
                        // Resetting the margin to 0 lets the content fill the screen again once
                        // the keyboard is closed.
                        val params =
                            requireView().findViewById<LinearLayoutCompat>(R.id.llReviewChore).layoutParams as FrameLayout.LayoutParams
                        params.setMargins(0, 0, 0, 0);//substitute parameters for left, top, right, bottom
                        requireView().findViewById<LinearLayoutCompat>(R.id.llReviewChore).layoutParams =
                            params


                        // Called on every layout pass that finds the keyboard closed, not only at
                        // the moment it closes.
                        hideSystemUi()


                    }

                }


            }
        });

    }


    /**
     * Builds the dialog and wires its callbacks to rootObject, then returns it to the caller. If
     * the fragment has no activity, dialog stays null and the final !! throws. The KID_ID argument
     * must be a whole number.
     */
    internal fun showFrequencyPopup(pos: Int): FrequencyDetailsDialog {

        var dialog: FrequencyDetailsDialog? = null
        activity?.also {
            dialog = FrequencyDetailsDialog(it, pos, arguments?.getString(Constants.KID_ID)!!.toInt())
            // The dialog cannot be cancelled, so it only closes through its own controls.
            dialog?.setCancelable(false)
            dialog?.setSetOnClick(object : FrequencyDetailsDialog.SetOnClick {
                override fun setRepeatDays(repeatDays: Int) {
                    // The codes 0–3 match the entries of listFrequency. setRepeatDays depends on
                    // setFrequency having stored pickedFrequency first to pick the unit word. A
                    // code outside 0–3 leaves the previous label in place.
                    if (pickedFrequency != null && pickedFrequency!!.toInt() == 0) {
                        txtRepeat = "Doesn't Repeat"
                    } else if (pickedFrequency != null && pickedFrequency!!.toInt() == 1) {
                        txtRepeat = "Repeat in $repeatDays Days"

                    } else if (pickedFrequency != null && pickedFrequency!!.toInt() == 2) {
                        txtRepeat = "Repeat in $repeatDays Weeks"

                    } else if (pickedFrequency != null && pickedFrequency!!.toInt() == 3) {
                        txtRepeat = "Repeat in $repeatDays Months"

                    }

                    var frequency_text_chore = requireView().findViewById<AppCompatTextView>(R.id.frequency_text_chore)
                    frequency_text_chore.text = txtRepeat
                    rootObject?.addProperty("chore_showing_duration", repeatDays.toString())


                }

                // Creates a new animation in the anim field on each call; this one has no end
                // listener, unlike the one built by alphaAnimation.
                override fun setFrequency(frequency: Int, repeatDuration: String) {


                    anim = AlphaAnimation(1.0f, 0.0f)
                    anim?.duration = 200 //You can manage the blinking time with this parameter
                    anim?.repeatCount = 1
                    anim?.repeatMode = Animation.REVERSE

                    var frequency_text_chore =
                        requireView().findViewById<AppCompatTextView>(R.id.frequency_text_chore)
                    frequency_text_chore.text = repeatDuration
                    requireView().findViewById<AppCompatTextView>(R.id.frequency_text_chore)
                        .startAnimation(anim)
                    // The code is written to the JSON and kept in pickedFrequency, which
                    // setRepeatDays reads later.
                    rootObject?.addProperty("frequency", frequency.toString())
                    pickedFrequency = frequency.toString()

                }

                // Duplicates are not checked, so adding the same day twice stores it twice.
                override fun addDayOfWeek(
                    dyOfWeek: String,
                    pos: Int
                ) {

                    // The list is joined with commas and all whitespace is removed: "Mon" and "
                    // Tue" become "Mon,Tue".
                    dayOfWeekList.add(dyOfWeek)
                    rootObject?.addProperty(
                        "chore_showing_specific_date",
                        dayOfWeekList.joinToString(",").replace("\\s".toRegex(), "")
                    )
                }

                override fun removeDayOfWeek(dyOfWeek: String, pos: Int) {
                    // remove drops only the first matching entry, and the remaining list is
                    // written again.
                    dayOfWeekList.remove(dyOfWeek)
                    rootObject?.addProperty(
                        "chore_showing_specific_date",
                        dayOfWeekList.joinToString(",").replace("\\s".toRegex(), "")
                    )
                }

                override fun addDayOfMonth(dyOfWeek: String, pos: Int) {

                    // Week and month picks write the same key, so the last change replaces the
                    // other list's string; both lists stay in memory across dialog openings.
                    dayOfMonthList.add(dyOfWeek)
                    rootObject?.addProperty(
                        "chore_showing_specific_date",
                        dayOfMonthList.joinToString(",").replace("\\s".toRegex(), "")
                    )
                }

                override fun removeDayOfMOnth(dyOfWeek: String, pos: Int) {
                    dayOfMonthList.remove(dyOfWeek)
                    rootObject?.addProperty(
                        "chore_showing_specific_date",
                        dayOfMonthList.joinToString(",").replace("\\s".toRegex(), "")
                    )
                }

            })
        }


        // Throws when activity was null and no dialog was built.
        return dialog!!

    }

    /**
     * Converts screen time text to minutes and stores it in choreScreen. With choreScrenTime 1,
     * "2" gives 120; otherwise "2" gives 2. Empty text leaves choreScreen unchanged and returns
     * it; text that is not a whole number throws from toInt.
     */
    fun calculateScreenTime(edit_tv_screen_time: String): Int {
        if (choreScrenTime == 1) { //1 for Hours 0 for mins
            if (!TextUtils.isEmpty(edit_tv_screen_time)) {
                choreScreen = edit_tv_screen_time.toInt() * 60
            }
        } else {
            if (!TextUtils.isEmpty(edit_tv_screen_time)) {
                choreScreen = edit_tv_screen_time.toInt()
            }
        }
        return choreScreen!!
    }

    /**
     * Converts chore time text to minutes in the same way as calculateScreenTime and stores it in
     * choreTime: with choreTimeType 1, "1" gives 60. Empty text returns the previous value.
     */
    fun calculateChoreTime(edit_tv_chore_time: String): Int {
        if (choreTimeType == 1) { //1 for Hours 0 for mins
            if (!TextUtils.isEmpty(edit_tv_chore_time)) {
                choreTime = edit_tv_chore_time.toInt() * 60
            }
        } else {
            if (!TextUtils.isEmpty(edit_tv_chore_time)) {
                choreTime = edit_tv_chore_time.toInt()
            }
        }
        return choreTime!!
    }


    /**
     * Opens a bottom-sheet picker that allows only future times, shows days, steps minutes by 1
     * and uses the device locale.
     */
    fun showDateTimePickerBottomSheet() {
        SingleDateAndTimePickerDialog.Builder(context).mustBeOnFuture()
            .bottomSheet()

            .displayDays(true)
            .minutesStep(1)
            .curved()
            .customLocale(Locale.getDefault())
            .display();


    }
}
