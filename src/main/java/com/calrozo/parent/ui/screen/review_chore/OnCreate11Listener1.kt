package com.calrozo.parent.ui.screen.review_chore

import com.calrozo.parent.dialog.NormalAlertDialog

class OnCreate11Listener1 : NormalAlertDialog.SetOnClickListener
{
    // Cancel does nothing; the dialog only closes itself.
    override fun setCancel() {
        
    }
}
