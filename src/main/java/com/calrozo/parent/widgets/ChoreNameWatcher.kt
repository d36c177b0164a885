package com.calrozo.parent.widgets

import android.text.Editable
import android.text.TextWatcher

/**
 * Writes every non-empty edit to "chore_name"; clearing the field keeps the last value.
 */
class ChoreNameWatcher (private val holder: ViewPagerRecyclerAdapter.ViewHolder) : TextWatcher{
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // The !! throws if the callback ever passes null.
        if(p0?.length!! > 0 ){
            holder.rootObject?.addProperty("chore_name", p0.toString())
        }
    }

    override fun afterTextChanged(p0: Editable?) {

    }
}
