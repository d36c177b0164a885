package com.calrozo.parent.widgets

import android.text.Editable
import android.text.TextWatcher

/**
 * Converts the typed text through calculateChoreTime into "chore_time" on every non-empty change.
 */
class ChoreTimeWatcher (private val holder: ViewPagerRecyclerAdapter.ViewHolder) : TextWatcher{
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Empty input is ignored, so the old value stays.
        if(p0?.length!! > 0) holder.rootObject?.addProperty("chore_time", holder.calculateChoreTime(p0.toString()))
    }

    override fun afterTextChanged(p0: Editable?) {

    }
}
