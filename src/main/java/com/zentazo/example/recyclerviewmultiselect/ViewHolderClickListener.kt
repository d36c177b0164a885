/*
 * Receives tap and long-tap callbacks by Int index; MyViewHolder passes its adapterPosition to
 * onTap.
 */
package com.zentazo.example.recyclerviewmultiselect

interface ViewHolderClickListener {
    fun onTap(index:Int)
    fun onLongTap(index: Int)
}
