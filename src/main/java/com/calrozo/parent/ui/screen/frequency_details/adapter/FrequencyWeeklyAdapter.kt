/*
 * Shows one checkbox per weekday in a RecyclerView and relays each change to the dialog's
 * SetOnClick. The selected flag on each WeeklyData drives the checkbox, and the checked listener
 * writes changes back into it before calling addDayOfWeek or removeDayOfWeek. currDay adds a
 * one-time preselection. The first bound day whose name equals currDay is marked selected and
 * reported without a tap. After that, currDay is emptied so later binds leave it alone.
 */
package com.calrozo.parent.ui.screen.frequency_details.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.calrozo.parent.R
import com.calrozo.parent.pojo.Device
import com.calrozo.parent.pojo.WeeklyData
import com.calrozo.parent.ui.screen.frequency_details.FrequencyDetailsDialog

class FrequencyWeeklyAdapter(val weeklist: List<WeeklyData>, var onClick: FrequencyDetailsDialog.SetOnClick?,
    var currDay: String) :
    RecyclerView.Adapter<FrequencyWeeklyAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClicked(device: Device, status: String)
    }

    /**
     * Set through setItemClick and handed to every bind; it may stay null.
     */
    var itemOnClick: ItemClickListener? = null
    fun setItemClick(itemOnClick: ItemClickListener) {
        this.itemOnClick = itemOnClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.holder_day, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = weeklist.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(weeklist[position], itemOnClick)

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(weeklyData: WeeklyData, itemOnClick: ItemClickListener?) {
            // The label is the day's first character, capitalized, so "monday" shows "M".
            // dayOFWeek must therefore be non-empty.
            itemView.findViewById<AppCompatCheckBox>(R.id.chbDay).text =
                weeklyData.dayOFWeek[0].toString().capitalize()

            // A recycled holder drops its old listener and shows this day's own selection, so
            // binding never reports the previous day.
            itemView.findViewById<AppCompatCheckBox>(R.id.chbDay).setOnCheckedChangeListener(null)
            itemView.findViewById<AppCompatCheckBox>(R.id.chbDay).isChecked = weeklyData.selected
            // Only the text color reflects selection here; this cell has no card background to
            // recolor.
            itemView.findViewById<AppCompatCheckBox>(R.id.chbDay).setTextColor(itemView.resources.getColor(
                if (weeklyData.selected) R.color.white else R.color.color_unselected_Day))

            // The day matching currDay is preselected and reported to onClick on its first bind
            // only (currDay is then cleared), at the day's index in the list.
            if(TextUtils.equals(weeklyData.dayOFWeek, currDay)){
                currDay = ""
                weeklyData.selected = true
                // The index comes from weeklist.indexOf rather than adapterPosition, so it is the
                // first entry equal to this WeeklyData.
                onClick?.addDayOfWeek(weeklyData.dayOFWeek, weeklist.indexOf(weeklyData))
                // The listener was removed above and is reattached only below, so setting
                // isChecked here does not report the day a second time.
                itemView.findViewById<AppCompatCheckBox>(R.id.chbDay).isChecked = true
                itemView.findViewById<AppCompatCheckBox>(R.id.chbDay)
                    .setTextColor(itemView.resources.getColor(R.color.white))
            }

            itemView.findViewById<AppCompatCheckBox>(R.id.chbDay)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    weeklyData.selected = isChecked
                    if(isChecked){
                        onClick?.addDayOfWeek(weeklyData.dayOFWeek, adapterPosition)
                        itemView.findViewById<AppCompatCheckBox>(R.id.chbDay)
                            .setTextColor(itemView.resources.getColor(R.color.white))

                    }else{
                        // Unchecking, including unchecking the preselected day, reports removal
                        // with the holder's current position and restores the unselected text
                        // color.
                        onClick?.removeDayOfWeek(weeklyData.dayOFWeek, adapterPosition)
                        itemView.findViewById<AppCompatCheckBox>(R.id.chbDay)
                            .setTextColor(itemView.resources.getColor(R.color.color_unselected_Day))
                    }
                }

        }
    }

}
