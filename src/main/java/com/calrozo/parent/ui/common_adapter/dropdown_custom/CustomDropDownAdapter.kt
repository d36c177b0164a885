/*
 * Shows each string of an array as one row, inflated from view_drop_down_menu, for a spinner-style
 * list. The array's length sets the row count. Each row keeps its ItemRowHolder in the view's tag,
 * so a reused row skips the label lookup.
 */
package com.calrozo.parent.ui.common_adapter.dropdown_custom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.calrozo.parent.R

class CustomDropDownAdapter : BaseAdapter {
    var listItemsTxt: Array<String>
    val mInflater: LayoutInflater
    val context: Context

    /**
     * The inflater is built once from the given context and reused by every getView call.
     */
    constructor(context: Context, listItemsTxt: Array<String>) {
        this.context = context
        this.listItemsTxt = listItemsTxt
        mInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return listItemsTxt.size
    }

    /**
     * Callers get null for every position, so the text can only be read through listItemsTxt.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * A null convertView gets a new row and holder. Otherwise the holder stored in its tag is
     * reused, so only the label text changes.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: ItemRowHolder
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_drop_down_menu, parent, false)
            holder = ItemRowHolder(convertView)
            convertView?.tag = holder
        } else {
            holder = convertView.tag as ItemRowHolder
        }
        // Every row gets a fixed height of 60 pixels
        convertView!!.getLayoutParams().height = 60;

        // A position at or beyond the array's length throws.
        holder.label.setText(listItemsTxt[position])
        return convertView
    }

    /**
     * Holds the row's label TextView so rebinding a reused row needs no lookup.
     */
    private class ItemRowHolder(row: View?) {
        val label: TextView

        init {
            label = row?.findViewById<View>(R.id.txtDropDownLabel) as TextView
        }
    }

}
