/*
 * Opens a bottom sheet of screen time units. On a pick it stores the position in
 * holder.choreScrenTime, shows the label with a fade and writes holder.choreScreen to
 * "screen_time".
 */
package com.calrozo.parent.widgets

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

class ScreenTimeClickListener (private val holder: ViewPagerRecyclerAdapter.ViewHolder, private val listChoreTime: ArrayList<String>, private val screenTimeUnit : TextView, private val anim : AlphaAnimation) : View.OnClickListener{
    override fun onClick(view: View?) {
        val selectDataBottomSheet  = SelectDataBottomSheet(listChoreTime)
        selectDataBottomSheet.setSetOnClickListener(object : SelectDataBottomSheet.SetOnClickListener{
            override fun onclick(pos: Int, data: String) {
                selectDataBottomSheet.dismiss()
                holder.choreScrenTime = pos
                screenTimeUnit.text = data
                screenTimeUnit.startAnimation(anim)
                // The value written is holder.choreScreen as it stands, not a conversion of the
                // typed field as ChoreTimeClickListener does for "chore_time".
                holder.rootObject?.addProperty("screen_time",holder.choreScreen)
            }

        })
        selectDataBottomSheet.show((holder.adapter.appContext as AppCompatActivity).supportFragmentManager,
            SelectDataBottomSheet::class.java.simpleName)
    }
}
