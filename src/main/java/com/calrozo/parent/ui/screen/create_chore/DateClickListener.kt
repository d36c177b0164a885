/*
 * Opens a PickDateTimeBottomSheet when the bound view is tapped and routes the chosen date to
 * DateSelectedListener, which fills in the dialog's date label and stored date.
 */
package com.calrozo.parent.ui.screen.create_chore

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calrozo.parent.ui.screen.review_chore.PickDateTimeBottomSheet

class DateClickListener(val dialog: SubmitChoreDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val pickDateTimeBottomSheet = PickDateTimeBottomSheet()
        pickDateTimeBottomSheet.setSetOnClickListener(DateSelectedListener(this))
        pickDateTimeBottomSheet.show((dialog.contextinstance as AppCompatActivity).supportFragmentManager,
                PickDateTimeBottomSheet::class.java.simpleName)
    }
}
