/*
 * Shows a RecyclerView list of blocked URLs, with one row per BlockUrls entry holding its url text
 * and a cancel icon. The list can be replaced, appended to or cleared. Of these, only clearData
 * calls notifyDataSetChanged, so after setBlockedList or addBlocklist the owner must notify the
 * adapter for rows to refresh. A tap on a row's cancel icon reports that entry's id and its
 * current position through cancelClick, which must be assigned before the first tap.
 */
package com.calrozo.parent.ui.screen.rules.web_filtering

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.calrozo.parent.R
import com.calrozo.parent.pojo.BlockUrls

class BlockedUrlAdapter: RecyclerView.Adapter<BlockedUrlAdapter.MyViewHolder>() {
    var blockList: MutableList<BlockUrls>? = ArrayList()
    /**
     * Receives the tapped entry's id, possibly null, and its position. Reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var cancelClick: (String? , Int) -> Unit

    /**
     * @param blockList
     * replaces the blocked URL list
     */
    fun setBlockedList(blockList: MutableList<BlockUrls>) {
        // Keeps the caller's list object itself, so later edits the caller makes to that list show
        // through here.
        this.blockList = blockList
    }

    /**
     * @param block
     * appends a blocked URL to the list
     */
    fun addBlocklist(block: BlockUrls) {
        blockList?.add(block)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_item_exception, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // With a null list or entry nothing is bound, and the recycled row keeps its old contents.
        blockList?.get(position)?.let { holder.bindItems(it) }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(blockUrls: BlockUrls) {
            val tvUrl = itemView.findViewById<AppCompatTextView>(R.id.tvUrl)
            tvUrl.text = blockUrls.url

            val cancel = itemView.findViewById<ImageView>(R.id.cancel)
            cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // layoutPosition is read when the tap happens, not when the row is bound, so
                    // the id and index match the row's position at that moment.
                    cancelClick(blockList?.get(layoutPosition)?.id, layoutPosition)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        // If blockList has been set to null, this throws NullPointerException.
        return blockList!!.size
    }

    /**
     * @clear Data
     * to clear all list items
     */
    fun clearData() {
        // Empties the list object in place, which also empties any list the caller passed to
        // setBlockedList.
        if(blockList != null){
            blockList?.clear()
        }
        notifyDataSetChanged()
    }
}
