package com.zentazo.example.recyclerviewmultiselect

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calrozo.parent.R

/**
 * Taps on the row's layout are forwarded to tapListener with the holder's adapter position.
 */
class MyViewHolder(itemView: View, val tapListener: ViewHolderClickListener) : RecyclerView.ViewHolder(itemView),
    View.OnLongClickListener, View.OnClickListener {
    val textView: TextView = itemView.findViewById(R.id.tv_category)
    val categoryLayout: LinearLayout = itemView.findViewById(R.id.ll_chores_category)
    /**
     * Returning true consumes the long press, so it never also fires a click, and onLongTap is not
     * called from here.
     */
    override fun onLongClick(v: View?): Boolean {
        return true
    }



    override fun onClick(v: View?) {
        tapListener.onTap(adapterPosition)
    }

    /**
     * Listeners go on categoryLayout, not itemView, so only taps inside that layout are reported.
     */
    init {
        categoryLayout.setOnClickListener(this)
        categoryLayout.setOnLongClickListener(this)
    }

}
