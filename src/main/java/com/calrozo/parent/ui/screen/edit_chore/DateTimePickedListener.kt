package com.calrozo.parent.ui.screen.edit_chore

import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.ui.screen.review_chore.PickDateTimeBottomSheet
import com.calrozo.parent.utils.Utilities
import java.util.Date

/**
 * Shows the picked date and time on the edit dialog's "when" field and keeps it as the chore's
 * new created date ("yyyy-MM-dd HH:mm:ss"), which the submit sends and the overlap check reads.
 */
class DateTimePickedListener(private val owner: PickDateTimeClickListener) : PickDateTimeBottomSheet.SetOnClickListener {

    override fun selectedDate(date: Date) {
        val dialog = owner.dialog
        dialog.findViewById<AppCompatTextView>(R.id.whenSC).text = Utilities.getFormattedDateTime(date, "MM.dd.yyyy hh:mm a")
        // The field shows 12-hour time with AM/PM, but the stored value is 24-hour: 2:05 PM shows
        // as "02:05 PM" and is stored as "14:05:00".
        dialog.createdDate = Utilities.getFormattedDateTime(date, "yyyy-MM-dd HH:mm:ss")
        // The request body gets the value too, so the submit carries the picked time and not the
        // earlier one.
        dialog.rootObject.put("created_date", dialog.createdDate)
    }
}
