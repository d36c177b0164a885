package com.calrozo.parent.ui.screen.create_chore

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

/**
 * Opens the age group picker. Each entry's value is its index in the dialog's age filter list, so
 * the pick selects that filter's id for the submit and shows its name.
 */
class AgeGroupClickListener(private val dialog: SubmitChoreDialog, private val ageList: ArrayList<FrequencyData>) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val selectDataBottomSheet = SelectDataBottomSheet(ageList)
        selectDataBottomSheet.setSetOnClickListener(object : SelectDataBottomSheet.SetOnClickListener {
            override fun onclick(value: Int, type: String) {
                selectDataBottomSheet.dismiss()
                // If the index is outside dialog.list, or there is no list, the earlier
                // selectedAgeId is kept. The label is set either way.
                dialog.list?.getOrNull(value)?.let { dialog.selectedAgeId = it.id }
                dialog.findViewById<AppCompatTextView>(R.id.ageGroupSC).text = type
                dialog.findViewById<AppCompatTextView>(R.id.ageGroupSC).startAnimation(dialog.anim)
            }
        })
        // contextinstance must be an AppCompatActivity, or this cast throws ClassCastException.
        selectDataBottomSheet.show((dialog.contextinstance as AppCompatActivity).supportFragmentManager,
            SelectDataBottomSheet::class.java.simpleName)
    }
}
