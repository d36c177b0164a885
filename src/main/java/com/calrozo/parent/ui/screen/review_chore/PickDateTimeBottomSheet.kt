/*
 * Shows a bottom sheet with a date-and-time picker and reports the chosen dates to a listener. The
 * host must call setSetOnClickListener before the user changes the date or taps OK, because the
 * lateinit field throws if it is read while unset. Each change of the picker is reported at once,
 * and OK reports the picker's current date again before it dismisses, so the listener can be
 * called several times.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.calrozo.parent.R
import com.calrozo.parent.widgets.CurvedBottomSheetDialogFragment

import java.util.Date
import java.util.Locale

class PickDateTimeBottomSheet : CurvedBottomSheetDialogFragment() {
  internal lateinit var setOnClickListener: SetOnClickListener
  var dateNow: Date? = null

  override fun getLayoutRes(): Int {
    return R.layout.bottom_sheet_picker_date_time
  }

  fun setSetOnClickListener(setOnClickListener: SetOnClickListener) {
    this.setOnClickListener = setOnClickListener
  }

  /**
   * Sets the picker to show days, allow only future times, step by one minute, use the device
   * locale, and stop at the ends of its wheels instead of wrapping.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).displayDays = true
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).mustBeOnFuture()
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).stepMinutes = 1
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings)
      .setCustomLocale(Locale.getDefault())
    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings).isCyclic = false

    requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings)
      .addOnDateChangedListener { displayed, date ->
        dateNow = date
        setOnClickListener.selectedDate(date)
      }

    requireView().findViewById<AppCompatButton>(R.id.btOk).setOnClickListener {
      val picker = requireView().findViewById<SingleDateAndTimePicker>(R.id.sdtpTimings)
      val date = picker.date
      if (date != null) setOnClickListener.selectedDate(date)
      dismiss()
    }
  }

  interface SetOnClickListener {
    fun selectedDate(date: Date)
  }
}
