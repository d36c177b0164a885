/*
 * Presents a full-screen form where a parent creates a custom chore for one kid. The form collects
 * name, description, chore time and screen time (each in minutes or hours), frequency, age group,
 * the auto-approve and anytime switches, and an optional image. onCreate wires every control,
 * records choices both in plain fields and in the shared rootObject JSON, and loads slot and type
 * options from SubmitChoreViewModel into slotLists and typeLists. Both submit buttons run the same
 * checks and then call submit, which converts times to minutes and, unless chorePriorityCount is
 * 1, calls submitCustomChore and passes the created ChoresCategory to addCustumCHore. RxJava
 * subscriptions are gathered in compositeDisposable, and the context must be a
 * ChoreLibraryActivity because it is cast to that class and to AppCompatActivity.
 */
package com.calrozo.parent.ui.screen.create_chore

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Transformation
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.calrozo.parent.R
import com.calrozo.parent.dialog.NormalAlertDialog
import com.calrozo.parent.pojo.ChoresCategory
import com.calrozo.parent.pojo.FetchSlotsResponse
import com.calrozo.parent.pojo.Filter
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.pojo.PriorityChores
import com.calrozo.parent.pojo.SubmitChoresResponse
import com.calrozo.parent.ui.base.BaseDialog
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.ui.screen.chore_library.ChoreLibraryActivity
import com.calrozo.parent.ui.screen.frequency_details.FrequencyDetailsDialog
import com.calrozo.parent.utils.dateFormater
import com.calrozo.parent.utils.getConvertDate
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.widgets.ProgressLoaderDialog
import com.calrozo.parent.widgets.alert.OptAnimationLoader
import com.suke.widget.SwitchButton
import com.tbruyelle.rxpermissions2.RxPermissions
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * kid_id goes to the server unchanged, but showFrequencyPopup also parses it as an Int. The first
 * entry of list becomes the default age group. The dialog uses a no-action-bar fullscreen Material
 * theme.
 */
class SubmitChoreDialog(
    var contextinstance: Context,
    var kid_id: String,
    var currentChoreList: ArrayList<PriorityChores>?,
    var list: List<Filter>?
) : BaseDialog(contextinstance, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen) {
    /**
     * Builds a FrequencyDetailsDialog for position pos and wires its callbacks into this dialog's
     * state, but does not show it; the caller shows the returned dialog. kid_id.toInt() throws
     * NumberFormatException when kid_id is not an integer string.
     */
    fun showFrequencyPopup(pos: Int): FrequencyDetailsDialog {
        val frequencyDetailsDialog =
            FrequencyDetailsDialog(this.contextinstance, pos, this.kid_id.toInt())
        frequencyDetailsDialog.setSetOnClick(object :
            FrequencyDetailsDialog.SetOnClick {
            // Stores frequencyId for setRepeatDays to read, so the label only matches if
            // setFrequency arrives first. anim is created in onCreate, so the popup must be used
            // after onCreate has run.
            override fun setFrequency(frequency: Int, repeatDuration: String) {
                findViewById<AppCompatTextView>(R.id.frequencySC).text = repeatDuration
                findViewById<AppCompatTextView>(R.id.frequencySC).startAnimation(anim)
                this@SubmitChoreDialog.frequencyId = frequency
                rootObject.put("frequency", frequency)
            }

            override fun setRepeatDays(repeatDays: Int) {
                // The label unit comes from the stored frequencyId, using the same ids as
                // frequencyList in onCreate; for example, frequencyId 2 with repeatDays 3 gives
                // "Repeat in 3 Weeks". Any other id leaves txtRepeat as it was.
                if (this@SubmitChoreDialog.frequencyId == 0) {
                    txtRepeat = "Doesn't Repeat"
                } else if (this@SubmitChoreDialog.frequencyId == 1) {
                    txtRepeat = "Repeat in $repeatDays Days"
                } else if (this@SubmitChoreDialog.frequencyId == 2) {
                    txtRepeat = "Repeat in $repeatDays Weeks"
                } else if (this@SubmitChoreDialog.frequencyId == 3) {
                    txtRepeat = "Repeat in $repeatDays Months"
                }
                findViewById<AppCompatTextView>(R.id.frequencySC).text = txtRepeat
                // Only the count is stored under chore_showing_duration; its unit is carried
                // separately by the frequency key.
                rootObject.put("chore_showing_duration", repeatDays)
            }

            override fun addDayOfWeek(dyOfWeek: String, pos: Int) {
                // add does not check for duplicates. joinToString separates entries with ", " and
                // the regex strips all whitespace, so ["Mon", "Wed"] is stored as "Mon,Wed".
                this@SubmitChoreDialog.dayOfWeekList.add(dyOfWeek)
                rootObject.put(
                    "chore_showing_specific_date",
                    this@SubmitChoreDialog.dayOfWeekList.joinToString().replace(
                        "\\s".toRegex(), ""
                    )
                )
            }

            override fun removeDayOfWeek(dyOfWeek: String, pos: Int) {
                // remove deletes only the first equal entry, and the key is rebuilt from what
                // remains, so removing the last entry stores "".
                this@SubmitChoreDialog.dayOfWeekList.remove(dyOfWeek)
                rootObject.put(
                    "chore_showing_specific_date",
                    this@SubmitChoreDialog.dayOfWeekList.joinToString().replace(
                        "\\s".toRegex(), ""
                    )
                )
            }

            override fun addDayOfMonth(dyOfWeek: String, pos: Int) {
                // Day-of-month picks write the same chore_showing_specific_date key as day-of-week
                // picks. Whichever list changed last decides the stored value, while both lists
                // keep their own entries.
                this@SubmitChoreDialog.dayOfMonthList.add(dyOfWeek)
                rootObject.put(
                    "chore_showing_specific_date",
                    this@SubmitChoreDialog.dayOfMonthList.joinToString().replace(
                        "\\s".toRegex(), ""
                    )
                )
            }

            override fun removeDayOfMOnth(dyOfWeek: String, pos: Int) {
                // Rebuilds the key from dayOfMonthList alone, replacing any value written from
                // dayOfWeekList.
                this@SubmitChoreDialog.dayOfMonthList.remove(dyOfWeek)
                rootObject.put(
                    "chore_showing_specific_date",
                    this@SubmitChoreDialog.dayOfMonthList.joinToString().replace(
                        "\\s".toRegex(), ""
                    )
                )
            }
        })
        return frequencyDetailsDialog
    }

    /**
     * Dialog type codes 0 to 5. NORMAL_TYPE is a val; the others are vars that only this class can
     * reassign.
     */
    companion object {
        val NORMAL_TYPE = 0

        var ERROR_TYPE = 1
            private set

        var SUCCESS_TYPE = 2
            private set

        /**
         * Indicate that warning dialog is displayed.
         */
        var WARNING_TYPE = 3
            private set

        /**
         * Indicate that dialog with custom image is displayed.
         */
        var CUSTOM_IMAGE_TYPE = 4
            private set

        /**
         * Indicate that progress dialog is displayed.
         */
        var PROGRESS_TYPE = 5
            private set
    }

    /**
     * Chore duration in minutes sent on submit. The initial 4 holds only until submit reads
     * etChoreTimeSC.
     */
    var choreTime: Int? = 4
    /**
     * Unit selector for screen time: 1 means hours and submit multiplies by 60; any other value
     * means minutes, matching the ids in timeList.
     */
    var choreScrenTime = 0
    /**
     * Unit selector for chore time with the same meaning: 1 means hours, anything else means
     * minutes.
     */
    var choreTimeType = 0
    var frequencyId = 0
    /**
     * When exactly 1, submit shows a priority-conflict alert instead of sending the chore.
     */
    var chorePriorityCount = 0
    /**
     * Assigned only in setRepeatDays.
     */
    lateinit var txtRepeat: String
    /**
     * Receives the ChoresCategory from a successful submit. It must be set before then, because
     * reading an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var addCustumCHore: ((ChoresCategory) -> Unit)
    /**
     * Initial is_anytime value written into rootObject during onCreate.
     */
    var isCanDo: String = "1"

    /*
   * Animation and views
   */
    private var mErrorInAnim: Animation? = null
    private var mErrorXInAnim: AnimationSet? = null
    private var mSuccessBowAnim: Animation? = null
    private var mSuccessLayoutAnimSet: AnimationSet? = null
    private var mModalInAnim: AnimationSet? = null
    private var mModalOutAnim: AnimationSet? = null
    private var mOverlayOutAnim: Animation? = null
    /**
     * The window's content view, targeted by the modal in and out animations. It is set in
     * onCreate, so onStart and dismissWithAnimation depend on onCreate running first.
     */
    var mDialogView: View? = null
    /**
     * Blink played on the frequency label after a frequency is chosen.
     */
    var anim: AlphaAnimation? = null
    /**
     * Set by dismissWithAnimation to record whether the close came through cancel.
     */
    private var mCloseFromCancel = false
    private var mypopupWindow: PopupWindow? = null
    var setOnClick: SetOnClick? = null
        private set
    var submitChoreModel: SubmitChoreViewModel? = null
    /**
     * Replaced in onCreate by the first filter's id. While it is null, submit shows the loader but
     * never calls the view model.
     */
    var selectedAgeId: String? = "0"
    /**
     * Collects chore fields as the user edits. A later put replaces an earlier value for the same
     * key; for example, frequency starts as the string "0" and becomes an Int once chosen.
     */
    var rootObject = JSONObject()
    private val choreShowDates: String = ""
    private var choreShowDuration: String = ""
    var compositeDisposable = CompositeDisposable()
    /**
     * Flags below are "0"/"1" strings, sent as they are.
     */
    var frequencyData: String? = "0"
    var autoApprove: String? = "0"
    var deviceAccess: String? = "0"
    /**
     * Filled from the fetchSlots response and cleared before each fill, so a repeated response
     * replaces rather than appends.
     */
    var slotLists: ArrayList<FrequencyData> = ArrayList()
    var typeLists: ArrayList<FrequencyData> = ArrayList()
    var choreTypeType = 1
    /**
     * Screen time in minutes; the default 2 is replaced in submit.
     */
    private var choreScreen = 2
    var slotId: String? = "1"
    var mediaId: String? = ""
    var imageStr: String? = ""
    /**
     * mDialogView and the animations are prepared here, before onStart plays mModalInAnim.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        setUpAnims()
        // The ViewModel is scoped to the host activity, so its state outlives this dialog; the
        // cast fails unless the context is an AppCompatActivity.
        submitChoreModel = ViewModelProviders.of((contextinstance as AppCompatActivity))
            .get(SubmitChoreViewModel::class.java)
        val scAutoApproveSC: SwitchButton = findViewById(R.id.scAutoApproveSC)
        // Seeds autoApprove from the switch's starting state, because the listener below reacts
        // only to changes.
        if (scAutoApproveSC.isChecked)
            autoApprove = "1"
        Glide.with(contextinstance as ChoreLibraryActivity)
            .load("http://media.example/public/uploads/chore_image/Group_7705.png")
            .error(R.drawable.default_user)
            .into(findViewById<CircleImageView>(R.id.iv_image))
        val sbCanDOSC: SwitchButton = findViewById(R.id.sbCanDOSC)

        // Keeps anytime and priority opposite: on sets is_anytime "1" and is_priority "0", off
        // sets the reverse. The Yes and No labels swap with the switch.
        sbCanDOSC.setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                if (isChecked) {
                    rootObject.put("is_anytime", "1")
                    rootObject.put("is_priority", "0")
                   findViewById<AppCompatTextView>(R.id.tvYesSC).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvNoSC).visibility = View.GONE
                } else {
                    rootObject.put("is_anytime", "0")
                    rootObject.put("is_priority", "1")
                    findViewById<AppCompatTextView>(R.id.tvYesSC).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tvNoSC).visibility = View.VISIBLE
                }
            }
        })

        val scAutoApprove: SwitchButton = findViewById(R.id.scAutoApproveSC)
        scAutoApprove.setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                autoApprove = if (isChecked) {
                    "1"
                } else {
                    "0"
                }
            }
        })

        findViewById<AppCompatTextView>(R.id.tv_chore_name_SC).requestFocus()
        listenForFocusChange();

        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1, giving a month.day.year string for
        // dateFormater.
        val startDateStr = "${(calendar[Calendar.MONTH] + 1)}.${calendar[Calendar.DAY_OF_MONTH]}" +
                ".${calendar[Calendar.YEAR]}"
        // This formats the date for display only, e.g. "3.5.2024" becomes "03.05.2024".
        val shownDate = dateFormater(
            contextinstance, startDateStr,
            "MM.dd.yyyy", "MM.dd.yyyy"
        )
        val shownTime = getConvertDate(contextinstance, Date(), " hh:mm a")
        findViewById<AppCompatTextView>(R.id.whenSC).text = "$shownDate$shownTime"
        val createdDay =
            dateFormater(
                contextinstance,
                "${calendar[Calendar.YEAR]}-${(calendar[Calendar.MONTH] + 1)}-${calendar[Calendar.DAY_OF_MONTH]} ", "yyyy-MM-dd",
                "yyyy-MM-dd"
            )
        // The leading space in the 24-hour pattern separates time from date, so created_date reads
        // as date then time.
        val createdTime = getConvertDate(contextinstance, Date(), " HH:mm:ss")
        val createdDate = "$createdDay$createdTime"
        rootObject.put("created_date", createdDate)

        // Fades from opaque to clear in 200 ms; one REVERSE repeat fades it back, giving a 400 ms
        // blink.
        anim = AlphaAnimation(1.toFloat(), 0.toFloat())
        anim!!.duration = 200
        anim!!.repeatCount = 1
        anim!!.repeatMode = Animation.REVERSE
        var timeList = ArrayList<FrequencyData>()
        // Id 1 (Hours) is the value the unit checks in submit treat as multiply by 60.
        timeList.add(FrequencyData(0, "Mins"))
        timeList.add(FrequencyData(1, "Hours"))
        var frequencyList = ArrayList<FrequencyData>()
        frequencyList.add(FrequencyData(0, "Doesn't Repeat"))
        frequencyList.add(FrequencyData(1, "Repeat in Days"))
        frequencyList.add(FrequencyData(2, "Repeat in Weeks"))
        frequencyList.add(FrequencyData(3, "Repeat in months"))
        var ageList = ArrayList<FrequencyData>()
        // ageList ids are positions in list, not the Filter ids.
        list?.forEachIndexed { index, it ->
            ageList.add(FrequencyData(index, it.name))
        }
        // Defaults to the first filter; when list is null, both the id and the label stay null.
        selectedAgeId= list?.get(0)?.id
        findViewById<AppCompatTextView>(R.id.ageGroupSC).text =
            list?.get(0)?.name
        rootObject.put("chore_showing_specific_date", choreShowDates)
        rootObject.put("chore_showing_duration", choreShowDuration)
        // This second put replaces the one above, so the duration starts as "".
        rootObject.put("chore_showing_duration", "")
        rootObject.put("is_priority", "0")
        rootObject.put("frequency", "" + frequencyId)
        rootObject.put("is_anytime", isCanDo)

        findViewById<ConstraintLayout>(R.id.clAgeGroupSC).setOnClickListener(
            AgeGroupClickListener(
                this@SubmitChoreDialog,
                ageList
            )
        )
        var disposable: Disposable
        // let runs only when fetchSlots returns an observable. Slot and type ids arrive as strings
        // and are parsed with toInt.
        submitChoreModel?.fetchSlots()?.let {
            disposable = it.subscribe(Consumer<FetchSlotsResponse> { response ->
                slotLists.clear()
                typeLists.clear()
                var data = response.data
                if (data != null) {
                    val slots = data.slots
                    if (slots != null) {
                        val slotIterator = slots.iterator()
                        while (slotIterator.hasNext()) {
                            val slot = slotIterator.next()
                            this.slotLists.add(
                                FrequencyData(
                                    slot.slotId.toInt(),
                                    slot.slotName
                                )
                            )
                        }
                    }
                    val types = data.types
                    if (types != null) {
                        val typeIterator = types.iterator()
                        while (typeIterator.hasNext()) {
                            val type = typeIterator.next()
                            this.typeLists.add(
                                FrequencyData(
                                    type.type_id.toInt(),
                                    type.type_name
                                )
                            )
                        }
                    }
                }
            }, FetchSlotsErrorConsumer())
            // Adding the subscription lets compositeDisposable dispose it together with the
            // others.
            compositeDisposable.add(disposable)
            disposable
        }
        anim!!.setAnimationListener(AnimationEndListener())
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SubmitChoreDialog.dismiss()
            }
        })
        val cvAddImage:MaterialCardView=findViewById(R.id.cv_add_image)
        cvAddImage.setOnClickListener(AddPhotoClickListener(this@SubmitChoreDialog))
       findViewById<MaterialCardView>(R.id.mcv10).setOnClickListener(
            DateClickListener(this@SubmitChoreDialog)
        )
       findViewById<AppCompatTextView>(R.id.frequencySC).setOnClickListener(
            FrequencyClickListener(
                this@SubmitChoreDialog,
                frequencyList
            )
        )
        findViewById<ConstraintLayout>(R.id.rlSlotSelectSC).setOnClickListener(
            SlotClickListener(
                this@SubmitChoreDialog
            )
        )

        findViewById<ConstraintLayout>(R.id.rlSlotTypeSC).setOnClickListener(
            TypeClickListener(
                this@SubmitChoreDialog
            )
        )
        findViewById<AppCompatTextView>(R.id.chore_time_unit).setOnClickListener(
            ChoreTimeClickListener(
                this@SubmitChoreDialog, timeList
            )
        )
       findViewById<AppCompatTextView>(R.id.screen_time_unit).setOnClickListener(
            ScreenTimeClickListener(
                this@SubmitChoreDialog, timeList
            )
        )
       findViewById<AppCompatButton>(R.id.btChoreAdd).setOnClickListener {

            // Checks run in order and only the first failure shows a toast. TextUtils.isEmpty is
            // true only for zero length, so a name of spaces passes.
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tv_name_SC).text.toString())) {
                contextinstance.showToast("Chore name cannot be empty")
            }
            else if (findViewById<AppCompatEditText>(R.id.etChoreTimeSC).text.toString().length  == 0) {
                contextinstance.showToast("Chore time cannot be empty")
            }
            else if (findViewById<AppCompatEditText>(R.id.etScreenTimeSC).text.toString().length  == 0) {
                contextinstance.showToast("Chore screen time cannot be empty")
            }
            else {
                // An analytics event with an empty bundle is logged before submit runs.
                val firebaseAnalytics = FirebaseAnalytics.getInstance(contextinstance)
                val bundle = Bundle()
                firebaseAnalytics.logEvent("Create_activity_end", bundle)
                submit()
            }
        }
        // Same checks as btChoreAdd; a change to one handler must be repeated in the other.
        findViewById<AppCompatImageView>(R.id.iv_submit).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tv_name_SC).text.toString())) {
                contextinstance.showToast("Chore name cannot be empty")
            }
            else if (findViewById<AppCompatEditText>(R.id.etChoreTimeSC).text.toString().length  == 0) {
                contextinstance.showToast("Chore time cannot be empty")
            }
            else if (findViewById<AppCompatEditText>(R.id.etScreenTimeSC).text.toString().length  == 0) {
                contextinstance.showToast("Chore screen time cannot be empty")
            }
            else {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(contextinstance)
                val bundle = Bundle()
                firebaseAnalytics.logEvent("Create_activity_end", bundle)
                submit()
            }
        }
    }

    /**
     * Each field's indicator icon is visible only while the field has focus. INVISIBLE keeps the
     * icon's space, so the layout does not shift on focus changes.
     */
    private fun listenForFocusChange() {
        findViewById<TextInputEditText>(R.id.tv_name_SC).onFocusChangeListener =
            View.OnFocusChangeListener { v, isFocus ->
                if (isFocus) {
                    findViewById<AppCompatImageView>(R.id.ivNameView).visibility =
                        View.VISIBLE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivNameView).visibility =
                        View.INVISIBLE
                }
            }

        findViewById<TextInputEditText>(R.id.tvChorDescName).onFocusChangeListener =
            View.OnFocusChangeListener { v, isFocus ->
                if (isFocus) {
                    findViewById<AppCompatImageView>(R.id.ivDescView).visibility =
                        View.VISIBLE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivDescView).visibility =
                        View.INVISIBLE
                }
            }


        findViewById<AppCompatEditText>(R.id.etChoreTimeSC).onFocusChangeListener = object :
            View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if(hasFocus){
                    findViewById<AppCompatImageView>(R.id.ivChoreTimeView).visibility = View.VISIBLE
                }else{
                    findViewById<AppCompatImageView>(R.id.ivChoreTimeView).visibility = View.INVISIBLE
                }
            }
        }

        findViewById<AppCompatEditText>(R.id.etScreenTimeSC).onFocusChangeListener = object :
            View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if(hasFocus){
                    findViewById<AppCompatImageView>(R.id.ivScreenTimeView).visibility = View.VISIBLE
                }else{
                    findViewById<AppCompatImageView>(R.id.ivScreenTimeView).visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Requests storage write permission; GalleryPermissionConsumer receives the result along with
     * the AddPhotoDialog, and the subscription joins compositeDisposable.
     */
    fun galleryClick(dialog: AddPhotoDialog) {
        compositeDisposable.add(
            RxPermissions(contextinstance as ChoreLibraryActivity).request(
                Manifest.permission
                    .WRITE_EXTERNAL_STORAGE
            ).subscribe(GalleryPermissionConsumer(this@SubmitChoreDialog, dialog))
        )

    }

    /**
     * Same flow as galleryClick but for the camera permission.
     */
    fun cameraClick(dialog: AddPhotoDialog) {
        compositeDisposable.add(
            RxPermissions(contextinstance as ChoreLibraryActivity).request(
                Manifest.permission.CAMERA
            ).subscribe(
                CameraPermissionConsumer(
                    this@SubmitChoreDialog,
                    dialog
                )
            )
        )
    }

    /**
     * Several results are cast to AnimationSet, so those resources must define animation sets or
     * the cast throws ClassCastException.
     */
    private fun setUpAnims() {
        mErrorInAnim = OptAnimationLoader.loadAnimation(
            getContext(),
            R.anim.error_frame_in
        )
        mErrorXInAnim = OptAnimationLoader.loadAnimation(
            getContext(),
            R.anim.error_x_in
        ) as AnimationSet
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(
            getContext(),
            R.anim.success_bow_roate
        )
        mSuccessLayoutAnimSet = OptAnimationLoader.loadAnimation(
            getContext(), R.anim.success_mask_layout
        ) as AnimationSet
        mModalInAnim = OptAnimationLoader.loadAnimation(
            getContext(),
            R.anim.modal_in
        ) as AnimationSet
        mModalOutAnim = OptAnimationLoader.loadAnimation(
            getContext(),
            R.anim.modal_out
        ) as AnimationSet
        // The listener is given this dialog as the target of the modal-out animation.
        mModalOutAnim!!.setAnimationListener(ModalOutAnimationListener(dialog = this))

        // dialog overlay fade out
        mOverlayOutAnim = object : Animation() {
            // Lowers the host activity's window alpha from 1 to 0; at interpolatedTime 0.25 the
            // alpha is 0.75, over the 120 ms duration set below.
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                val attributes = (contextinstance as AppCompatActivity)
                    .window!!.attributes
                attributes.alpha = 1.0f - interpolatedTime
                (contextinstance as AppCompatActivity).
                    window?.attributes = attributes
            }
        }
        mOverlayOutAnim!!.duration = 120
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the modal-in animation replays each time the dialog is shown.
        mDialogView!!.startAnimation(mModalInAnim)
    }

    /**
     * super.cancel runs first, then the animated close is started with fromCancel true.
     */
    override fun cancel() {
        super.cancel()
        dismissWithAnimation(true)
    }

    fun dismissWithAnimation() {
        dismissWithAnimation(false)
    }

    /**
     * Any open popup is dismissed first, and mCloseFromCancel is recorded before the out animation
     * starts.
     */
    private fun dismissWithAnimation(fromCancel: Boolean) {
        if (mypopupWindow != null) {
            mypopupWindow!!.dismiss();
        }
        mCloseFromCancel = fromCancel
        mDialogView!!.startAnimation(mModalOutAnim)
    }

    fun setSetOnClick(setOnClick: SetOnClick) {
        this.setOnClick = setOnClick
    }

    private fun submit() {

        // Converts both times to minutes; for example, "2" with choreTimeType 1 gives 120, and
        // with 0 gives 2. toInt throws NumberFormatException on text that is not an integer.
        if (choreTimeType == 1) {
            if (!TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etChoreTimeSC).text.toString())) {
                choreTime = findViewById<AppCompatEditText>(R.id.etChoreTimeSC).text.toString()
                    .toInt() * 60
            }
        } else {
            if (!TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etChoreTimeSC).text.toString())) {
                choreTime = findViewById<AppCompatEditText>(R.id.etChoreTimeSC).text.toString().toInt()
            }
        }
        if (choreScrenTime == 1) {
            if (!TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etScreenTimeSC).text.toString())) {
                choreScreen =
                    findViewById<AppCompatEditText>(R.id.etScreenTimeSC).text.toString().toInt() * 60
            }
        } else {
            if (!TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etScreenTimeSC).text.toString())) {
                choreScreen =
                    findViewById<AppCompatEditText>(R.id.etScreenTimeSC).text.toString().toInt()
            }
        }
        // The array wraps rootObject after all fields are written, for the debug log.
        val jsonArray = JSONArray()
        rootObject.put("chore_name", findViewById<TextInputEditText>(R.id.tv_name_SC).text.toString())
        rootObject.put("chore_descreption", findViewById<TextInputEditText>(R.id.tvChorDescName).text.toString())
        rootObject.put("type_id", "1")
        rootObject.put("frequency", frequencyId)
        rootObject.put("screen_time", choreScreen)
        rootObject.put("chore_time", choreTime)
        rootObject.put("auto_approve", autoApprove)
        rootObject.put("is_device_access_required", deviceAccess)
        rootObject.put("image_url", imageStr)
        rootObject.put("media_id", mediaId)
        jsonArray.put(rootObject)
        Log.d("jsonArray", jsonArray.toString())
        // A value of exactly 1 blocks the request; any other count proceeds to submission.
        if (chorePriorityCount == 1) {
            val alertDialog = NormalAlertDialog(
                "Alert!",
                "You already have one priority chore added during this time. Please select another time and try again."
            )
            alertDialog.isCancelable = true
            alertDialog.setSetOnClickListener((NormalAlertClickListener()))
            alertDialog.show(
                ((contextinstance) as AppCompatActivity).supportFragmentManager.beginTransaction(),
                "NormalAlertDialog"
            )
        } else {
            // The loader cannot be cancelled by the user, so each result path below must dismiss
            // it.
            val loader =
                ProgressLoaderDialog(contextinstance)
            loader.setCancelable(false)
            loader.setCanceledOnTouchOutside(false)
            loader.show()

            selectedAgeId?.let { ageId ->
                submitChoreModel?.let {
                    // Arguments are sent in this order: kid, chore type, chore minutes, name,
                    // description, screen minutes, media id, auto-approve, age id. A null mediaId
                    // becomes the text "null" through toString.
                    it.submitCustomChore(
                        kid_id,
                        choreTypeType.toString(), choreTime.toString(), findViewById<TextInputEditText>(R.id.tv_name_SC).text.toString(),
                        findViewById<TextInputEditText>(R.id.tvChorDescName).text.toString(),
                        choreScreen.toString(), mediaId.toString(),autoApprove.toString(),ageId
                    )?.subscribe(Consumer<SubmitChoresResponse> { response->
                            if (response!=null) {
                                // On success the loader closes before the dialog, and the callback
                                // then receives the created chore.
                                if (response.success==true){
                                    contextinstance.showToast("Activity added successfully")
                                    loader.dismiss()
                                    dismiss()
                                    addCustumCHore.invoke(response.data)
                                }else{
                                    response.message?.let {
                                        contextinstance.showToast(
                                            it
                                        )
                                    }
                                    loader.dismiss()
                                    dismiss()
                                }

                            }

                        }
                    , Consumer<Throwable> { throwable ->
                        throwable.printStackTrace()
                        // On an error only the loader closes, so the dialog and the user's input
                        // stay open for another try.
                        loader.dismiss()
                        contextinstance.showToast(throwable.toString())
                    })?.let { compositeDisposable.add(it) }
                }

            }

        }

    }

    /**
     * Callback contract for a host; every value is passed as a nullable String except the Int in
     * addImageFile.
     */
    interface SetOnClick {
        fun onSubmitEditChore(
            dialog: SubmitChoreDialog,
            chorName: String?,
            chorDesc: String?,
            chorType: String?,
            frequency: String?,
            mediaId: String?,
            autoApprove: String?,
            screenTime: String?,
            chorTime: String?,
            deviceAccess: String?,
            chorId: String?,
            slotId : String?

        )

        fun addImageFile(data: Int, imageUrl: String?)
    }

    /**
     * Reports only failures through a toast. A successful response is ignored, and slotLists and
     * typeLists are left untouched.
     */
    private fun fetchslots() {
        submitChoreModel?.let {
            val disposable: Disposable? = submitChoreModel!!.fetchSlots()?.subscribe(
                object : Consumer<FetchSlotsResponse?> {
                    override fun accept(response: FetchSlotsResponse?) {
                        if (response?.success == true) {

                        }else{
                            response?.message?.let {message-> contextinstance.showToast(message) }
                        }
                    }

                },
                object : Consumer<Throwable?> {
                    override fun accept(throwable: Throwable?) {
                        throwable!!.printStackTrace()
                        contextinstance.showToast(throwable.toString())
                    }
                })
            if (disposable != null) {
                compositeDisposable.add(disposable)
            }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_submit_chore
    }

    /**
     * Selections from the frequency popup; both start empty and accept duplicates.
     */
    var dayOfWeekList: MutableList<String> = ArrayList()
    var dayOfMonthList: MutableList<String> = ArrayList()
/**
 * Holds the time of construction.
 */
internal var myCalendar: Calendar? = Calendar.getInstance()
}
