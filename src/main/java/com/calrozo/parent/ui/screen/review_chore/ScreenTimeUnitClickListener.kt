/*
 * Handles a click on the screen time unit field. It opens a SelectDataBottomSheet of
 * listChoreTime, and on a pick it updates the fragment's choreScrenTime, the unit label and the
 * stored "screen_time". The unit is set before calculateScreenTime runs, so the entered time is
 * converted under the new unit.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

/**
 * Picks the unit of the screen time (0 minutes, 1 hours); the entered time is then stored again in
 * minutes under the new unit.
 */
class ScreenTimeUnitClickListener(
    private val fragment: EditReviewFragment,
    private val listChoreTime: ArrayList<FrequencyData>,
    private val unitText: TextView,
    private val anim: AlphaAnimation
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val sheet = SelectDataBottomSheet(listChoreTime)
        sheet.setSetOnClickListener(object : SelectDataBottomSheet.SetOnClickListener {
            override fun onclick(value: Int, type: String) {
                sheet.dismiss()
                fragment.choreScrenTime = value
                unitText.text = type
                unitText.startAnimation(anim)
                // The time is read from edit_tv_screen_time when the pick is made. requireView
                // throws if the fragment has no view.
                val time = fragment.requireView().findViewById<TextView>(R.id.edit_tv_screen_time).text.toString()
                // Nothing is stored when rootObject is null. An existing "screen_time" is
                // replaced.
                fragment.rootObject?.addProperty("screen_time", fragment.calculateScreenTime(time))
            }
        })
        sheet.show(fragment.childFragmentManager, SelectDataBottomSheet::class.java.simpleName)
    }
}
