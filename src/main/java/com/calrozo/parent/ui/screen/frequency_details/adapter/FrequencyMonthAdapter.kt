/*
 * Shows one checkbox cell per day of the month in a RecyclerView and relays each change to the
 * dialog's SetOnClick. The selected flag on each MonthlyData drives the cell. Binding copies the
 * flag into the checkbox and its text and card colors, and the checked listener writes the new
 * state back into the flag before reporting it. A day scrolled away and rebound therefore keeps
 * its state.
 */
package com.calrozo.parent.ui.screen.frequency_details.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Device
import com.calrozo.parent.pojo.MonthlyData
import com.calrozo.parent.ui.screen.frequency_details.FrequencyDetailsDialog

/**
 * One checkbox cell per entry in monthDays; selections are reported through onClick rather than
 * kept in the adapter.
 */
class FrequencyMonthAdapter(val monthDays: List<MonthlyData>, var onClick: FrequencyDetailsDialog.SetOnClick?) :
    RecyclerView.Adapter<FrequencyMonthAdapter.ViewHolder>() {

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
            LayoutInflater.from(parent.context).inflate(R.layout.holder_day_of_month, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = monthDays.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes monthDays directly, so the list must keep the size the RecyclerView
        // was last told about.
        holder.bindItems(monthDays[position], itemOnClick)

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(monthlyData: MonthlyData, itemOnClick: ItemClickListener?) {
            itemView.findViewById<AppCompatCheckBox>(R.id.chbDay).text = monthlyData.dayOFMonth

            // A recycled holder drops its old listener and shows this day's own selection and colors,
            // so binding itself never reports a day.
            itemView.findViewById<AppCompatCheckBox>(R.id.chbDay).setOnCheckedChangeListener(null)
            itemView.findViewById<AppCompatCheckBox>(R.id.chbDay).isChecked = monthlyData.selected
            // Text and card colors are paired: white text on the selected card color, or the
            // unselected text color on a white card. This keeps a recycled cell from showing the
            // previous day's look.
            itemView.findViewById<AppCompatCheckBox>(R.id.chbDay).setTextColor(itemView.resources.getColor(
                if (monthlyData.selected) R.color.white else R.color.color_unselected_Day))
            itemView.findViewById<MaterialCardView>(R.id.mcvDayMonth).setBackgroundColor(itemView.resources.getColor(
                if (monthlyData.selected) R.color.color_selected_DayMOnth else R.color.white))
            // The listener writes isChecked back into this MonthlyData, so a later rebind of the
            // same day restores the user's choice.
            itemView.findViewById<AppCompatCheckBox>(R.id.chbDay).setOnCheckedChangeListener { buttonView, isChecked ->
                monthlyData.selected = isChecked
                if(isChecked) {
                    // adapterPosition is the holder's current index in monthDays, so checking the
                    // cell at index 4 reports its day label together with 4.
                    onClick?.addDayOfMonth(monthlyData.dayOFMonth, adapterPosition)
                    itemView.findViewById<AppCompatCheckBox>(R.id.chbDay)
                        .setTextColor(itemView.resources.getColor(R.color.white))

                    itemView.findViewById<MaterialCardView>(R.id.mcvDayMonth)
                        .setBackgroundColor(itemView.resources.getColor(R.color.color_selected_DayMOnth))

                }else{
                    // Unchecking reports the same label and index to removeDayOfMOnth and restores
                    // the unselected colors, mirroring the checked branch.
                    onClick?.removeDayOfMOnth(monthlyData.dayOFMonth, adapterPosition)
                    itemView.findViewById<AppCompatCheckBox>(R.id.chbDay)
                        .setTextColor(itemView.resources.getColor(R.color.color_unselected_Day))

                    itemView.findViewById<MaterialCardView>(R.id.mcvDayMonth)
                        .setBackgroundColor(itemView.resources.getColor(R.color.white))
                }
            }

        }
    }

}
