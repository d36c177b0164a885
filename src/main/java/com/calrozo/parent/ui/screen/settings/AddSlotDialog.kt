/*
 * Collects a slot name plus a start and an end time, and hands the three values to the caller.
 * Each time label opens a fresh PickTimeBottomSheet; its callback stores the time in startTime or
 * endTime and rewrites the label. Save checks the name, then the start time, then the end time,
 * and shows a toast for the first one that is missing. Only when all three are present does it
 * call the listener. The listener must be set before Save is tapped, and activityContext must be
 * an AppCompatActivity for the pickers to open.
 */
package com.calrozo.parent.ui.screen.settings

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseDialog
import com.calrozo.parent.utils.Utilities
import com.calrozo.parent.utils.showToast
import java.util.Date
import java.util.Objects

class AddSlotDialog(var activityContext: Context?, var slotName: String) : BaseDialog(activityContext, R.style.alert_dialog_choser) {

    /**
     * Implemented by the caller to receive a validated slot; the dialog does not close itself
     * after the call.
     */
    interface SetOnClickListener {
        fun addDialogSlot(name: String, startTime: String?, endTime: String?)
    }


    internal lateinit var setOnClickListener: SetOnClickListener
    /**
     * Null until the start picker reports a change; Save treats null and empty alike, so it
     * refuses to proceed while this is unset.
     */
    internal var startTime: String? = null
    internal var endTime: String? = null
    private var mDialogView: View? = null
    private var widthScreen: Int = 0
    private var heightScreen: Int = 0
    override fun getLayoutRes(): Int = R.layout.dialog_add_slot

    fun setSetOnClickListener(setOnClickListener: SetOnClickListener) {
        this.setOnClickListener = setOnClickListener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireNonNull throws at once if the dialog has no window.
        mDialogView = Objects.requireNonNull(window).decorView
                .findViewById(android.R.id.content)

        // Pre-fills the editable name; Save reads the field again, so any edits made here are what
        // gets sent.
        findViewById<AppCompatEditText>(R.id.etSLotName)?.setText(slotName)
        findViewById<AppCompatTextView>(R.id.tvStartTime)?.setOnClickListener {

            // A new sheet per tap, so each one carries a listener that writes to the right field.
            val pickTimeBottomSheet = PickTimeBottomSheet()
            pickTimeBottomSheet.setSetOnClickListener(object : PickTimeBottomSheet.SetOnClickListener {
                override fun selectedDate(date: Date) {
                    // The stored value uses the 24-hour pattern while the label uses the 12-hour
                    // pattern with AM/PM, so what is sent differs in form from what is shown.
                    startTime = Utilities.getFormattedDateTime(date, "HH:mm:ss")
                    findViewById<AppCompatTextView>(R.id.tvStartTime)?.text = Utilities.getFormattedDateTime(date, "hh:mm a")
                }

            })
            // The cast throws ClassCastException if the dialog was built with a context that is
            // not an AppCompatActivity.
            pickTimeBottomSheet.show((activityContext as AppCompatActivity).supportFragmentManager,
                    PickTimeBottomSheet::class.java.simpleName)
        }

        findViewById<AppCompatTextView>(R.id.tvEndTime)?.setOnClickListener {

            val pickTimeBottomSheet = PickTimeBottomSheet()
            pickTimeBottomSheet.setSetOnClickListener(object : PickTimeBottomSheet.SetOnClickListener {
                override fun selectedDate(date: Date) {
                    endTime = Utilities.getFormattedDateTime(date, "HH:mm:ss")
                    findViewById<AppCompatTextView>(R.id.tvEndTime)?.text = Utilities.getFormattedDateTime(date, "hh:mm a")
                }

            })
            pickTimeBottomSheet.show((activityContext as AppCompatActivity).supportFragmentManager,
                    PickTimeBottomSheet::class.java.simpleName)
        }


        findViewById<AppCompatButton>(R.id.btSave)?.setOnClickListener {

            // The checks run in order and stop at the first failure, so a missing name hides any
            // missing times.
            if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etSLotName)?.text.toString())) {
                activityContext?.showToast("slot name cannot be empty")
            } else if (TextUtils.isEmpty(startTime)) {
                activityContext?.showToast("slot start time coonot be empty")
            } else if (TextUtils.isEmpty(endTime)) {
                activityContext?.showToast("slot end time cannot be empty")
            } else {
                // By this point both times are non-empty even though their types are still
                // nullable.
                setOnClickListener.addDialogSlot(findViewById<AppCompatEditText>(R.id.etSLotName)?.text.toString(), startTime, endTime)

            }

        }

    }

}
