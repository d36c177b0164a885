/*
 * Handles a click on the frequency field by opening a SelectDataBottomSheet of listFrequency. On a
 * pick, value 0 is written straight into the fragment's rootObject. Any other value is routed by
 * the planId read from prefManager at pick time: paid plans get the fragment's frequency dialog,
 * and other plans get only an upgrade notice.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.utils.showUpgradeAlertDialog
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

/**
 * Opens the frequency picker. "Doesn't Repeat" is stored at once; a repeating choice needs a paid
 * plan and opens the frequency details dialog, which writes the details into the page's chore
 * (plan 8, the trial, confirms the upgrade notice first).
 */
class FrequencyClickListener(
    private val fragment: EditReviewFragment,
    private val listFrequency: ArrayList<FrequencyData>,
    private val frequencyText: TextView,
    private val anim: AlphaAnimation
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val sheet = SelectDataBottomSheet(listFrequency)
        sheet.setSetOnClickListener(object : SelectDataBottomSheet.SetOnClickListener {
            override fun onclick(value: Int, type: String) {
                sheet.dismiss()
                val context = fragment.requireContext()
                // Choosing "Doesn't Repeat" blanks both showing fields, so details from an earlier
                // repeating choice are not kept.
                if (value == 0) {
                    frequencyText.text = type
                    frequencyText.startAnimation(anim)
                    fragment.rootObject?.addProperty("frequency", "0")
                    fragment.rootObject?.addProperty("chore_showing_duration", "")
                    fragment.rootObject?.addProperty("chore_showing_specific_date", "")
                } else if (MainApp.dataManager.prefManager.planId?.toInt()!! > 0) {
                    // The dialog is built before any notice is shown. For plan 8 it is shown only
                    // when the notice returns true. Here the label is not changed.
                    val frequencyDialog = fragment.showFrequencyPopup(value)
                    if (MainApp.dataManager.prefManager.planId?.toInt() == 8) {
                        context.showUpgradeAlertDialog("UPGRADE", "This is a premium feature available only during free trial. Enjoy it for a year/ month by upgrading to a premium account.", null) { status ->
                            if (status) frequencyDialog.show()
                        }
                    } else {
                        frequencyDialog.show()
                    }
                } else {
                    // For a plan id of 0 or less, nothing is stored and the label keeps its old
                    // text.
                    context.showUpgradeAlertDialog("UPGRADE", "Please upgrade to get maximum benefits from the app")
                }
            }
        })
        sheet.show(fragment.childFragmentManager, SelectDataBottomSheet::class.java.simpleName)
    }
}
