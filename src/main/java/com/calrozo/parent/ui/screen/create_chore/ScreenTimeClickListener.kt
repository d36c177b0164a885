/*
 * Opens a selection bottom sheet over the screen-time options when the bound view is tapped and
 * routes the pick to ScreenTimeSelectedListener, which updates the dialog.
 */
package com.calrozo.parent.ui.screen.create_chore

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet
import com.calrozo.parent.pojo.FrequencyData

/**
 * The list passed here holds screen-time options; its positions become choreScrenTime values.
 */
class ScreenTimeClickListener(val dialog: SubmitChoreDialog, private val listChoreTime: ArrayList<FrequencyData>) : View.OnClickListener {
    override fun onClick(v: View?) {
        val selectDataBottomSheet = SelectDataBottomSheet(listChoreTime)
        selectDataBottomSheet.setSetOnClickListener(ScreenTimeSelectedListener(this,selectDataBottomSheet))
        selectDataBottomSheet.show((dialog.contextinstance as AppCompatActivity).supportFragmentManager,
                SelectDataBottomSheet::class.java.simpleName)
    }
}
