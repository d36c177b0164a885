/*
 * Handles a click by reading the stored plan id. A plan id above zero opens a cancelable
 * AddPhotoDialog whose choices go to AddPhotoDialogClickListener. Zero or less shows an upgrade
 * alert instead.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.view.View
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.utils.showUpgradeAlertDialog

// Offers the photo dialog on a paid plan, otherwise asks the user to upgrade.
class OnCreate13Click(val activity: ReviewChoreActivity) : View.OnClickListener
{
    override fun onClick(view: View) {
        MainApp.dataManager.prefManager.planId?.toInt()!!.let {
            if(it > 0) {
                AddPhotoDialog(activity).apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    // Passes in this click handler so the listener can reach the activity.
                    setSetOnClick(AddPhotoDialogClickListener(this@OnCreate13Click))
                    setOnCancelListener(OnCreate13CancelHandler)
                }.show()
            } else {
                activity.showUpgradeAlertDialog("UPGRADE", "Please upgrade to get maximum benefits from the app")
            }

        }
    }
}
