/*
 * Shows a wheel picker in a bottom sheet with the month, day-of-month, year and day wheels hidden,
 * leaving only the time wheels. Every wheel change goes straight to the listener, and the OK
 * button only dismisses. If the user never moves the wheel, the caller is never told, and its
 * stored time stays as it was.
 */
package com.calrozo.parent.ui.screen.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.calrozo.parent.R
import com.calrozo.parent.widgets.CurvedBottomSheetDialogFragment
import java.util.Date

class PickTimeBottomSheet : CurvedBottomSheetDialogFragment() {

  override fun getLayoutRes(): Int = R.layout.bottom_sheet_picker_time

  interface SetOnClickListener {
    fun selectedDate(date: Date)
  }

  /**
   * Read only inside the change callback, so it must be set before the user scrolls the wheel.
   */
  internal lateinit var setOnClickListener: SetOnClickListener

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).setDisplayMonths(false)
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).setDisplayDaysOfMonth(false)
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).setDisplayYears(false)
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).setDisplayDays(false)
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).setDividerPadding(20)
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).setDisplayMonthNumbers(false)
    // Fires on every scroll, so the caller's value follows the wheel live rather than waiting for
    // OK.
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).addOnDateChangedListener { _, date -> setOnClickListener.selectedDate(date) }
    // Delivers nothing; the last reported change is the selection.
    requireView().findViewById<AppCompatButton>(R.id.btOk)?.setOnClickListener {
      dismiss()
    }


  }

  fun setSetOnClickListener(setOnClickListener: SetOnClickListener) {
    this.setOnClickListener = setOnClickListener
  }
}
