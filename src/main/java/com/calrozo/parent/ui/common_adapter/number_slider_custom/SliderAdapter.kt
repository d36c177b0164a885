/*
 * Adapter for a RecyclerView of text items. setData replaces its list and redraws every row. Each
 * bound row reports taps to the optional callback with its view, its position and the string at
 * that position.
 */
package com.calrozo.parent.ui.common_adapter.number_slider_custom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calrozo.parent.R

class SliderAdapter : RecyclerView.Adapter<SliderAdapter.SliderItemViewHolder>() {
    interface Callback {
        fun onItemClicked(view: View, layoutPosition: Int, dataItem: String)
    }

    /**
     * The adapter owns this list: setData copies into it rather than keeping the caller's list.
     */
    val data: ArrayList<String> = ArrayList()
    var callback: Callback? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_slider_item,
            parent,
            false
        )
        return SliderItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: SliderItemViewHolder, position: Int) {
        // tvItem is nullable, so a row without tv_item just shows no text.
        holder.tvItem?.text = data[position]
        holder.bindData()
    }

    /**
     * Clears first, then copies, then redraws all rows. For example, passing a list of 3 leaves
     * exactly those 3 items.
     */
    fun setData(data: ArrayList<String>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    inner class SliderItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val tvItem: TextView? = this.itemView.findViewById(R.id.tv_item)

        fun bindData() {
            // layoutPosition is read when the tap happens, not at bind time, so the reported item
            // follows the row's current place.
            itemView.setOnClickListener { view ->
                callback?.onItemClicked(view, layoutPosition, data[layoutPosition])
            }
        }
    }

}
