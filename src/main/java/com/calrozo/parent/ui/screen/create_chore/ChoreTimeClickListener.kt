/*
 * Opens a selection bottom sheet over the chore-time options when the bound view is tapped, and
 * hands the picked row to ChoreTimeSelectedListener, which writes it into the given
 * SubmitChoreDialog.
 */
package com.calrozo.parent.ui.screen.create_chore

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet
import com.calrozo.parent.pojo.FrequencyData

class ChoreTimeClickListener(val dialog: SubmitChoreDialog, private val listChoreTime: ArrayList<FrequencyData>) : View.OnClickListener {
    override fun onClick(v: View?) {
        val selectDataBottomSheet = SelectDataBottomSheet(listChoreTime)
        selectDataBottomSheet.setSetOnClickListener(ChoreTimeSelectedListener(this,selectDataBottomSheet))
        // The dialog's contextinstance must be an AppCompatActivity, or this cast throws
        // ClassCastException.
        selectDataBottomSheet.show((dialog.contextinstance as AppCompatActivity).supportFragmentManager,
                SelectDataBottomSheet::class.java.simpleName)
    }
}
