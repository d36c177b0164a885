/*
 * Backs a bottom sheet list of FrequencyData rows. Each row shows the item's type in
 * tvFrequencyType. A tap hands the item's value and type to the SetOnClickListener given at
 * construction. Ids are stable and equal to positions.
 */
package com.calrozo.parent.ui.common_adapter.selectdata_bottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.calrozo.parent.R
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

/**
 * rulesList is read by position for every bind. onClickListener is shared by all rows.
 */
class SelectDataBottomSheetAdapter(
    private val rulesList: List<FrequencyData>,
    private var onClickListener : SelectDataBottomSheet.SetOnClickListener
) :
    RecyclerView.Adapter<SelectDataBottomSheetAdapter.ViewHolder>() {
    init {
        // Must run before the adapter is attached to a RecyclerView, which is why it sits in init.
        // It pairs with getItemId below.
        setHasStableIds(true)
    }

    // The list never changes, so a row's position is its stable id.
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.holder_data,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The same listener goes to every row. Only the FrequencyData differs by position.
        holder.bind(rulesList[position],onClickListener)
    }

    override fun getItemCount(): Int {
        return rulesList.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {


        /**
         * Looks up tvFrequencyType on every bind, since this holder stores no view reference. The
         * click listener captures this row's frequencyData. When the holder is rebound, a new
         * listener replaces the old one, so a tap reports the item last bound.
         */
        fun bind(frequencyData: FrequencyData,onClickListener : SelectDataBottomSheet.SetOnClickListener) {
            itemView.findViewById<AppCompatTextView>(R.id.tvFrequencyType).text  = frequencyData.type
            itemView.setOnClickListener {
                onClickListener.onclick(value = frequencyData.value,
                    type = frequencyData.type)
            }
        }


    }

}
