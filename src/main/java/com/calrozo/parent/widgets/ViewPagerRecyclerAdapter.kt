/*
 * Shows one editable page per selected chore and keeps a JSON object for that chore in step with
 * the form. onBindViewHolder hands each chore to ViewHolder.bindItems, which fills the views and
 * takes the JsonObject at the same index of ReviewChoreActivity.jsonArray. It then writes starting
 * values into that object and attaches listeners. From then on, text watchers, switches, unit and
 * frequency popups and the date picker each overwrite single keys on that object, so the
 * activity's array ends up holding the edited values. Chore and screen times are stored as
 * minutes, and entries made in hours are multiplied by 60.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonObject
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.AddChores_Selected
import com.calrozo.parent.pojo.FetchSlotsResponse
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.ui.screen.frequency_details.FrequencyDetailsDialog
import com.calrozo.parent.ui.screen.review_chore.EditReviewViewModel
import com.calrozo.parent.ui.screen.review_chore.ReviewChoreActivity
import com.calrozo.parent.utils.dateFormater
import com.calrozo.parent.utils.getConvertDate
import com.calrozo.parent.utils.showDatePicker
import com.calrozo.parent.utils.showTimePicker
import com.suke.widget.SwitchButton
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.Calendar
import java.util.Date

/**
 * appContext must be the hosting ReviewChoreActivity, because bindItems casts it both to
 * AppCompatActivity and to ReviewChoreActivity and throws ClassCastException otherwise; kidId is
 * only passed on to the frequency dialog.
 */
class ViewPagerRecyclerAdapter(var appContext:Context, var choreList:ArrayList<AddChores_Selected>?, var kidId:Int
) : RecyclerView.Adapter<ViewPagerRecyclerAdapter.ViewHolder>() {

    /**
     * Set through setPriorityChoreDataPass and kept here; nothing in this adapter calls it.
     */
    var chorePriorityData: PriorityChoreDataPass? =null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.holder_review_chore, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null entry at the position is not bound, so bindItems runs only for real chores.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (choreList != null) {

            choreList?.get(position)?.let {
                holder.bindItems(it,position)
            }
        }
    }

    override fun getItemCount(): Int {
        // choreList must be non-null whenever the RecyclerView asks for the count, since the !!
        // throws NullPointerException on null.
        return choreList!!.size
    }

    fun setPriorityChoreDataPass(chorePriorityData: PriorityChoreDataPass) {
        this.chorePriorityData = chorePriorityData
    }

    /**
     * Holds the per-page state that the listeners created in bindItems read and write after
     * binding has returned; rootObject is the JSON they all edit.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val adapter: ViewPagerRecyclerAdapter get() = this@ViewPagerRecyclerAdapter
        internal var choreFrequencyType: Int = 0

        internal var rootObject: JsonObject? = null
        var slotLists: ArrayList<FrequencyData>? = ArrayList()
        var typeLists: ArrayList<FrequencyData>? = ArrayList()
        var compositeDisposable = CompositeDisposable()
        var autoApprove:String? =  ""
        var deviceAccess:String? =  "0"
        var slotId:String? =  "0"
        var choreType:String? =  "0"
        /**
         * Last computed values in minutes; the calculate methods update and return them, and
         * bindItems writes them as the initial chore_time and screen_time.
         */
        var choreTime:Int? =  0
        var choreScreen:Int? =  0
        /**
         * Unit selectors set from the popups: 1 means hours (value times 60) and any other value
         * means minutes; both start at 0, so minutes.
         */
        internal var choreScrenTime:Int = 0
        internal var choreTimeType:Int = 0
        internal var choreTypeType:Int = 1
        private var choreShowDates = ""
        private var choreShowDuration = ""
        private var editChoreModel: EditReviewViewModel? = null
        var dayOfWeekList = ArrayList<String>()
        var dayOfMonthList = ArrayList<String>()
        var isCanDo:String = "1"
        var isPriority:String = "0"
        private var chorePriorityCount:Int = 0

        /**
         * Fills the page, computes the starting times, takes this position's JSON object and seeds
         * its keys, then wires the date, frequency and unit popups and starts the slot fetch.
         */
        fun bindItems(addchoresSelected: AddChores_Selected, position: Int) {

            // ViewModelProviders.of with the activity returns the activity-scoped instance, so
            // every page shares one EditReviewViewModel.
            editChoreModel = ViewModelProviders.of(appContext as AppCompatActivity)
                    .get(EditReviewViewModel::class.java)

            val calendar = Calendar.getInstance()

            val tv_title:TextView = itemView.findViewById(R.id.edit_tv_name)
            val clReviewChoreRoot:NestedScrollView = itemView.findViewById(R.id.clReviewChoreRoot)
            val tv_desc:TextView = itemView.findViewById(R.id.edit_tv_desc)
            val tv_frequency = itemView.findViewById<TextView>(R.id.frequency_text_chore)
            val tv_my_screen_time = itemView.findViewById<TextView>(R.id.edit_tv_screen_time)
            val tv_my_chore_time = itemView.findViewById<TextView>(R.id.edit_tv_chore_time)
            val sw_auto_approve = itemView.findViewById<SwitchButton>(R.id.edit_sw_auto_approve)
            val sw_device_access = itemView.findViewById<SwitchCompat>(R.id.edit_sw_device_access)
            val cl_frequency = itemView.findViewById<ConstraintLayout>(R.id.cl_frequency)
            val mcv_slot = itemView.findViewById<MaterialCardView>(R.id.mcv_slot)
            val mcv_type = itemView.findViewById<MaterialCardView>(R.id.mcv_type)
            val chore_time_unit = itemView.findViewById<TextView>(R.id.chore_time_unit)
            val screen_time_unit = itemView.findViewById<TextView>(R.id.screen_time_unit)
            val whenRC = itemView.findViewById<AppCompatTextView>(R.id.whenRC)
            val sbCanDO = itemView.findViewById<SwitchButton>(R.id.sbCanDO)

            tv_title.text = addchoresSelected.name
            tv_desc.text = addchoresSelected.desc
            tv_my_chore_time.text = addchoresSelected.time
            tv_my_screen_time.text = addchoresSelected.screen_time
            // Integer.parseInt throws NumberFormatException when typeId is null or not numeric, so
            // the chore's type id must be a plain integer.
            choreTypeType = Integer.parseInt(addchoresSelected.typeId)
            // Kotlin's equals on a nullable String returns false for null, so a missing flag
            // leaves the switch off.
            sw_auto_approve.isChecked = addchoresSelected.auto_approve.equals("1")
            sw_device_access.isChecked = addchoresSelected.is_device_access_required.equals("1")

            if (sw_auto_approve.isChecked) {
                autoApprove =  "1"
            }
            if (sw_device_access.isChecked) {
                deviceAccess =  "1"
            } else {
                deviceAccess =  "0"
            }
            autoApprove = addchoresSelected.auto_approve

            // Calendar.MONTH counts from 0, so 1 is added to get the calendar month; the label is
            // then the reformatted date with a 12-hour time and AM/PM marker appended.
            val date = "${(calendar.get(Calendar.MONTH) + 1)}.${calendar.get(Calendar.DATE)}.${calendar.get(Calendar.YEAR)}"
            var strDate = dateFormater(itemView.context, date, "MM.dd.yyyy", "MM.dd.yyyy")
            strDate += getConvertDate(itemView.context, Date(), " hh:mm a")
            whenRC.text = strDate

            val defaultDate = "${calendar.get(Calendar.YEAR)}-${(calendar.get(Calendar.MONTH) + 1)}-${calendar.get(Calendar.DATE)} "
            var createdDate = dateFormater(itemView.context, defaultDate, "yyyy-MM-dd", "yyyy-MM-dd")
            // The value stored for the server uses a 24-hour time with seconds, unlike the 12-hour
            // label above; setDateTime later replaces both in the same two formats.
            createdDate += getConvertDate(itemView.context, Date(), " HH:mm:ss")
            // The watchers and switch listeners look up rootObject when an event fires, not when
            // attached, so registering them before rootObject is assigned below still updates this
            // chore's object.
            textWatcher(tv_title,tv_desc,tv_my_chore_time,tv_my_screen_time)
            treeViewObserver(clReviewChoreRoot)
            checkChangeListener(sw_auto_approve,sbCanDO)
            // These calls must run before the chore_time and screen_time writes below, because
            // they set choreTime and choreScreen from the bound text; with both units at 0 a text
            // of 30 yields 30 minutes.
            calculateChoreTime(tv_my_chore_time.text.toString())
            calculateScreenTime(tv_my_screen_time.text.toString())

            // Ids here are the unit codes read by the calculate methods: 0 stays minutes and 1 is
            // multiplied by 60.
            val listChoreTime = ArrayList<FrequencyData> ()
            listChoreTime.add(FrequencyData(0, "Mins"))
            listChoreTime.add(FrequencyData(1, "Hours"))
            // The id of the picked row, 0 to 3, is what showFrequencyPopup hands to the frequency
            // dialog.
            val listFrequency = ArrayList<FrequencyData>()
            listFrequency.add(FrequencyData(0, "Doesn't Repeat"))
            listFrequency.add(FrequencyData(1, "Repeat in Days"))
            listFrequency.add(FrequencyData(2, "Repeat in Weeks"))
            listFrequency.add(FrequencyData(3, "Repeat in months"))


            // getAsJsonObject returns the array element itself, so every addProperty on rootObject
            // edits the activity's jsonArray in place; the call throws if the element is not an
            // object or the index is outside the array.
            rootObject = (appContext as ReviewChoreActivity).jsonArray.get(position).asJsonObject

            // addProperty replaces an existing key, so each later listener overwrites these
            // starting values instead of adding duplicates.
            rootObject?.addProperty("chore_name",tv_title.text.toString())
            rootObject?.addProperty("chore_descreption",tv_desc.text.toString())
            rootObject?.addProperty("type_id",choreTypeType)
            rootObject?.addProperty("frequency", "0")
            rootObject?.addProperty("screen_time", choreScreen)
            rootObject?.addProperty("chore_time", choreTime)
            rootObject?.addProperty("auto_approve", autoApprove)
            rootObject?.addProperty("is_device_access_required",deviceAccess)
            rootObject?.addProperty("is_anytime", isCanDo)
            rootObject?.addProperty("is_priority", isPriority)

            rootObject?.addProperty("created_date", createdDate)
            val planId: String? = MainApp.getDataManager().prefManager.planId
            // toInt throws NumberFormatException for a non-numeric plan id; a null plan id takes
            // the else branch.
            if (planId != null && planId.toInt() == 0) {
                rootObject?.addProperty(
                    "chore_showing_duration",
                    "1"
                )

            } else {
                if (Integer.parseInt("0") == 0) {
                    rootObject?.addProperty("chore_showing_duration", "")
                } else {
                    rootObject?.addProperty(
                        "chore_showing_duration",
                        "1"
                    )
                }
            }
            rootObject?.addProperty("chore_showing_specific_date", "")
            if (!TextUtils.isEmpty(autoApprove)) {
                sw_auto_approve.isChecked = autoApprove?.toInt() == 1
            }
            // Opens the date and then the time picker; the result replaces both the label and
            // created_date.
            itemView.findViewById<MaterialCardView>(R.id.mcv10RC).setOnClickListener {
                setDateTime(whenRC,appContext)
            }
            // The fetch runs asynchronously, so slotLists is still empty when bindItems returns
            // and is filled only when the response arrives.
            fetchDefaultSlots()

            // One animation object is shared by every clickable view on this page; starting it on
            // another view restarts the same 400 ms blink there.
            val blinkAnimation = alphaAnimation()
            setClickListener(mcv_slot, blinkAnimation,mcv_type,tv_frequency,listFrequency,"0",chore_time_unit,listChoreTime,screen_time_unit)
        }

        private fun setClickListener(mcv_slot: MaterialCardView, blinkAnimation: AlphaAnimation, mcv_type: MaterialCardView, tv_frequency: TextView, listFrequency: ArrayList<FrequencyData>, initialFrequencyType: String, chore_time_unit: TextView, listChoreTime: ArrayList<FrequencyData>, screen_time_unit: TextView) {

            var selectedFrequencyType = initialFrequencyType
            mcv_slot.setOnClickListener {
                it.startAnimation(blinkAnimation)
            }
            mcv_type.setOnClickListener {
                it.startAnimation(blinkAnimation)
            }
            // Picking a frequency does not write frequency into the JSON here; it opens
            // FrequencyDetailsDialog with the picked id and leaves further handling to that
            // dialog's listener.
            tv_frequency.setOnClickListener {
                it.startAnimation(blinkAnimation)
                //frequency
                CommonPopupMenu.showDependentListPopup(itemView.context,
                    fragment = 1, listType = 1, view = tv_frequency,
                    dataList = listFrequency,
                    popupCallback = object : CommonPopupMenu.OnPopupCallback {

                        override fun onPopupItemClick(position: Int) {
                            selectedFrequencyType = tv_frequency.text.toString()
                            val frequencyId: Int?
                            frequencyId = if (listFrequency[position].value != null) listFrequency[position].value?.toInt() else -1
                            // For example, picking "Repeat in Weeks" passes 2 to the dialog, which
                            // is then shown at once.
                            showFrequencyPopup(frequencyId!!).show()

                        }

                        override fun onPopupCancel() {

                        }
                    })
            }
            chore_time_unit.setOnClickListener {
                it.startAnimation(blinkAnimation)
                CommonPopupMenu.showDependentListPopup(this@ViewHolder.itemView.context,
                    fragment = 1, listType = 1, view = chore_time_unit,
                    dataList = listChoreTime, popupCallback = object : CommonPopupMenu.OnPopupCallback {
                        override fun onPopupItemClick(position: Int) {
                            // The id of the chosen entry selects the unit; 1 means hours and
                            // anything else means minutes, as calculateChoreTime applies it to
                            // the entered chore time.
                            choreTimeType = listChoreTime.get(position).value
                            // Recomputes from the text already in the field under the new unit, so
                            // switching to hours with 2 entered stores 120; the text itself is not
                            // changed.
                            rootObject?.addProperty("chore_time", calculateChoreTime(itemView.findViewById<TextView>(R.id.edit_tv_chore_time).text.toString()))
                        }

                        override fun onPopupCancel() {

                        }
                    })
            }

            screen_time_unit.setOnClickListener {
                it.startAnimation(blinkAnimation)
                CommonPopupMenu.showDependentListPopup(this@ViewHolder.itemView.context,
                    fragment = 1, listType = 1, view = screen_time_unit,
                    dataList = listChoreTime,
                    popupCallback = object : CommonPopupMenu.OnPopupCallback {
                        override fun onPopupItemClick(position: Int) {
                            // Same as the chore-time unit: the picked id becomes choreScrenTime,
                            // and the current screen-time text is recomputed, so 45 in minutes
                            // stays 45 and 3 in hours becomes 180.
                            choreScrenTime = listChoreTime.get(position).value
                            rootObject?.addProperty("screen_time", calculateScreenTime(itemView.findViewById<TextView>(R.id.edit_tv_screen_time).text.toString()))                        }

                        override fun onPopupCancel() {

                        }
                    })
            }

        }

        private fun alphaAnimation(): AlphaAnimation {
            // Fades from opaque to transparent over 200 ms and then repeats once in reverse, so
            // each blink lasts 400 ms and ends fully visible.
            val blinkAnimation: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
            blinkAnimation.duration = 200
            blinkAnimation.repeatCount = 1
            blinkAnimation.repeatMode = Animation.REVERSE
            blinkAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
            })
            return blinkAnimation
        }

        private fun fetchDefaultSlots() {
            val single = editChoreModel?.fetchSlots()
            // The success consumer rebuilds slotLists; the error consumer does nothing, so a
            // failed call leaves the list as it was.
            val disposable = single?.subscribe(Consumer { response: FetchSlotsResponse ->
                slotLists?.clear()
                // The list is cleared before this check, so an unsuccessful response or one with
                // no data leaves it empty.
                if (response.success == true && response.data!=null) {
                    if (response.data!!.slots.orEmpty().size>0){
                        slotLists?.addAll(response.data!!.slots!!.map { FrequencyData(Integer.parseInt(it.slotId), it.slotName) })
                        // An empty entry with id -1 is put first, and only when at least one slot
                        // came back; for two slots the list then holds three entries.
                        slotLists?.add(0, FrequencyData(-1, ""))
                    }
                }
            },
                Consumer {

                })
            if (disposable != null) {
                // The subscription is held in compositeDisposable so it can be disposed together
                // with any others the holder adds.
                compositeDisposable.add(disposable)
            }
        }

        private fun checkChangeListener(sw_auto_approve: SwitchButton, sbCanDO: SwitchButton) {
            // Each toggle mirrors the switch into auto_approve as "1" or "0", overwriting the
            // value written during binding.
            sw_auto_approve.setOnCheckedChangeListener { view, isChecked ->
                if (isChecked) {
                    autoApprove =  "1"
                    rootObject?.addProperty("auto_approve",autoApprove)
                } else {
                    autoApprove =  "0"
                    rootObject?.addProperty("auto_approve",autoApprove)
                }
            }
            // The second switch drives is_anytime the same way, through isCanDo.
            sbCanDO.setOnCheckedChangeListener { view, isChecked ->
                if (isChecked) {
                    isCanDo =  "1"
                    rootObject?.addProperty("is_anytime",isCanDo)
                } else {
                    isCanDo =  "0"
                    rootObject?.addProperty("is_anytime",isCanDo)
                }
            }
        }

        private fun textWatcher(tv_title: TextView, tv_desc: TextView, tv_my_chore_time: TextView, tv_my_screen_time: TextView) {
            tv_title.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // Each keystroke rewrites chore_name with the whole current text; cleared text is
                // stored as an empty string.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        rootObject?.addProperty("chore_name",s.toString())
                    }else{
                        rootObject?.addProperty("chore_name","")
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })

            tv_desc.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        rootObject?.addProperty("chore_descreption",s.toString())
                    }else{
                        rootObject?.addProperty("chore_descreption","")
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            tv_my_chore_time.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Non-empty text is converted through calculateChoreTime using the current
                    // unit; cleared text stores 0, while choreTime keeps its last value.
                    if (!TextUtils.isEmpty(s.toString())) {
                        rootObject?.addProperty("chore_time",calculateChoreTime(s.toString()))
                    }else{
                        rootObject?.addProperty("chore_time",0)
                    }
                }
                override fun afterTextChanged(s: Editable?) {}
            })
            tv_my_screen_time.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        // Same rule for screen time: the converted minutes are stored, or 0 when
                        // the field is emptied.
                        rootObject?.addProperty("screen_time",calculateScreenTime(s.toString()))
                    }else{
                        rootObject?.addProperty("screen_time",0)
                    }
                }
                override fun afterTextChanged(s: Editable?) {}
            })
        }

        private fun treeViewObserver(clReviewChoreRoot: NestedScrollView) {
            clReviewChoreRoot.getViewTreeObserver()
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // A large height difference means the soft keyboard is shown
                            val heightDiff = itemView.rootView.height - clReviewChoreRoot.height
                            // Runs on every layout pass; a gap over 500 pixels between the window
                            // root and the scroll view counts as keyboard shown. Only isFocusable
                            // differs between the branches, and isFocusableInTouchMode stays true
                            // in both.
                            if (heightDiff > 500) {
                                clReviewChoreRoot.focusedChild?.isFocusable = true
                                clReviewChoreRoot.focusedChild?.isFocusableInTouchMode = true
                            } else {
                                clReviewChoreRoot.focusedChild?.isFocusable = false
                                clReviewChoreRoot.focusedChild?.isFocusableInTouchMode = true
                            }
                        }
                    })
        }

        /**
         * Lets the parent pick the day and time the chore is for: the label shows it and the
         * chore's created_date takes it.
         */
        private fun setDateTime(whenView: AppCompatTextView, context: Context) {
            context.showDatePicker { day, month, year ->
                val picked = Calendar.getInstance()
                // Calendar.set takes a month counted from 0, which is why one is taken off the
                // month the date picker reports; the picked day then seeds the time picker.
                picked.set(year, month - 1, day)
                context.showTimePicker(picked) {
                    // The label uses the 12-hour display pattern and created_date the 24-hour
                    // pattern with seconds, matching what bindItems wrote at first.
                    whenView.text = getConvertDate(context, it.time, "MM.dd.yyyy hh:mm a")
                    rootObject?.addProperty("created_date", getConvertDate(context, it.time, "yyyy-MM-dd HH:mm:ss"))
                }
            }
        }

        internal fun showFrequencyPopup(pos: Int): FrequencyDetailsDialog {
            // The dialog gets the frequency id and the adapter's kidId, and its click listener is
            // built around this holder; the caller is responsible for showing it.
            val dialog = FrequencyDetailsDialog(appContext, pos,kidId)

            dialog.setSetOnClick(FrequencyPopupListener(this))

            return dialog

        }

        private fun calculateScreenTime(edit_tv_screen_time: String): Int {
            // With choreScrenTime 1 the entry is hours, so 2 becomes 120; any other unit keeps the
            // number as minutes. Non-numeric text makes parseInt throw NumberFormatException.
            if (choreScrenTime == 1) {
                if (!TextUtils.isEmpty(edit_tv_screen_time)) {
                    choreScreen =  Integer.parseInt(edit_tv_screen_time) * 60
                }
            } else {
                if (!TextUtils.isEmpty(edit_tv_screen_time)) {
                    choreScreen =  Integer.parseInt(edit_tv_screen_time)
                }
            }
            // Empty text skips both branches, so the previous choreScreen is returned unchanged, 0
            // if nothing was ever computed.
            return choreScreen!!
        }


        /**
         * Mirrors calculateScreenTime for chore time using choreTimeType: 1 multiplies by 60,
         * empty text returns the previous choreTime, and non-numeric text throws.
         */
        internal fun calculateChoreTime(edit_tv_chore_time: String): Int {
            if (choreTimeType == 1) {
                if (!TextUtils.isEmpty(edit_tv_chore_time)) {
                    choreTime =  Integer.parseInt(edit_tv_chore_time) * 60
                }
            } else {
                if (!TextUtils.isEmpty(edit_tv_chore_time)) {
                    choreTime =  Integer.parseInt(edit_tv_chore_time)
                }
            }
            return choreTime!!
        }

    }

    /**
     * Declares no members, so any object implementing it can be handed to
     * setPriorityChoreDataPass.
     */
    interface PriorityChoreDataPass
}
