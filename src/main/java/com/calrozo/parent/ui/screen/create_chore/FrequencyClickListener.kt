/*
 * Opens a SelectDataBottomSheet over the frequency options when the bound view is tapped and
 * routes the pick to FrequencySelectedListener, which checks the plan and updates the dialog.
 */
package com.calrozo.parent.ui.screen.create_chore

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calrozo.parent.ui.screen.edit_chore.SelectFrequencyBottomSheet
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet
import com.calrozo.parent.pojo.FrequencyData

class FrequencyClickListener(val dialog: SubmitChoreDialog,private val listFrequency: ArrayList<FrequencyData>) : View.OnClickListener {
    override fun onClick(v: View?) {
        val selectDataBottomSheet = SelectDataBottomSheet(listFrequency)
        selectDataBottomSheet.setSetOnClickListener(FrequencySelectedListener(this,selectDataBottomSheet))
        // Only the fragment tag string comes from SelectFrequencyBottomSheet; the sheet shown is
        // the SelectDataBottomSheet built above.
        selectDataBottomSheet.show((dialog.contextinstance as AppCompatActivity).supportFragmentManager,
                SelectFrequencyBottomSheet::class.java.simpleName)
    }


}
