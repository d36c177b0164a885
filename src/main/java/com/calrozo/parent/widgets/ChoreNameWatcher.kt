/*
 * Mirrors the chore name field into the holder's rootObject under "chore_name" on every text
 * change; empty text is skipped, so the previously stored name remains.
 */
package com.calrozo.parent.widgets

import android.text.Editable
import android.text.TextWatcher

class ChoreNameWatcher (private val holder: ViewPagerRecyclerAdapter.ViewHolder) : TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(s?.length!! > 0 ){
            holder.rootObject?.addProperty("chore_name", s.toString())
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
