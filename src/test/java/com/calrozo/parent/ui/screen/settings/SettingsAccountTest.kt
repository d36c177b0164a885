/*
 * Covers the account actions of the settings screen: changing the password and logging out. The
 * change test builds ChangePasswordActivity from the intent that next(settings) takes from the
 * settings screen, then hands it to the shared check in LoginActivityTest. The logout test
 * confirms the dialog and checks where the app goes and which prefs are cleared.
 */
package com.calrozo.parent.ui.screen.settings

import android.content.Intent
import android.view.View
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.login.LoginActivity
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.next
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.savingANewPasswordLeavesOnlyItWorking
import com.calrozo.parent.ui.screen.reset_password.ChangePasswordActivity
import com.calrozo.parent.widgets.ConfirmationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsAccountTest {

    @Test
    fun changingThePasswordInSettingsLeadsToLoginWhereOnlyTheNewOneWorks() {
        // The email and password are fixed because the shared check that follows works against
        // this account.
        TestBackend.loggedInParent("ann@example.com", "secret1")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btChangePass).performClick()
        val change = Robolectric.buildActivity(ChangePasswordActivity::class.java, next(settings)).setup().get()

        savingANewPasswordLeavesOnlyItWorking(change)
    }

    @Test
    fun loggingOutAfterItsConfirmationClearsThePrefsAndOpensLogin() {
        TestBackend.loggedInParent()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btLogout).performClick()
        // The cast fails the test if the latest dialog is anything but a ConfirmationDialog.
        val dialog = ShadowDialog.getLatestDialog() as ConfirmationDialog
        dialog.findViewById<View>(R.id.llYes).performClick()

        val login = next(settings)
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK drops the existing task, settings included, so back cannot
        // return to a logged-out screen.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val prefs = MainApp.dataManager.prefManager
        // All three values end as null rather than empty or false.
        assertNull(prefs.loginStatus)
        assertNull(prefs.parentBearerToken)
        assertNull(prefs.parentId)
    }
}
