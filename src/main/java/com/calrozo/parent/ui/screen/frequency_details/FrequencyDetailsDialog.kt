/*
 * Shows a fullscreen dialog where the user sets how often something repeats: every N days, weeks
 * or months, with day pickers for the weekly and monthly modes. onCreate looks up views from the
 * dialog layout, applies the mode given by freqId, builds the weekday and day-of-month grids, and
 * lets a bottom sheet switch the mode later. Each mode change and each non-empty duration edit is
 * reported through the SetOnClick callback, so setSetOnClick has to be called before the dialog is
 * created. onStart plays an entry animation, and dismissWithAnimation plays an exit animation
 * whose end listener dismisses the dialog.
 */
package com.calrozo.parent.ui.screen.frequency_details

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Transformation

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calrozo.parent.R
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.pojo.FreqyencyDetailsData
import com.calrozo.parent.pojo.MonthlyData
import com.calrozo.parent.pojo.WeeklyData
import com.calrozo.parent.ui.base.BaseDialog
import com.calrozo.parent.ui.screen.edit_chore.SelectFrequencyBottomSheet
import com.calrozo.parent.ui.screen.frequency_details.adapter.FrequencyMonthAdapter
import com.calrozo.parent.ui.screen.frequency_details.adapter.FrequencyWeeklyAdapter
import com.calrozo.parent.widgets.RecyclerViewItemDecorator
import com.calrozo.parent.widgets.alert.OptAnimationLoader
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Calendar

/**
 * contextinstance must be an AppCompatActivity, because it is cast to one for the view model, the
 * fragment manager and the window. freqId 1, 2 or 3 selects Days, Weeks or Months. Any other value
 * leaves the layout's default labels and visibility, and repeatText stays empty.
 */
class FrequencyDetailsDialog(
    var contextinstance: Context,
    var freqId: Int,
    var kid_id : Int
) :
    BaseDialog(contextinstance, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen) {

    /**
     * Set to the window's content root in onCreate. The entry and exit animations run on it, and
     * the exit listener hides it.
     */
    private var mDialogView: View? = null
    private var mModalInAnim: AnimationSet? = null
    private var mOverlayOutAnim: Animation? = null
    private var mModalOutAnim: AnimationSet? = null
    private var mErrorInAnim: Animation? = null
    private var mErrorXInAnim: AnimationSet? = null
    private var mSuccessLayoutAnimSet: AnimationSet? = null
    private var mSuccessBowAnim: Animation? = null
    /**
     * Set by dismissWithAnimation to record whether the current animated close began in cancel().
     */
    private var mCloseFromCancel = false
    /**
     * Built from the duration text at the moment a mode is applied, e.g. "Repeat in 1 Days". Later
     * edits to etDuration do not rebuild it.
     */
    var repeatText: String = ""
    private var setOnClick: SetOnClick? = null
    private var frequencyViewModel: FrequencyDetailViewModel? = null
    var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window exists once super.onCreate has run, and the content view is what the
        // animations move.
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        setUpAnims()


        // Scoping the view model to the activity means it is shared with anything else scoped to
        // that activity. The cast throws if the context is not an AppCompatActivity.
        frequencyViewModel = ViewModelProviders.of(contextinstance as AppCompatActivity).get(
            FrequencyDetailViewModel::class.java
        )


        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { view ->
            dismiss()
        }

        findViewById<AppCompatEditText>(R.id.etDuration).addTextChangedListener(object :
            TextWatcher {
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
                // Cleared text is not reported, so the callback keeps the last number.
                // Integer.parseInt throws on text outside Int range, e.g. "99999999999".
                if (!TextUtils.isEmpty(s)) {
                    setOnClick?.setRepeatDays(Integer.parseInt(s.toString()))
                }
            }
        })

        // The watcher is already attached, so this default of "1" is reported through
        // onTextChanged as well as by the explicit call below.
        findViewById<AppCompatEditText>(R.id.etDuration).setText("1")
        // Moves the cursor after the default text so typing appends to it.
        findViewById<AppCompatEditText>(R.id.etDuration).text?.length?.let { length ->
            findViewById<AppCompatEditText>(R.id.etDuration).setSelection(length)
        }
        setOnClick?.setRepeatDays(1)

        // Days mode hides both day grids, the "repeats on" label and view4. Weeks shows only the
        // weekday grid, and Months shows only the day-of-month grid.
        if (freqId == 1) {
            findViewById<AppCompatTextView>(R.id.tvFrequency).setText("Days")
            findViewById<AppCompatTextView>(R.id.tvLabelTopRight).setText("Days")
            findViewById<RecyclerView>(R.id.rvDaysOfMonth).setVisibility(View.GONE)
            findViewById<RecyclerView>(R.id.rvDays).setVisibility(View.GONE)
            findViewById<AppCompatTextView>(R.id.tvRepeatsOn).setVisibility(View.GONE)
            findViewById<View>(R.id.view4).setVisibility(View.GONE)
            repeatText =
                "Repeat in ${findViewById<AppCompatEditText>(R.id.etDuration).text} Days"
        } else if (freqId == 2) {
            findViewById<AppCompatTextView>(R.id.tvFrequency).setText("Weeks")
            findViewById<AppCompatTextView>(R.id.tvLabelTopRight).setText("Weeks")
            findViewById<RecyclerView>(R.id.rvDaysOfMonth).setVisibility(View.GONE)
            findViewById<RecyclerView>(R.id.rvDays).setVisibility(View.VISIBLE)
            findViewById<AppCompatTextView>(R.id.tvRepeatsOn).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.view4).setVisibility(View.VISIBLE)
            repeatText =
                "Repeat in ${findViewById<AppCompatEditText>(R.id.etDuration).text} Weeks"
        } else if (freqId == 3) {
            findViewById<AppCompatTextView>(R.id.tvFrequency).setText("Months")
            findViewById<AppCompatTextView>(R.id.tvLabelTopRight).setText("Months")
            findViewById<RecyclerView>(R.id.rvDaysOfMonth).setVisibility(View.VISIBLE)
            findViewById<RecyclerView>(R.id.rvDays).setVisibility(View.GONE)
            findViewById<AppCompatTextView>(R.id.tvRepeatsOn).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.view4).setVisibility(View.VISIBLE)
            repeatText =
                "Repeat in ${findViewById<AppCompatEditText>(R.id.etDuration).text} Months"
        }
        // Sends the starting mode and its text, e.g. (2, "Repeat in 1 Weeks"), to the callback if
        // one is set.
        setOnClick?.setFrequency(freqId, repeatText)


        // Today's weekday as a three-letter name, which the weekly adapter receives. For example,
        // Calendar.FRIDAY gives "Fri". Any value outside the seven constants gives "".
        val mCal = Calendar.getInstance()
        val nameOfDay: String =  when(mCal.get(Calendar.DAY_OF_WEEK)) {

            Calendar.MONDAY -> "Mon"

            Calendar.TUESDAY -> "Tue"

            Calendar.WEDNESDAY -> "Wed"

            Calendar.THURSDAY -> "Thu"

            Calendar.FRIDAY -> "Fri"

            Calendar.SATURDAY -> "Sat"

            Calendar.SUNDAY -> "Sun"

            else ->  ""

        }

            // The ids 1 to 3 are the same values the freqId checks handle, and the bottom sheet
            // gets this list to choose from.
            var spinnerFrequencyDataList: ArrayList<FrequencyData> = ArrayList()
            spinnerFrequencyDataList.add(FrequencyData(1, "Repeat in Days"))
            spinnerFrequencyDataList.add(FrequencyData(2, "Repeat in Weeks"))
            spinnerFrequencyDataList.add(FrequencyData(3, "Repeat in months"))


            var weeklyDataList = ArrayList<WeeklyData>()
            // Ids run from 0 for Sunday to 6 for Saturday. That is Calendar's DAY_OF_WEEK minus
            // one, so Calendar.MONDAY (2) maps to id 1, "Mon".
            weeklyDataList.add(WeeklyData(0, "Sun", false))
            weeklyDataList.add(WeeklyData(1, "Mon", false))
            weeklyDataList.add(WeeklyData(2, "Tue", false))
            weeklyDataList.add(WeeklyData(3, "Wed", false))
            weeklyDataList.add(WeeklyData(4, "Thu", false))
            weeklyDataList.add(WeeklyData(5, "Fri", false))
            weeklyDataList.add(WeeklyData(6, "Sat", false))



            var monthDataList = ArrayList<MonthlyData>()
            // 0..30 is inclusive, giving 31 entries. Id i is labelled i+1, so id 0 shows "1" and
            // id 30 shows "31", whatever the month's length.
            for (i in 0..30) {
                monthDataList.add(
                    MonthlyData(
                        i,
                        (i + 1).toString(),
                        false
                    )
                )
            }


            var frequencyDetailsData = FreqyencyDetailsData(
                weeklyDataList,
                monthDataList
            )


            // Seven columns hold the seven weekdays in a single row.
            findViewById<RecyclerView>(R.id.rvDays).layoutManager =
                GridLayoutManager(contextinstance, 7, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvDays).setHasFixedSize(true)
            // The adapter receives setOnClick as it is at this moment. A callback set after
            // onCreate never reaches either grid.
            val frequencyWeeklyAdapter: FrequencyWeeklyAdapter =
                FrequencyWeeklyAdapter(
                    frequencyDetailsData.weeklyDataList,
                    setOnClick,
                    nameOfDay
                )
            findViewById<RecyclerView>(R.id.rvDays).adapter = frequencyWeeklyAdapter

            // The 31 month days in seven columns fill four full rows plus a row of three.
            findViewById<RecyclerView>(R.id.rvDaysOfMonth).layoutManager =
                GridLayoutManager(contextinstance, 7, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvDaysOfMonth).setHasFixedSize(true)
            val frequencyMonthAdapter: FrequencyMonthAdapter =
                FrequencyMonthAdapter(
                    frequencyDetailsData.monthlyData, setOnClick
                )
            findViewById<RecyclerView>(R.id.rvDaysOfMonth).adapter = frequencyMonthAdapter
            // Adds spacing of 10 between the month cells. It is added once, since onCreate sets up
            // these views.
            findViewById<RecyclerView>(R.id.rvDaysOfMonth).addItemDecoration(
                RecyclerViewItemDecorator(10)
            )


        // Opens a bottom sheet listing the three modes. The choice re-runs the mode logic with the
        // current duration text.
        findViewById<AppCompatTextView>(R.id.tvFrequency).setOnClickListener(object :
            View.OnClickListener {
                override fun onClick(view: View?) {
                    var selectDataBottomSheet: SelectDataBottomSheet =
                        SelectDataBottomSheet(spinnerFrequencyDataList)
                    selectDataBottomSheet.setSetOnClickListener(object :
                        SelectDataBottomSheet.SetOnClickListener {
                        override fun onclick(pos: Int, frequency: String) {
                            // The selected position is stored straight into freqId. Only 1, 2 or 3
                            // change the views and repeatText, but setFrequency is still called
                            // for any value.
                            freqId = pos
                            if (freqId == 1) {
                                findViewById<AppCompatTextView>(R.id.tvFrequency).setText("Days")
                                findViewById<AppCompatTextView>(R.id.tvLabelTopRight).setText("Days")
                                // Unlike the onCreate branches, tvRepeatsOn and view4 keep whatever
                                // visibility they had before.
                                findViewById<RecyclerView>(R.id.rvDaysOfMonth).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.rvDays).visibility = View.GONE
                                repeatText =
                                    "Repeat in ${findViewById<AppCompatEditText>(R.id.etDuration).text} Days"
                            } else if (freqId == 2) {
                                findViewById<AppCompatTextView>(R.id.tvFrequency).setText("Weeks")
                                findViewById<AppCompatTextView>(R.id.tvLabelTopRight).setText("Weeks")
                                findViewById<RecyclerView>(R.id.rvDaysOfMonth).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.rvDays).visibility = View.VISIBLE
                                repeatText =
                                    "Repeat in ${findViewById<AppCompatEditText>(R.id.etDuration).text} Weeks"
                            } else if (freqId == 3) {
                                findViewById<AppCompatTextView>(R.id.tvFrequency).setText("Months")
                                findViewById<AppCompatTextView>(R.id.tvLabelTopRight).setText("Months")
                                findViewById<RecyclerView>(R.id.rvDaysOfMonth).visibility =
                                    View.VISIBLE
                                findViewById<RecyclerView>(R.id.rvDays).visibility = View.GONE
                                repeatText =
                                    "Repeat in ${findViewById<AppCompatEditText>(R.id.etDuration).text} Months"
                            }
                            // Reports the new mode and a text built from the duration shown now,
                            // then closes the sheet.
                            setOnClick?.setFrequency(freqId, repeatText)
                            selectDataBottomSheet.dismiss()
                        }

                    })
                    // The sheet is tagged with SelectFrequencyBottomSheet's simple name in the
                    // activity's fragment manager.
                    selectDataBottomSheet.show(
                        (contextinstance as AppCompatActivity).supportFragmentManager,
                        SelectFrequencyBottomSheet::class.java.simpleName
                    );

                }

            })
    }

    /**
     * Loads the animation resources. Several are cast to AnimationSet, and a cast throws if that
     * resource is not a set.
     */
    private fun setUpAnims() {
        mErrorInAnim = OptAnimationLoader.loadAnimation(context, R.anim.error_frame_in)
        mErrorXInAnim =
            OptAnimationLoader.loadAnimation(context, R.anim.error_x_in) as AnimationSet?
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(context, R.anim.success_bow_roate)
        mSuccessLayoutAnimSet =
            OptAnimationLoader.loadAnimation(context, R.anim.success_mask_layout) as AnimationSet?
        mModalInAnim = OptAnimationLoader.loadAnimation(context, R.anim.modal_in) as AnimationSet?
        mModalOutAnim = OptAnimationLoader.loadAnimation(context, R.anim.modal_out) as AnimationSet?
        mModalOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // At the end of the exit animation the content is hidden first, so it does not flash
            // back. dismiss is posted so it runs after the animation callback returns, not inside
            // it.
            override fun onAnimationEnd(animation: Animation) {
                mDialogView!!.visibility = View.GONE
                mDialogView!!.post {

                    dismiss()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Fades the host activity's window, not the dialog, by setting alpha to 1 minus the
        // progress. Halfway through the 120 ms run the alpha is 0.5.
        mOverlayOutAnim = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                val window: Window = (contextinstance as AppCompatActivity).getWindow()
                val attributes: WindowManager.LayoutParams = window.attributes
                attributes.alpha = 1 - interpolatedTime
                (contextinstance as AppCompatActivity).window?.attributes = attributes
            }
        }
        mOverlayOutAnim!!.duration = 120
    }


    /**
     * Plays the entry animation each time the dialog starts, using mModalInAnim from setUpAnims,
     * which has already run in onCreate.
     */
    override fun onStart() {
        super.onStart()
        mDialogView!!.startAnimation(mModalInAnim)
    }

    /**
     * The framework cancel runs first, then the exit animation starts with fromCancel set to true.
     */
    override fun cancel() {
        super.cancel()
        dismissWithAnimation(true)
    }

    /**
     * Closes with the exit animation. The dialog is dismissed only when that animation ends,
     * through the listener set in setUpAnims.
     */
    fun dismissWithAnimation() {
        dismissWithAnimation(false)
    }

    private fun dismissWithAnimation(fromCancel: Boolean) {
        mCloseFromCancel = fromCancel
        mDialogView!!.startAnimation(mModalOutAnim)
    }

    /**
     * Call this before the dialog is created. The initial setRepeatDays and setFrequency calls and
     * both grid adapters use the value held when onCreate runs.
     */
    fun setSetOnClick(setOnClick: SetOnClick) {
        this.setOnClick = setOnClick
    }

    /**
     * Supplies the layout that must contain every id onCreate looks up, such as etDuration,
     * rvDays, rvDaysOfMonth and tvFrequency.
     */
    override fun getLayoutRes(): Int {
        return R.layout.dialog_frequency_details
    }

    /**
     * Receives the dialog's choices. setFrequency gets the mode id and its text, and setRepeatDays
     * gets the parsed duration. The add and remove methods are not called in this class; the two
     * adapters receive the callback.
     */
    interface SetOnClick {
        fun removeDayOfWeek(dyOfWeek: String, pos: Int)
        fun removeDayOfMOnth(dyOfWeek: String, pos: Int)
        fun addDayOfWeek(dyOfWeek: String, pos: Int)
        fun addDayOfMonth(dyOfWeek: String, pos: Int)
        fun setFrequency(frequency: Int, repeatDuration: String)
        fun setRepeatDays(repeatDays: Int)


    }





}
