/*
 * Asks for confirmation before logging out: builds a ConfirmationDialog, styles its window and, on
 * confirm, sends the activity to the login page.
 */
package com.calrozo.parent.ui.screen.settings

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.calrozo.parent.R
import com.calrozo.parent.widgets.ConfirmationDialog

internal class LogoutClickListener(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = ConfirmationDialog(
            activity
        )
            .setBtnText("Yes")
            .setType("logout")
            .setBtnYesColor(R.color.red)
            .setHeadText("Are you sure you want to logout?")
        // The window is set up before show(); if the dialog has no window, the null checks skip
        // every step.
        val window = dialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val wlp = window?.attributes
        wlp?.gravity = Gravity.CENTER
        // ANDing with the inverted flag clears FLAG_DIM_BEHIND, so the screen behind the dialog is
        // not darkened.
        if (wlp != null) wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window?.attributes = wlp
        dialog.setOnClickListener(object : ConfirmationDialog.OnClickListener {
            // The passed string is not used; the callback alone triggers the logout.
            override fun onClick(toString: String) {
                activity.startLoginPage()
                dialog.dismiss()
            }

        })
        dialog.show()
    }
}
