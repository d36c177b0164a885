/*
 * Opens a SelectDataBottomSheet over the dialog's slotLists when the bound view is tapped and
 * routes the pick to SlotSelectedListener, which writes the slot into the dialog.
 */
package com.calrozo.parent.ui.screen.create_chore

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

class SlotClickListener(val dialog: SubmitChoreDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        var selectDataBottomSheet:SelectDataBottomSheet?=null
            // When slotLists is null no sheet is built, and the safe call below turns the tap into
            // a no-op.
            selectDataBottomSheet = dialog.slotLists?.let { SelectDataBottomSheet(it) }
            if(selectDataBottomSheet!=null)
                selectDataBottomSheet.setSetOnClickListener(SlotSelectedListener(this, selectDataBottomSheet))

        selectDataBottomSheet?.show((dialog.contextinstance as AppCompatActivity).supportFragmentManager,
                    SelectDataBottomSheet::class.java.simpleName)
    }
}
