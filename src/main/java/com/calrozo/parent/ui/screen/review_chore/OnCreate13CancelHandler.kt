/*
 * Cancel listener for the photo dialog; cancelling runs no code.
 */
package com.calrozo.parent.ui.screen.review_chore

import android.content.DialogInterface

object OnCreate13CancelHandler : DialogInterface.OnCancelListener
{
    override fun onCancel(dialog: DialogInterface?) {
        
    }
}
