/*
 * Handles a pick from the frequency sheet: position 0 clears repetition directly, while higher
 * positions are gated on the plan id in the preference manager. When allowed, it records
 * frequencyId, a repeat label and the rootObject "frequency" entry, then builds the dialog's
 * frequency popup and shows it, for plan 8 only after the upgrade notice is accepted. The sheet is
 * dismissed at the end of either branch.
 */
package com.calrozo.parent.ui.screen.create_chore

import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet
import com.calrozo.parent.utils.showUpgradeAlertDialog

class FrequencySelectedListener(private val clickListener: FrequencyClickListener, private val selectHealthAlertBottomSheet: SelectDataBottomSheet) : SelectDataBottomSheet.SetOnClickListener {
    /**
     * Position 0 sets the label and the frequency back to no repeat; any higher position needs a
     * plan id above zero before the frequency is saved.
     */
    override fun onclick(pos: Int, frequency: String) {
        if(pos>0){
            // A null planId makes !! throw here, so nothing is updated and the sheet is never
            // dismissed.
            if (MainApp.dataManager.prefManager.planId?.toInt()!! > 0){
                clickListener.dialog.frequencyId=pos
                // Since pos is above 0 here, only ids 1 to 3 set a label, e.g. pos 2 gives "Repeat
                // in 1 Week"; a position above 3 leaves txtRepeat at its previous value.
                if(clickListener.dialog.frequencyId==0){
                    clickListener.dialog.txtRepeat="Doesn't Repeat"
                }else if(clickListener.dialog.frequencyId==1){
                    clickListener.dialog.txtRepeat="Repeat in 1 Day"
                }else if(clickListener.dialog.frequencyId==2){
                    clickListener.dialog.txtRepeat="Repeat in 1 Week"
                }else if(clickListener.dialog.frequencyId==3){
                    clickListener.dialog.txtRepeat="Repeat in 1 Month"
                }

                clickListener.dialog.findViewById<AppCompatTextView>(R.id.frequencySC).text = clickListener.dialog.txtRepeat
                clickListener.dialog.findViewById<AppCompatTextView>(R.id.frequencySC).startAnimation(clickListener.dialog.anim)
                // The id is stored as text, so pos 1 is saved as "1".
                clickListener.dialog.rootObject.put("frequency",clickListener.dialog.frequencyId.toString())

                // The popup is built before the plan 8 check so the same instance can be shown
                // later from the alert's callback.
                val freqDialog = clickListener.dialog.showFrequencyPopup(pos)
                // Plan 8 has to confirm the upgrade notice before the frequency popup opens
                if (MainApp.dataManager.prefManager.planId?.toInt() == 8) {
                    showUpgradeAlertDialog(clickListener.dialog.contextinstance, "UPGRADE", "This is a premium feature available only during free trial. Enjoy it for a year/ month by upgrading to a premium account.", null) { status->

                        if (status){
                            // Declining the notice leaves the popup unshown, although frequencyId,
                            // the label and the stored value have already changed.
                            freqDialog.show()
                        }
                    }
                }else{
                    freqDialog.show()
                }
            } else {
                // With a plan id of zero or less nothing in the dialog changes; only the notice
                // appears, with no result handler passed.
                showUpgradeAlertDialog(clickListener.dialog.contextinstance, "UPGRADE", "Please upgrade to get maximum benefits from the app", null)
            }

        }else{
            // Position 0 sets the label, frequencyId and the stored "frequency" value to no repeat.
            clickListener.dialog.frequencyId=pos
            clickListener.dialog.rootObject.put("frequency",clickListener.dialog.frequencyId.toString())
            clickListener.dialog.findViewById<AppCompatTextView>(R.id.frequencySC).text = frequency
            clickListener.dialog.findViewById<AppCompatTextView>(R.id.frequencySC).startAnimation(clickListener.dialog.anim)
        }
        // Runs after both branches, so the sheet closes whether or not the frequency was accepted.
        selectHealthAlertBottomSheet.dismiss()
    }
}
