/*
 * Lets the user pick a chore frequency from a bottom sheet and records the picked position both in
 * holder.choreFrequencyType and as the Int property "frequency". Picking the entry labelled
 * exactly "Custom" then opens FrequencyDetailsDialog. That dialog's callbacks go to a
 * FrequencyPopupListener, which writes the finer schedule fields into the same rootObject.
 */
package com.calrozo.parent.widgets

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrozo.parent.ui.screen.edit_chore.SelectFrequencyBottomSheet
import com.calrozo.parent.ui.screen.frequency_details.FrequencyDetailsDialog
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet
import kotlin.jvm.internal.Ref

class FrequencyClickListener (private val holder: ViewPagerRecyclerAdapter.ViewHolder, private val listFrequency: ArrayList<String>, private val frequencyData : Ref.ObjectRef<Int>, private val frequencyText : TextView, private val anim : AlphaAnimation) : View.OnClickListener{
    override fun onClick(view: View?) {
        val selectDataBottomSheet  = SelectDataBottomSheet(listFrequency)
        selectDataBottomSheet.setSetOnClickListener(object : SelectDataBottomSheet.SetOnClickListener{
            override fun onclick(pos: Int, data: String) {
                selectDataBottomSheet.dismiss()
                holder.choreFrequencyType = pos

                frequencyText.text = data
                frequencyText.startAnimation(anim)
                holder.rootObject?.addProperty("frequency",holder.choreFrequencyType)

                // The match is on the display text and is case-sensitive, so "custom" would not
                // open the dialog; setCancelable(false) stops back presses and outside taps from
                // dismissing it.
                if(data.equals("Custom")){
                    val frequencyDetailsDialog =
                        FrequencyDetailsDialog(holder.adapter.appContext, holder.choreFrequencyType, holder.adapter.kidId)
                    frequencyDetailsDialog.setSetOnClick(FrequencyPopupListener(holder))
                    frequencyDetailsDialog.setCancelable(false)
                    frequencyDetailsDialog.show()
                }

            }

        })
        // The fragment tag is SelectFrequencyBottomSheet's simple class name, although the sheet
        // shown is a SelectDataBottomSheet.
        selectDataBottomSheet.show((holder.adapter.appContext as AppCompatActivity).supportFragmentManager,
            SelectFrequencyBottomSheet::class.java.simpleName)
    }
}
