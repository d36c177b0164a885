/*
 * Writes a date picked in PickDateTimeBottomSheet into SubmitChoreDialog twice: as label text and
 * as the "created_date" entry of rootObject.
 */
package com.calrozo.parent.ui.screen.create_chore

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.ui.screen.review_chore.PickDateTimeBottomSheet
import com.calrozo.parent.utils.Utilities
import com.calrozo.parent.utils.getConvertDate
import java.util.Date

class DateSelectedListener(val clickListener: DateClickListener) : PickDateTimeBottomSheet.SetOnClickListener {
    override fun selectedDate(date: Date) {
            // The label is a MM.dd.yyyy date followed by the getConvertDate result for the " hh:mm
            // a" pattern, whose leading space separates the two parts.
            clickListener.dialog.findViewById<AppCompatTextView>(R.id.whenSC).text=Utilities.getFormattedDateTime(date, "MM.dd.yyyy") + getConvertDate(clickListener.dialog.contextinstance as AppCompatActivity,date, " hh:mm a")
            // The stored form pairs yyyy-MM-dd with the " HH:mm:ss" time, so it is a 24-hour
            // value, unlike the label.
            clickListener.dialog.rootObject.put("created_date",Utilities.getFormattedDateTime(date, "yyyy-MM-dd")+ getConvertDate(clickListener.dialog.contextinstance as AppCompatActivity,date, " HH:mm:ss"))
    }

}
