/*
 * Binds each Slot's slotName into a holder_data row and forwards a tap on that row to the sheet's
 * listener. It passes the row's position and the slot itself. The list is kept by reference and
 * read at bind time.
 */
package com.calrozo.parent.ui.screen.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Slot

class SelectSlotBottomSheetAdapter(private val rulesList:List<Slot>, private var onClickListener: SelectSlotBottomSheet.SetOnClickListener) : RecyclerView.Adapter<SelectSlotBottomSheetAdapter.ViewHolder>() {
    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v: View = inflater.inflate(R.layout.holder_data, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder:ViewHolder, position: Int) {
        // The position passed here is captured in the row's click handler, so it matches the list
        // index only while the list has not changed since this bind.
        holder.bind(rulesList[position],onClickListener,position)
    }

    override fun getItemCount(): Int {
        return rulesList.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(slot: Slot, onClickListener: SelectSlotBottomSheet.SetOnClickListener, position: Int) {

            itemView.findViewById<AppCompatTextView>(R.id.tvFrequencyType)?.text= slot.slotName
            // The handler is replaced on every bind, so a recycled row always reports the slot it
            // currently shows.
            itemView.setOnClickListener {
                onClickListener.onclick(position,slot)
            }


        }

    }
}
