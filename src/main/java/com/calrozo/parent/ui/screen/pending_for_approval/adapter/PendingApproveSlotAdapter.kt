/*
 * Shows one row per slot, with the slot name, a count of its chores and a nested vertical list of
 * those chores. The nested list is built by PendingApproveChoresAdapter, which shares the same
 * context and JcPlayerManager. Each slot row registers its own listener on the nested adapter, and
 * that listener passes approve clicks on to setOnClick. Whoever owns this adapter therefore gets
 * one callback for every chore in every slot.
 */
package com.calrozo.parent.ui.screen.pending_for_approval.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calrozo.parent.R
import com.calrozo.parent.pojo.Slot
import com.calrozo.parent.ui.audio.JcPlayerManager

class PendingApproveSlotAdapter(
    val contextInstance: Context,
    val jcPlayerManager: JcPlayerManager,
    val slotslist: List<Slot>
) : RecyclerView.Adapter<PendingApproveSlotAdapter.ViewHolder>() {
    /**
     * This is read when a click happens, not when a row is bound, so it can be set after binding.
     * While it is null, approve clicks are dropped.
     */
    var setOnClick: PendingApproveChoresAdapter.OnClickListen? = null

    interface OnClickListen {
        fun approveChoreClick(completeId: Int)
    }

    fun setOnclickApprove(setOnClick: PendingApproveChoresAdapter.OnClickListen) {
        this.setOnClick = setOnClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.holder_pending_approval_slot, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows index slotslist directly, so the list's size must match getItemCount whenever a row
        // is bound.
        holder.bindItems(slotslist[position])
    }

    override fun getItemCount(): Int {
        return slotslist.size
    }


    inner class ViewHolder(iv: View) : RecyclerView.ViewHolder(iv) {
        fun bindItems(slot: Slot) {
            // Views are looked up on each bind rather than stored in the holder.
            val tvSlot = itemView.findViewById<AppCompatTextView>(R.id.tvSlotPA)
            tvSlot.text = slot.slotName
            val rvSlot = itemView.findViewById<RecyclerView>(R.id.rvSlotChorePA)
            // A fresh layout manager, and a fresh adapter or none, are set on every bind, so
            // recycled rows never keep the previous slot's chores.
            rvSlot.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            val listChores = slot.choreList
            // A null or empty chore list shows the empty message instead, and the nested list's
            // adapter is cleared.
            if (listChores != null && (listChores?.size ?: 0) > 0) {
                val tvChoreCount = itemView.findViewById<AppCompatTextView>(R.id.slotCountPA)
                // For example, a slot with 3 chores shows "3 activities Scheduled ".
                tvChoreCount.text = listChores?.size.toString() + " activities Scheduled "
                val choresAdapter =
                    contextInstance?.let {
                        PendingApproveChoresAdapter(
                            listChores,
                            it,
                            jcPlayerManager
                        )
                    }
                choresAdapter?.setOnclickApprove(object : PendingApproveChoresAdapter.OnClickListen {
                    override fun approveChoreClick(completeId: Int, position: Int) {
                        // The position passed on is this slot row's adapterPosition, read at click
                        // time. The chore's position from the nested adapter is ignored.
                        setOnClick?.approveChoreClick(completeId, adapterPosition)
                    }


                })
                rvSlot.adapter = choresAdapter
            } else {
                val tvChoreCount = itemView.findViewById<AppCompatTextView>(R.id.slotCountPA)
                tvChoreCount.text = "No activities Scheduled "
                // Clearing the adapter empties the nested list, so a recycled row shows none of
                // its previous slot's chores.
                rvSlot.adapter = null
            }
        }

    }
}
