package com.calrozo.parent.ui.screen.create_chore

import com.calrozo.parent.dialog.NormalAlertDialog

class NormalAlertClickListener : NormalAlertDialog.SetOnClickListener {
    // Closing the alert needs no follow-up; the dialog stays open for another time.
    override fun setCancel() {
    }
}
