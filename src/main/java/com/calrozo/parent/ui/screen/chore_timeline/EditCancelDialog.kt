/*
 * Reuses AddPhotoDialog with its own layout to offer chore edit and cancel choices. The extra
 * frequency-cancel row (llGallery1) is shown only when isFrequency is true, and the llCamera row
 * is hidden when isOnlyCancel is true. A listener registered through setSetOnClick receives
 * frequencyCancel clicks and is also handed to the parent dialog for its inherited click
 * callbacks.
 */
package com.calrozo.parent.ui.screen.chore_timeline

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.calrozo.parent.R
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog

class EditCancelDialog(context: Context,val isFrequency: Boolean,val isOnlyCancel: Boolean = false) : AddPhotoDialog(context) {
    private var setOnclick: EditCancelClick? = null

    override fun getLayoutRes(): Int = R.layout.edit_cancel_dialog_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isFrequency){
            findViewById<LinearLayout>(R.id.llGallery1).visibility = View.VISIBLE
        }
        else{
            findViewById<LinearLayout>(R.id.llGallery1).visibility = View.GONE
        }

        if (isOnlyCancel){
            findViewById<LinearLayout>(R.id.llCamera).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.llCamera).visibility = View.VISIBLE
        }

        // The listener is looked up at click time, so setSetOnClick may be called after onCreate,
        // and a click before any listener is set does nothing.
        findViewById<LinearLayout>(R.id.llGallery1).setOnClickListener {
            setOnclick?.frequencyCancel()
        }
    }

    fun setSetOnClick(setOnClick: EditCancelClick) {
        this.setOnclick = setOnClick
        if (setOnClick != null) {
            super.setSetOnClick(setOnClick)
        }
    }

    interface EditCancelClick : SetOnClick {

        fun frequencyCancel()
    }
}
