/*
 * Alert dialog listener with an empty cancel callback that does nothing.
 */
package com.calrozo.parent.ui.screen.review_chore

import com.calrozo.parent.dialog.NormalAlertDialog

class ScheduleKidClashListener : NormalAlertDialog.SetOnClickListener
{
    override fun setCancel() {
        
    }
}
