package com.calrozo.parent.ui.screen.review_chore

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.utils.Utilities
import java.util.Date

/**
 * Opens the date-time picker for the page's "when" card. The picked moment is shown as
 * month.day.year with a 12-hour time and stored in the page's chore as its created_date.
 */
class WhenClickListener(private val fragment: EditReviewFragment, private val whenView: AppCompatTextView) :
    View.OnClickListener, PickDateTimeBottomSheet.SetOnClickListener {

    override fun onClick(v: View?) {
        val picker = PickDateTimeBottomSheet()
        // This class receives the picked moment back through selectedDate.
        picker.setSetOnClickListener(this)
        picker.show(fragment.childFragmentManager, PickDateTimeBottomSheet::class.java.simpleName)
    }

    override fun selectedDate(date: Date) {
        whenView.text = Utilities.getFormattedDateTime(date, "MM.dd.yyyy hh:mm a")
        // Stored in 24-hour form, so a time shown as 03:05 PM on the card is saved as 15:05:00.
        fragment.rootObject?.addProperty("created_date", Utilities.getFormattedDateTime(date, "yyyy-MM-dd HH:mm:ss"))
    }
}
