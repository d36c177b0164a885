/*
 * Opens a bottom sheet listing chore time units and handles the pick. The chosen position goes
 * into holder.choreTimeType, the label is shown with a fade, and the time already typed is
 * converted again and stored, so the user does not have to retype it after changing the unit.
 */
package com.calrozo.parent.widgets

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrozo.parent.R
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

/**
 * Picking an entry sets the unit and stores the entered time, converted under it, in "chore_time",
 * the same key ChoreTimeWatcher writes.
 */
class ChoreTimeClickListener (private val holder: ViewPagerRecyclerAdapter.ViewHolder, private val listChoreTime: ArrayList<String>, private val choreTimeUnit : TextView, private val anim : AlphaAnimation) : View.OnClickListener{
    override fun onClick(view: View?) {
        val selectDataBottomSheet  = SelectDataBottomSheet(listChoreTime)
        selectDataBottomSheet.setSetOnClickListener(object : SelectDataBottomSheet.SetOnClickListener{
            override fun onclick(pos: Int, data: String) {
                selectDataBottomSheet.dismiss()
                holder.choreTimeType = pos
                choreTimeUnit.text = data
                choreTimeUnit.startAnimation(anim)
                // Reads edit_tv_chore_time directly because changing only the unit fires no text
                // change; unlike ChoreTimeWatcher, an empty field is passed to calculateChoreTime
                // as is.
                holder.rootObject?.addProperty("chore_time",holder.calculateChoreTime(holder.itemView.findViewById<TextView>(R.id.edit_tv_chore_time).text.toString()))
            }

        })
        // appContext has to be an AppCompatActivity, or this cast throws ClassCastException before
        // the sheet is shown.
        selectDataBottomSheet.show((holder.adapter.appContext as AppCompatActivity).supportFragmentManager,
            SelectDataBottomSheet::class.java.simpleName)
    }
}
