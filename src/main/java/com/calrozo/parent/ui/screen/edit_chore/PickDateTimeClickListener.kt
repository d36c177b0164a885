/*
 * Opens a PickDateTimeBottomSheet when the attached view is clicked, and passes the picked result
 * to a DateTimePickedListener that receives this listener.
 */
package com.calrozo.parent.ui.screen.edit_chore

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calrozo.parent.ui.screen.review_chore.PickDateTimeBottomSheet

class PickDateTimeClickListener(val dialog: EditChoreDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        val bottomsheet = PickDateTimeBottomSheet()
        bottomsheet.setSetOnClickListener(DateTimePickedListener(this))
        // The dialog's contextinstance must be an AppCompatActivity, or this cast throws.
        val activity = dialog.contextinstance as AppCompatActivity
        activity.supportFragmentManager?.let { fragmentManager ->
            bottomsheet.show(fragmentManager, PickDateTimeBottomSheet::class.java.simpleName)
        }
    }

}
