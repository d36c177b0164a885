/*
 * Stores the typed chore time under "chore_time" after converting it with
 * holder.calculateChoreTime; empty text is skipped, so the last stored value remains.
 */
package com.calrozo.parent.widgets

import android.text.Editable
import android.text.TextWatcher

class ChoreTimeWatcher (private val holder: ViewPagerRecyclerAdapter.ViewHolder) : TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(s?.length!! > 0) holder.rootObject?.addProperty("chore_time", holder.calculateChoreTime(s.toString()))
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
