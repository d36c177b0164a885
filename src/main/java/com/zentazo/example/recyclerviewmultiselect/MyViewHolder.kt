package com.zentazo.example.recyclerviewmultiselect

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calrozo.parent.R

/**
 * Taps on the row's layout are forwarded to r_tap with the holder's adapter position.
 */
class MyViewHolder(itemView: View, val r_tap: ViewHolderClickListener) : RecyclerView.ViewHolder(itemView),
    View.OnLongClickListener, View.OnClickListener {
    val textView: TextView = itemView.findViewById(R.id.tv_category)
    val frameLayout: LinearLayout = itemView.findViewById(R.id.ll_chores_category)
    /**
     * Returning true consumes the long press, so it never also fires a click, and onLongTap is not
     * called from here.
     */
    override fun onLongClick(v: View?): Boolean {
        return true
    }



    override fun onClick(v: View?) {
        r_tap.onTap(adapterPosition)
    }

    /**
     * Listeners go on frameLayout, not itemView, so only taps inside that layout are reported.
     */
    init {
        frameLayout.setOnClickListener(this)
        frameLayout.setOnLongClickListener(this)
    }

}
