/*
 * Edits one existing chore in a full-screen dialog. On create it loads the chore's details through
 * EditChoreViewModel and fills the form, loads the slot and type choices, and wires pickers for
 * slot, type, time units, repeat frequency and photo. On submit it checks the name, converts chore
 * and screen times to minutes and, for a chore that is not can-do, counts overlapping priority
 * chores in currentChoreList before handing every value to SetOnClick.onSubmitEditChore. The
 * detail load sets createdDate and fills rootObject, which sits inside jsonArray, and the overlap
 * check later reads both. Opening and closing run the modal in and out animations.
 */
package com.calrozo.parent.ui.screen.edit_chore

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Transformation
import android.widget.ScrollView
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.calrozo.parent.R
import com.calrozo.parent.dialog.NormalAlertDialog
import com.calrozo.parent.pojo.Chor
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.pojo.PriorityChores
import com.calrozo.parent.pojo.Slot
import com.calrozo.parent.ui.base.BaseDialog
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.ui.screen.chore_timeline.ChoreTimelineActivity
import com.calrozo.parent.ui.screen.frequency_details.FrequencyDetailsDialog
import com.calrozo.parent.utils.ApiList
import com.calrozo.parent.utils.checktimings
import com.calrozo.parent.utils.dateFormater
import com.calrozo.parent.utils.formatCurrentDateTime
import com.calrozo.parent.utils.getDateByDateTime
import com.calrozo.parent.utils.hideKeyboard
import com.calrozo.parent.utils.openSelectPopupHours
import com.calrozo.parent.utils.openSelectPopupWeek
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.widgets.ProgressLoaderDialog
import com.calrozo.parent.widgets.alert.OptAnimationLoader
import com.suke.widget.SwitchButton
import com.tbruyelle.rxpermissions2.RxPermissions

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor keeps the chore being edited, the host context, the kid id used by the frequency
 * popup, and the kid's other chores, which are compared when checking priority overlaps.
 */
class EditChoreDialog(
    slot_old: Slot,
    chor_old: Chor,
    contextinstance: Context?,
    kidId: String?,
    currentChoreList: ArrayList<PriorityChores>?
) : BaseDialog(contextinstance, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen) {

    /**
     * Receives the submit and image callbacks. Set it before the dialog is shown, because the
     * detail load that starts in onCreate may call addImageFile, and each submit path does nothing
     * while it is null.
     */
    internal var setOnClick: SetOnClick? = null
    private lateinit var listFrequency: ArrayList<FrequencyData>
    private lateinit var txtRepeat: String
    /**
     * Set only when the chore details arrive. Both submit paths and checkPriorityMultiple do
     * nothing until it is non-null, so a submit before the load finishes sends nothing.
     */
    internal var createdDate: String? = null
    var slot_old = slot_old
    /**
     * chor is fixed to this object at construction, while chor_old can be reassigned. The detail
     * fetch and the submit use chor.choreId, but the overlap check skips chores by
     * chor_old.choreId, so reassigning chor_old changes only the check.
     */
    var chor_old = chor_old
    var contextinstance = contextinstance
    var kidId = kidId
    var currentChoreList = currentChoreList
    /**
     * Repeat count shown in the frequency label and sent on submit. It is loaded from
     * choreShowingDuration and reset to 0 each time the frequency picker is opened.
     */
    private var repeatDays: Int = 1

    /**
     * "1" when the can-do switch is on and "0" when it is off. This value decides whether submit
     * skips the priority overlap check.
     */
    var isCanDo = "0"
    /**
     * Days picked in the frequency popup, kept in pick order. They are sent comma-joined, so for
     * example "1" and "15" become "1,15".
     */
    var dayOfWeekList: MutableList<String> = ArrayList()
    var dayOfMonthList: MutableList<String> = ArrayList()

    /**
     * Slot choices rebuilt from every fetchSlots emission. Each id is parsed from the server's
     * slotId string.
     */
    internal var slotLists: ArrayList<FrequencyData>? = ArrayList()
    private var typeLists: ArrayList<FrequencyData>? = ArrayList()

    val slot = slot_old
    val chor = chor_old
    var compositeDisposable = CompositeDisposable()
    /**
     * Repeat mode from "0" to "3", matching the labels "Doesn't Repeat", Days, Weeks and Months.
     * It is set by the detail load and by the frequency popup.
     */
    var frequencyData: String? = "0"
    /**
     * "1" or "0", mirroring the auto-approve switch.
     */
    var autoApprove: String? = "0"
    /**
     * "1" or "0", mirroring the device-access switch.
     */
    var deviceAccess: String? = "0"
    /**
     * Slot id as a string. It is filled from the detail load or the slot picker, and sent
     * unchanged on submit.
     */
    var slotId: String? = "0"
    var choreType: String? = "0"

    /**
     * Unit index for chore time: 0 means minutes and 1 means hours. An hours value is multiplied
     * by 60 on submit.
     */
    private var choreTimeType = 0
    /**
     * Same unit index as choreTimeType, but for screen time.
     */
    private var choreScrenTime = 0
    /**
     * Chore type id. It is loaded from the details or picked from typeLists, then sent as a string
     * on submit.
     */
    private var choreTypeType = 0

    /**
     * Chore time in minutes. It is loaded from the details, replaced on submit when the field is
     * not empty, and read by checkPriorityMultiple to compute this chore's end.
     */
    var choreTime: Int? = 0
    /**
     * Screen time in minutes, following the same rules as choreTime.
     */
    private var choreScreen = 0

    /**
     * Holds rootObject at index 0 once onCreate has run. checkPriorityMultiple reads only that
     * first entry.
     */
    var jsonArray = JSONArray()
    /**
     * Carries this chore's created_date and is_priority for the overlap check. The detail load
     * fills it, and the can-do switch rewrites is_priority.
     */
    var rootObject = JSONObject()

    internal var editChoreModel: EditChoreViewModel? = null


    private var mOverlayOutAnim: Animation? = null
    private var mErrorInAnim: Animation? = null
    private var mErrorXInAnim: AnimationSet? = null
    private var mSuccessLayoutAnimSet: AnimationSet? = null
    private var mSuccessBowAnim: Animation? = null
    private var mModalInAnim: AnimationSet? = null
    private var mModalOutAnim: AnimationSet? = null

    private var mypopupWindow: PopupWindow? = null

    /**
     * Blink played on the frequency label after a frequency is picked. It also gates the form
     * reset in the mcv10 click handler.
     */
    private var anim: AlphaAnimation? = null

    internal var mDialogView: View? = null
    /**
     * Number of clashing priority chores. It is reset by checkPriorityMultiple and read by the
     * submit path right after that call.
     */
    var chorePriorityCount = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before onStart and dismissWithAnimation use it through a non-null
        // assertion.
        mDialogView = window!!.decorView
            .findViewById(android.R.id.content)
        setUpAnims()
        if (contextinstance != null) {
            val view = findViewById<ScrollView>(R.id.svRootEdit)
            hideKeyboard(contextinstance!!, view)
        }

        // The cast needs contextinstance to be an AppCompatActivity. The ViewModel is scoped to
        // that activity, so dialogs opened from the same activity share one instance.
        editChoreModel = ViewModelProviders.of((contextinstance) as AppCompatActivity)[EditChoreViewModel::class.java]

        // Starts the asynchronous detail fetch. Its results overwrite the switch states and fields
        // that are set up below.
        getChoreDetails()

        // Takes the switch state as inflated. The detail load later sets both the switch and
        // autoApprove from the server value.
        val scAutoApprove = findViewById<SwitchButton>(R.id.scAutoApprove)
        if (scAutoApprove.isChecked) {
            autoApprove = "1"
        }
        val scDeviceAccess = findViewById<SwitchButton>(R.id.scDeviceAccess)
        if (scDeviceAccess.isChecked) {
            deviceAccess = "1"
        }

        val sbCanDO = findViewById<SwitchButton>(R.id.sbCanDOEC)
        // Checking the switch sets isCanDo to "1" and is_priority to "0", and unchecking sets "0"
        // and "1". Because rootObject is the object held in jsonArray, checkPriorityMultiple sees
        // the change at once.
        sbCanDO.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                if (isChecked) {
                    isCanDo = "1"
                    findViewById<AppCompatTextView>(R.id.tvYesEC).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvNoEC).visibility = View.GONE
                    rootObject.put("is_priority", "0")
                } else {
                    isCanDo = "0"
                    findViewById<AppCompatTextView>(R.id.tvYesEC).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tvNoEC).visibility = View.VISIBLE
                    rootObject.put("is_priority", "1")
                }
            }
        })

        findViewById<SwitchButton>(R.id.scAutoApprove).setOnCheckedChangeListener { view, isChecked ->
            autoApprove = if (isChecked) {
                "1"
            } else {
                "0"
            }
        }


        findViewById<TextInputEditText>(R.id.tvChorNameEC).requestFocus()

        listenForFocusChange()

        (findViewById<SwitchButton>(R.id.scDeviceAccess).setOnCheckedChangeListener { view, isChecked ->
            deviceAccess = if (isChecked) {
                "1"
            } else {
                "0"
            }
        })


        // Fades from fully visible to transparent over 200 ms, then reverses once, so one blink
        // lasts 400 ms and ends fully visible.
        anim = AlphaAnimation(1f, 0.0f)
        if (anim != null) {
            anim!!.duration = 200
        }

        if (anim != null) {
            anim!!.repeatCount = 1
        }
        if (anim != null) {
            anim!!.repeatMode = Animation.REVERSE
        }

        // This local Mins/Hours list is what the two time-unit popups below capture, so picking
        // "Hours" gives unit 1. The field assigned next is a different list.
        val listFrequency = ArrayList<FrequencyData>()
        listFrequency.add(FrequencyData(0, "Mins"))
        listFrequency.add(FrequencyData(1, "Hours"))

        this.listFrequency = ArrayList()

        this.listFrequency.add(FrequencyData(0, "Doesn't Repeat"))
        this.listFrequency.add(FrequencyData(1, "Repeat in Days"))
        this.listFrequency.add(FrequencyData(2, "Repeat in Weeks"))
        this.listFrequency.add(FrequencyData(3, "Repeat in months"))
        Calendar.getInstance()
        findViewById<AppCompatImageView>(R.id.ivBackEC)
            .setOnClickListener { cancel() }

        // Clears only the visible texts and time fields. slotId, choreTypeType and the time units
        // keep their values, and an emptied time field leaves the stored choreTime and choreScreen
        // as they were on submit.
        findViewById<MaterialCardView>(R.id.mcv10)
            .setOnClickListener {
                if (anim != null) {
                    choreType = "0"
                    findViewById<AppCompatTextView>(R.id.tvTypeEC).text = "Select"
                    findViewById<AppCompatTextView>(R.id.tvSlotEC).text = "Select"
                    findViewById<AppCompatEditText>(R.id.etScreenTime)
                        .setText("")
                    findViewById<AppCompatTextView>(R.id.tvScreenTimeType)
                        .setText("Mins")
                    findViewById<AppCompatTextView>(R.id.tvChoreTimeType)
                        .setText("Mins")
                    findViewById<AppCompatEditText>(R.id.etChoreTime)
                        .setText("")
                    findViewById<AppCompatEditText>(R.id.etAmount)
                        .setText("")
                    findViewById<AppCompatEditText>(R.id.etScreenTime)
                        .setText("")
                    findViewById<AppCompatTextView>(R.id.frequencyEC).text =
                        "Select"
                    findViewById<AppCompatEditText>(R.id.etChoreTime)
                        .requestFocus()
                }
            }

        // Both lists are cleared on every emission before refilling, so repeated emissions don't
        // add duplicate entries. Errors are ignored, which leaves the lists as they were.
        editChoreModel?.fetchSlots()?.subscribe(Consumer { response ->
            if (slotLists != null) {
                slotLists!!.clear()
            }
            if (typeLists != null) {
                typeLists!!.clear()
            }
            if (response.data != null) {
                if (response.data!!.slots != null) {
                    for (slot in response.data!!.slots!!) {
                        if (slotLists != null) {
                            slotLists!!.add(
                                FrequencyData(
                                    Integer.parseInt(slot.slotId),
                                    slot.slotName
                                )
                            )
                        }
                    }
                }
                if (response.data!!.types != null) {
                    for (type in response.data!!.types!!) {
                        if (typeLists != null) {
                            typeLists!!.add(
                                FrequencyData(
                                    Integer.parseInt(type.type_id),
                                    type.type_name
                                )
                            )
                        }
                    }
                }
            }
        }, Consumer {
        })?.let { compositeDisposable.add(it) }
        // The slot picker (flag false) stores the chosen id as a string in slotId and shows its
        // name.
        findViewById<ConstraintLayout>(R.id.rlSlotSelect).setOnClickListener {
            val openSelectPopupWeek = (contextinstance as AppCompatActivity).openSelectPopupWeek()
            openSelectPopupWeek?.selectTypeOrSlot(typeLists, slotLists, false) { id, name ->
                slotId = id.toString(); findViewById<AppCompatTextView>(R.id.tvSlotEC).text = name
            }
        }

        // The type picker (flag true) stores the chosen id in choreTypeType and shows its name.
        findViewById<ConstraintLayout>(R.id.rlSlotType).setOnClickListener {
            val openSelectPopupWeek = (contextinstance as AppCompatActivity).openSelectPopupWeek()
            openSelectPopupWeek?.selectTypeOrSlot(typeLists, slotLists, true) { id, name ->
                choreTypeType = id; findViewById<AppCompatTextView>(R.id.tvTypeEC).text = name
            }
        }

        if (anim != null) {
            anim!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
        // Stores the chosen unit index, which the submit path uses to decide whether to multiply
        // the entered chore time by 60.
        findViewById<AppCompatTextView>(R.id.tvChoreTimeType).setOnClickListener {
            val hoursPopup =
                (contextinstance as AppCompatActivity).openSelectPopupHours()
            if (hoursPopup != null) {
                hoursPopup.frequencySelect(
                    listFrequency,
                    choreTimeType,
                    findViewById(R.id.etChoreTime)
                ) { unit, name -> choreTimeType = unit; findViewById<AppCompatTextView>(R.id.tvChoreTimeType).text = name }
            }
        }

        findViewById<AppCompatTextView>(R.id.tvScreenTimeType).setOnClickListener {
            val hoursPopup =
                (contextinstance as AppCompatActivity).openSelectPopupHours()
            if (hoursPopup != null) {
                hoursPopup.frequencySelect(
                    listFrequency,
                    choreScrenTime,
                    findViewById(R.id.etScreenTime)
                ) { unit, name -> choreScrenTime = unit; findViewById<AppCompatTextView>(R.id.tvScreenTimeType).text = name }
            }
        }
        // Resets repeatDays to 0 before opening the popup, so closing it without choosing days
        // sends 0 rather than the loaded count.
        findViewById<ConstraintLayout>(R.id.clSelectFrequency).setOnClickListener {
            repeatDays = 0
            showFrequencyPopup(1)?.show()
        }
        // Photo permission requests go through galleryClick and cameraClick, both of which need a
        // ChoreTimelineActivity host.
        findViewById<MaterialCardView>(R.id.cv_add_image).setOnClickListener {
            val addPhotoDialog = AddPhotoDialog(contextinstance)
            addPhotoDialog.setSetOnClick(object : AddPhotoDialog.SetOnClick {
                override fun onGalleryClick(dialog: AddPhotoDialog) = galleryClick(dialog)
                override fun onCameraClick(dialog: AddPhotoDialog) = cameraClick(dialog)
            })
            addPhotoDialog.show()
        }
        // Added once, by reference, so later puts on rootObject from the detail load or the switch
        // appear at index 0.
        jsonArray.put(rootObject)
        // Submit runs in this order: name check, time conversion, overlap count, then the
        // callback, with isPriority "0" for can-do chores and "1" otherwise.
        findViewById<AppCompatImageView>(R.id.iv_submitEC).setOnClickListener {
            if (TextUtils.isEmpty(
                    findViewById<TextInputEditText>(
                        R.id.tvChorNameEC
                    ).text.toString()
                )
            ) {
                val activity = contextinstance
                if (activity != null) {
                    showToast(activity, "Activity name cannot be empty")
                }
            } else {
                // With unit 1 an entry of "2" becomes 120 minutes, and with unit 0 it stays 2. A
                // non-numeric entry would throw from toInt.
                if (choreTimeType == 1) {
                    if (!TextUtils.isEmpty(
                            findViewById<AppCompatEditText>(
                                R.id.etChoreTime
                            ).text.toString()
                        )
                    ) {
                        choreTime = findViewById<AppCompatEditText>(
                            R.id.etChoreTime
                        ).text.toString().toInt() * 60
                    }
                } else {
                    if (!TextUtils.isEmpty(
                            findViewById<AppCompatEditText>(
                                R.id.etChoreTime
                            ).text.toString()
                        )
                    ) {
                        choreTime = findViewById<AppCompatEditText>(
                            R.id.etChoreTime
                        ).text.toString().toInt()
                    }
                }
                // The same conversion for screen time: "3" hours becomes 180, and an empty field
                // keeps the current choreScreen.
                if (choreScrenTime == 1) {
                    if (!TextUtils.isEmpty(
                            findViewById<AppCompatEditText>(
                                R.id.etScreenTime
                            ).text.toString()
                        )
                    ) {
                        choreScreen = findViewById<AppCompatEditText>(
                            R.id.etScreenTime
                        ).text.toString().toInt() * 60
                    }
                } else {
                    if (!TextUtils.isEmpty(
                            findViewById<AppCompatEditText>(
                                R.id.etScreenTime
                            ).text.toString()
                        )
                    ) {
                        choreScreen = findViewById<AppCompatEditText>(
                            R.id.etScreenTime
                        ).text.toString().toInt()
                    }
                }

                // Runs after the conversions so the overlap check sees the chore time just
                // entered, in minutes.
                checkPriorityMultiple()

                // Can-do chores skip the priority count and are sent with isPriority "0".
                if (isCanDo.toInt() == 1) {
                    if (createdDate != null) {
                        if (setOnClick != null) {
                            setOnClick!!.onSubmitEditChore(
                                this,
                                findViewById<TextInputEditText>(
                                    R.id.tvChorNameEC
                                ).text.toString(),
                                findViewById<TextInputEditText>(
                                    R.id.tvChorDescEC
                                ).text.toString(),
                                choreTypeType.toString(),
                                frequencyData, autoApprove, choreScreen.toString(),
                                choreTime.toString(),
                                deviceAccess, chor.choreId, slotId.toString(),
                                createdDate!!, repeatDays, dayOfWeekList.joinToString(","),
                                dayOfMonthList.joinToString(","), isCanDo, "0"
                            )
                        }
                    }
                } else {
                    // Any clash found by the check blocks the submit and shows an alert instead.
                    if (chorePriorityCount > 0) {
                        val dialog = NormalAlertDialog(
                            "Alert!",
                            "You already have one priority chore added during this time. Please select another time and try again."
                        )
                        dialog.isCancelable = true
                        dialog.setSetOnClickListener(object : NormalAlertDialog.SetOnClickListener { override fun setCancel() {} })
                        dialog.show(
                            (contextinstance as AppCompatActivity).supportFragmentManager.beginTransaction(),
                            "NormalAlertDialog"
                        )
                    } else {
                        if (createdDate != null) {
                            if (setOnClick != null) {
                                setOnClick!!.onSubmitEditChore(
                                    this,
                                    findViewById<TextInputEditText>(
                                        R.id.tvChorNameEC
                                    ).text.toString(),
                                    findViewById<TextInputEditText>(
                                        R.id.tvChorDescEC
                                    ).text.toString(),
                                    choreTypeType.toString(),
                                    frequencyData, autoApprove, choreScreen.toString(),
                                    choreTime.toString(),
                                    deviceAccess, chor.choreId, slotId.toString(),
                                    createdDate!!, repeatDays, dayOfWeekList.joinToString(","),
                                    dayOfMonthList.joinToString(","), isCanDo, "1"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This counts the other priority chores whose run window, from their creation time to creation
     * plus their chore time, overlaps this chore's own run, from its created_date to created_date
     * plus its chore time (PriorityMultipleCheck). Runs that only touch do not overlap. It only
     * runs when this chore is itself marked priority (is_priority 1), and only once the chore
     * details have loaded (createdDate set); until then nothing is counted.
     */
    private fun checkPriorityMultiple() {
        // Resets on every call, so a clash found by an earlier submit does not carry over to this
        // one.
        chorePriorityCount = 0
        if (jsonArray.length() > 0) {
            val jsonObject = jsonArray.getJSONObject(0)
            if (jsonObject != null && createdDate != null) {
                // org.json's getString throws when the key is absent. The key comes from the
                // detail load or the can-do switch, and createdDate has already been checked
                // above.
                val priority = jsonObject.getString("is_priority")
                if (priority != null && priority.toInt() == 1) {
                    if (currentChoreList != null) {
                        for (chores in currentChoreList!!) {
                            // Counts only other chores that are priority, whose status is not "2",
                            // and that have a creation time. The choreTime assertion below
                            // requires that value on each such chore.
                            if (chores.isPriority!!.toInt() == 1 && !TextUtils.equals(
                                    chores.status,
                                    "2"
                                ) && chores.choreId != chor_old.choreId && !TextUtils.isEmpty(
                                    chores.choreCreatedAt
                                )
                            ) {
                                val date = contextinstance?.let {
                                    getDateByDateTime(
                                        it,
                                        chores.choreCreatedAt!!,
                                        "yyyy-MM-dd HH:mm:ss"
                                    )
                                }
                                var endDate: Date? = null
                                if (date != null) {
                                    val currentTime = date.time
                                    // The other chore's end is its start plus its minutes. For
                                    // example, a chore starting at 10:00 with choreTime "30" gives
                                    // 10:30.
                                    val totalTime = currentTime + chores.choreTime!!.toInt() * 60000
                                    endDate = Date(totalTime)
                                }
                                // This chore's start, stored by the detail load in the same
                                // "yyyy-MM-dd HH:mm:ss" form as the other chore's end.
                                val currentDateTime = jsonObject.getString("created_date")
                                var time: String? = null
                                if (endDate != null && contextinstance != null) {
                                    time = formatCurrentDateTime(
                                        contextinstance!!,
                                        endDate!!,
                                        "yyyy-MM-dd HH:mm:ss"
                                    )
                                }
                                // Both strings being compared use one pattern. For example, this
                                // chore at 10:15 with choreTime 20 gives end "…10:35:00".
                                if (time != null && contextinstance != null) {
                                    // When the other chore doesn't end before this one starts,
                                    // PriorityMultipleCheck asks whether this one, created_date plus
                                    // its chore time, ends after the other starts.
                                    val end = formatCurrentDateTime(contextinstance!!, Date(getDateByDateTime(contextinstance!!,
                                        currentDateTime, "yyyy-MM-dd HH:mm:ss").time + choreTime!! * 60000L), "yyyy-MM-dd HH:mm:ss")!!
                                    // Compares the other chore's end with this chore's start. The
                                    // outcome goes to PriorityMultipleCheck, which holds both
                                    // ends, the other chore, this dialog and rootObject.
                                    checktimings(
                                        contextinstance!!,
                                        time,
                                        currentDateTime,
                                        "yyyy-MM-dd HH:mm:ss",
                                        PriorityMultipleCheck(end, endDate!!, chores, this, jsonObject)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when kidId is null, and kidId must parse as an Int. The caller shows the
     * returned dialog, whose callbacks write back into this form.
     */
    fun showFrequencyPopup(pos: Int): FrequencyDetailsDialog? {
        val dialog: FrequencyDetailsDialog? = if (kidId != null) {
            val kid = kidId!!.toInt()
            FrequencyDetailsDialog(
                contextinstance!!, pos, kid
            )
        } else {
            null
        }

        if (dialog != null) {
            dialog.setSetOnClick(object : FrequencyDetailsDialog.SetOnClick {
                // Shows the chosen label, blinks it, and stores the index in frequencyData for
                // submit and for setRepeatDays.
                override fun setFrequency(frequency: Int, repeatDuration: String) {
                    findViewById<AppCompatTextView>(R.id.frequencyEC).text =
                        repeatDuration
                    findViewById<AppCompatTextView>(R.id.frequencyEC).startAnimation(
                        anim
                    )
                    frequencyData = frequency.toString()
                }

                // Builds the label from the current frequencyData. For example, mode "2" with
                // repeatDay 3 reads "Repeat in 3 Weeks", so setFrequency has to run first to get
                // the right unit.
                override fun setRepeatDays(repeatDay: Int) {
                    repeatDays = repeatDay
                    if (frequencyData != null && frequencyData!!.toInt() == 0) {
                        txtRepeat = "Doesn't Repeat"
                    } else if (frequencyData != null && frequencyData!!.toInt() == 1) {
                        txtRepeat = "Repeat in $repeatDay Days"
                    } else if (frequencyData != null && frequencyData!!.toInt() == 2) {
                        txtRepeat = "Repeat in $repeatDay Weeks"
                    } else if (frequencyData != null && frequencyData!!.toInt() == 3) {
                        txtRepeat = "Repeat in $repeatDay Months"
                    }
                    findViewById<AppCompatTextView>(R.id.frequencyEC).text =
                        txtRepeat
                }

                // Appends without a duplicate check, and the removers below drop only the first
                // matching entry.
                override fun addDayOfWeek(dyOfWeek: String, pos: Int) {
                    dayOfWeekList.add(dyOfWeek)
                }

                override fun removeDayOfWeek(dyOfWeek: String, pos: Int) {
                    dayOfWeekList.remove(dyOfWeek)
                }

                override fun addDayOfMonth(dyOfWeek: String, pos: Int) {
                    dayOfMonthList.add(dyOfWeek)
                }

                override fun removeDayOfMOnth(dyOfWeek: String, pos: Int) {
                    dayOfMonthList.remove(dyOfWeek)
                }
            })
        }
        return dialog
    }

    /**
     * Each of the four inputs shows its matching marker icon while focused and hides it as
     * INVISIBLE, keeping its space, when focus leaves.
     */
    private fun listenForFocusChange() {
        findViewById<TextInputEditText>(R.id.tvChorNameEC).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        findViewById<AppCompatImageView>(R.id.ivNameView).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<AppCompatImageView>(R.id.ivNameView).visibility =
                            View.INVISIBLE
                    }
                }
            }

        findViewById<TextInputEditText>(R.id.tvChorDescEC).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        findViewById<AppCompatImageView>(R.id.ivDescView).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<AppCompatImageView>(R.id.ivDescView).visibility =
                            View.INVISIBLE
                    }
                }
            }


        findViewById<AppCompatEditText>(R.id.etChoreTime).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        findViewById<AppCompatImageView>(R.id.ivChoreTimeView).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<AppCompatImageView>(R.id.ivChoreTimeView).visibility =
                            View.INVISIBLE
                    }
                }
            }

        findViewById<AppCompatEditText>(R.id.etScreenTime).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        findViewById<AppCompatImageView>(R.id.ivScreenTimeView).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<AppCompatImageView>(R.id.ivScreenTimeView).visibility =
                            View.INVISIBLE
                    }
                }
            }
    }

    /**
     * Shows a loader and fetches this chore's details. It then fills every field and the state the
     * submit path relies on: createdDate, rootObject, repeatDays, frequencyData, isCanDo and the
     * times. The loader is dismissed on success and on error.
     */
    private fun getChoreDetails() {
        var progressLoader: ProgressLoaderDialog? = null
        if (contextinstance != null) {
            progressLoader = startProgressLoader(contextinstance!!)
        }
        editChoreModel?.getChoresDetails(chor.choreId)?.subscribe(Consumer { response ->
            slotId = response.data.slotId
            if (!TextUtils.isEmpty(response.data.choreType)) {
                choreTypeType = response.data.choreType.toInt()
            }
            findViewById<AppCompatTextView>(R.id.tvTypeEC).text =
                response.data.choreTypeName
            frequencyData = response.data.choreFrequency
            // choreType is parsed again here; an empty value keeps the type set above.
            choreTypeType = response.data.choreType.toIntOrNull() ?: choreTypeType
            // Both times arrive as numeric strings and are stored as whole minutes, matching what
            // submit sends.
            choreScreen = response.data.screenTime.toInt()
            choreTime = response.data.choreTime.toInt()
            findViewById<TextInputEditText>(R.id.tvChorNameEC).setText(response.data.choreName)
            findViewById<AppCompatTextView>(R.id.tvSlotEC).text =
                response.data.slotName
            findViewById<AppCompatTextView>(R.id.tvTypeEC).text =
                response.data.choreTypeName

            findViewById<TextInputEditText>(R.id.tvChorDescEC).setText(response.data.choreDesc)
            findViewById<AppCompatEditText>(R.id.etScreenTime).setText(response.data.screenTime)
            findViewById<AppCompatEditText>(R.id.etChoreTime).setText(response.data.choreTime)
            // Shows the creation time reformatted for display, for example "2024-01-05 14:30:00"
            // becomes "01.05.2024 02:30 PM".
            findViewById<AppCompatTextView>(R.id.whenSC).text = contextinstance?.let { context ->
                dateFormater(
                    context, response.data.createdAt,
                    "MM.dd.yyyy hh:mm a",
                    "yyyy-MM-dd HH:mm:ss"
                )
            }
            // Setting createdDate enables submit. The two puts feed the overlap check through
            // jsonArray.
            createdDate = response.data.createdAt
            rootObject.put("created_date", createdDate)
            rootObject.put("is_priority", response.data.isPriority)
            findViewById<SwitchButton>(R.id.scAutoApprove).isChecked =
                TextUtils.equals(response.data.autoApprove, "1")
            // Setting a switch doesn't call its listener, so the loaded values are kept here too.
            autoApprove = if (TextUtils.equals(response.data.autoApprove, "1")) "1" else "0"
            frequencyData = response.data.choreFrequency
            // The non-null assertion requires the server to send choreShowingDuration.
            repeatDays = response.data.choreShowingDuration!!.toInt()
            // Sets the switch, isCanDo and the yes/no labels directly, so the form matches the
            // loaded value whether or not the switch listener fires.
            if (TextUtils.equals(response.data.isAnytime, "1")) {
                findViewById<SwitchButton>(R.id.sbCanDOEC).isChecked = true
                isCanDo = "1"
                findViewById<AppCompatTextView>(R.id.tvYesEC).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvNoEC).visibility = View.GONE
            } else {
                findViewById<SwitchButton>(R.id.sbCanDOEC).isChecked = false
                isCanDo = "0"
                findViewById<AppCompatTextView>(R.id.tvYesEC).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvNoEC).visibility = View.VISIBLE
            }
            // Passes the existing media id to the callback with an empty URL, so setOnClick must
            // already be set for it to receive the image.
            if (!TextUtils.isEmpty(response.data.mediaId)) {
                if (setOnClick != null) {
                    setOnClick!!.addImageFile(response.data.mediaId.toInt(), "")
                }
            }
            setGlideImage(
                context,
                ApiList.IMAGE_PATH + response.data.choreImageUrl,
                findViewById<CircleImageView>(R.id.iv_image_create),
                findViewById<ContentLoadingProgressBar>(R.id.progressBarChor)
            )

            // Builds the label from the repeat count loaded above. For example, "1" with 2 reads
            // "Repeat in 2 Days", and any value outside "0" to "3" leaves the label as it was.
            when (response.data.choreFrequency) {

                "0" -> {
                    findViewById<AppCompatTextView>(R.id.frequencyEC).text =
                        "Doesn't Repeat"
                }
                "1" -> {
                    findViewById<AppCompatTextView>(R.id.frequencyEC).text =
                        "Repeat in $repeatDays Days"

                }
                "2" -> {
                    findViewById<AppCompatTextView>(R.id.frequencyEC).text =
                        "Repeat in " + repeatDays + " Weeks"

                }
                "3" -> {
                    findViewById<AppCompatTextView>(R.id.frequencyEC).text =
                        "Repeat in $repeatDays Months"

                }
            }
            progressLoader?.dismiss()
        }, Consumer {
            progressLoader?.dismiss()
        })
            ?.let { compositeDisposable.add(it) }
    }

    /**
     * Needs the host to be a ChoreTimelineActivity. Once access is granted it hands off to
     * GalleryPermissionConsumer and closes the photo dialog, and a denial only shows a toast.
     */
    fun galleryClick(dialog: AddPhotoDialog) {
        compositeDisposable.add(
            RxPermissions(contextinstance as ChoreTimelineActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) {
                        GalleryPermissionConsumer(this, dialog).accept(it)
                        dialog.dismiss()
                    } else {
                        contextinstance?.let { context ->
                            showToast(context, "Please allow gallery access")
                        }
                    }
                })
    }

    /**
     * Works like galleryClick but requests the camera permission and uses
     * CameraPermissionConsumer.
     */
    fun cameraClick(dialog: AddPhotoDialog) {
        compositeDisposable.add(
            RxPermissions(contextinstance as ChoreTimelineActivity)
                .request(Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        CameraPermissionConsumer(this, dialog).accept(it)
                        dialog.dismiss()
                    } else {
                        contextinstance?.let { context ->
                            showToast(
                                context,
                                "Without the camera permission, you cannot take the photo in this"
                            )
                        }
                    }
                })
    }

    /**
     * Loads the dialog's animations. Only the modal in and out animations are started in this
     * class, from onStart and dismissWithAnimation.
     */
    private fun setUpAnims() {
        mErrorInAnim = OptAnimationLoader.loadAnimation(
            context, R.anim.error_frame_in
        )
        mErrorXInAnim = OptAnimationLoader.loadAnimation(
            context, R.anim.error_x_in
        ) as AnimationSet?
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(
            context, R.anim.success_bow_roate
        )
        mSuccessLayoutAnimSet = OptAnimationLoader.loadAnimation(
            context, R.anim.success_mask_layout
        ) as AnimationSet?
        mModalInAnim = OptAnimationLoader.loadAnimation(
            context, R.anim.modal_in
        ) as AnimationSet?
        mModalOutAnim = OptAnimationLoader.loadAnimation(
            context, R.anim.modal_out
        ) as AnimationSet

        // When the close animation ends it hides the content and posts dismiss, unless the close
        // came from cancel.
        mModalOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mDialogView!!.visibility = View.GONE
                mDialogView!!.post {
                    if (!mCloseFromCancel) {
                        dismiss()
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        // Fades the window out along with the animation progress
        mOverlayOutAnim = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                val attributes = window!!.attributes
                attributes.alpha = 1 - interpolatedTime
                window!!.attributes = attributes
            }
        }

        mOverlayOutAnim!!.duration = 120
    }


    /**
     * Plays the entry animation each time the dialog starts, relying on mDialogView having been
     * set in onCreate.
     */
    override fun onStart() {
        super.onStart()
        mDialogView!!.startAnimation(mModalInAnim)
    }

    /**
     * Dialog.cancel already dismisses, so passing true stops the out-animation's end handler from
     * dismissing a second time.
     */
    override fun cancel() {
        super.cancel()
        dismissWithAnimation(true)
    }

    /**
     * Set before every close animation and read when it ends.
     */
    private var mCloseFromCancel = false
    fun dismissWithAnimation() {
        dismissWithAnimation(false)
    }

    /**
     * Closes any open popup first, records where the close came from, and then plays the out
     * animation, which dismisses the dialog when it ends.
     */
    private fun dismissWithAnimation(fromCancel: Boolean) {
        if (mypopupWindow != null) {
            mypopupWindow!!.dismiss()
        }
        mCloseFromCancel = fromCancel
        mDialogView!!.startAnimation(mModalOutAnim)
    }

    fun setSetOnClick(setOnClick: SetOnClick) {
        this.setOnClick = setOnClick
    }

    /**
     * Submit hands over times as minute strings, slotId as a string, days as comma-joined lists,
     * canDo as "1" or "0", and isPriority as "0" for can-do chores and "1" otherwise.
     */
    interface SetOnClick {
        fun onSubmitEditChore(
            dialog: EditChoreDialog, chorName: String, chorDesc: String,
            chorType: String, frequency: String?, autoApprove: String?, screenTime: String,
            chorTime: String,
            deviceAccess: String?, chorId: String, slotId: String,
            createdDate: String, repeatDays: Int, dayOfWeek: String, dayOfMonth: String, canDo: String, isPriority: String
        )

        fun addImageFile(data: Int, imageUrl: String)
    }

    fun getAnim(): AlphaAnimation? {
        return anim
    }

    /**
     * Replaces the blink used on the frequency label. A null value also stops the mcv10 reset from
     * running.
     */
    fun setAnim(anim: AlphaAnimation?) {
        this.anim = anim
    }

    /**
     * Supplies dialog_edit_chore as the layout resource, and the ids looked up in this class are
     * expected in it.
     */
    internal override fun getLayoutRes(): Int {
        return R.layout.dialog_edit_chore
    }

}
