/*
 * Robolectric tests of the login screen, plus companion helpers that other screen tests reuse. The
 * helpers fill and submit the login form, follow the next started activity, read toasts and
 * confirm the token-mismatch dialog. They rely on the shared test backend and on the prefs in
 * MainApp.dataManager, which each test first sets with TestBackend.loggedInParent and then
 * adjusts. The tests cover the launcher route through the tutorial to login and then to add-kid or
 * home. They also cover the form's rejections and the logout after a token mismatch.
 */
package com.calrozo.parent.ui.screen.login

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.dialog.NormalAlertDialog
import com.calrozo.parent.ui.screen.add_kid.AddKidActivity
import com.calrozo.parent.ui.screen.add_kid.AddKidViewModel
import com.calrozo.parent.ui.screen.chore_timeline.ChoreTimelineActivity
import com.calrozo.parent.ui.screen.forgot_password.ForgotPasswordActivity
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.signup_parent.SignUpActivity
import com.calrozo.parent.ui.screen.tutorial.TutorialActivity
import com.calrozo.parent.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * A getter, so each read fetches the prefManager current at that moment.
     */
    private val prefs get() = MainApp.dataManager.prefManager

    companion object {
        /** The screen the activity went on to, once it did (permission requests passed over). */
        fun next(activity: Activity): Intent {
            // lateinit holds the intent caught inside the wait lambda. Each poll pops one started
            // intent, so intents without a component are dropped until one names an activity.
            lateinit var intent: Intent
            waitUntil("the next screen") { shadowOf(activity).nextStartedActivity?.also { intent = it }?.component != null }
            return intent
        }

        /**
         * Does not wait for anything; callers read the outcome with next or toastAfter.
         */
        fun logIn(login: LoginActivity, email: String, password: String) {
            login.findViewById<EditText>(R.id.etEmailLogin).setText(email)
            login.findViewById<EditText>(R.id.etPasswordLogin).setText(password)
            login.findViewById<View>(R.id.btLogin).performClick()
        }

        /** Logs in on a fresh login screen and names the screen it went on to. */
        fun logInGoesTo(email: String, password: String): String? {
            // A fresh activity, so no intents started by earlier logins are seen.
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            logIn(login, email, password)
            return next(login).component?.className
        }

        /** Fills the password and its repetition of the reset or change screen and saves. */
        fun setPasswords(activity: Activity, password: String, again: String) {
            activity.findViewById<EditText>(R.id.etPassword).setText(password)
            activity.findViewById<EditText>(R.id.etRePassword).setText(again)
            activity.findViewById<View>(R.id.btSavePassword).performClick()
        }

        /** Saves "newpass1" on the reset or change screen; on the login screen it goes on to, only that password works. */
        fun savingANewPasswordLeavesOnlyItWorking(activity: Activity) {
            setPasswords(activity, "newpass1", "newpass1")
            // The intent the reset or change screen started is replayed to build the login screen
            // it points to.
            val login = Robolectric.buildActivity(LoginActivity::class.java, next(activity)).setup().get()
            // The old password has to fail now, shown by the wrong-password toast.
            logIn(login, "ann@example.com", "secret1")
            assertEquals("Wrong email or password", toastAfter("Wrong email or password"))
            logIn(login, "ann@example.com", "newpass1")
            // Success is shown by the add-kid screen opening, the screen that the first test's
            // login opens before any kid exists.
            assertEquals(AddKidActivity::class.java.name, next(login).component?.className)
        }

        /** Confirms the token-mismatch dialog that [activity] shows; returns its text once login opened with the token cleared. */
        fun confirmTokenMismatch(activity: AppCompatActivity): String {
            // The dialog is a fragment found by its tag. The wait covers the time until it is
            // added.
            waitUntil("the dialog") { activity.supportFragmentManager.findFragmentByTag("NormalAlertDialog") != null }
            val view = (activity.supportFragmentManager.findFragmentByTag("NormalAlertDialog") as NormalAlertDialog).requireView()
            view.findViewById<View>(R.id.clUpgradeNow).performClick()
            assertEquals(LoginActivity::class.java.name, next(activity).component?.className)
            // Confirming has to clear the stored bearer token as well as open the login screen.
            assertNull(MainApp.dataManager.prefManager.parentBearerToken)
            return view.findViewById<AppCompatTextView>(R.id.tvSubTitleUpgrade).text.toString()
        }

        fun toastAfter(expected: String): String? {
            // Only the latest toast is checked, so a toast with the same text from an earlier step
            // also ends the wait.
            waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == expected }
            return ShadowToast.getTextOfLatestToast()
        }
    }

    @Test
    fun loginFromTheLauncherGoesToAddKidThenHomeOnceAKidIsAdded() {
        TestBackend.loggedInParent()
        // Starts from a registered parent but logged out, so the tutorial goes on to login.
        prefs.clearLogin()
        prefs.setFirstTime(false)
        // Set true so that the check below shows that logging in a parent with no kids sets it
        // back to false.
        prefs.setAddKidDone(true)
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        // The intent the tutorial started builds the login screen.
        val login = Robolectric.buildActivity(LoginActivity::class.java, next(tutorial)).setup().get()

        // These links only start their screens; the login screen stays in use for the login below.
        login.findViewById<View>(R.id.tvForgotPassword).performClick()
        assertEquals(ForgotPasswordActivity::class.java.name, next(login).component?.className)
        login.findViewById<View>(R.id.tvSignUpLogin).performClick()
        assertEquals(SignUpActivity::class.java.name, next(login).component?.className)

        logIn(login, "ann@example.com", "secret1")
        assertEquals(AddKidActivity::class.java.name, next(login).component?.className)
        assertEquals(true, prefs.loginStatus)
        assertEquals("1", prefs.parentId)
        assertEquals(false, prefs.isAddKidDone())
        // A parent without a plan is stored with plan id "0".
        assertEquals("0", prefs.planId)

        // With a kid now on the backend, a fresh login goes to home and sets the add-kid flag.
        AddKidViewModel().addKidOfParent("Bo", 7).await()
        assertEquals(HomeActivity::class.java.name, logInGoesTo("ann@example.com", "secret1"))
        assertEquals(true, prefs.isAddKidDone())
    }

    @Test
    fun loginRejectsAnEmptyOrMalformedFieldAndAWrongPassword() {
        TestBackend.loggedInParent()
        prefs.clearLogin()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Each rejection must show its toast and start no activity, so the login screen stays put.
        fun rejects(expected: String, email: String, password: String) {
            logIn(login, email, password)
            assertEquals(expected, toastAfter(expected))
            assertNull(shadowOf(login).nextStartedActivity)
        }
        // An email of only a space counts as empty.
        rejects("Email cannot be empty", " ", "secret1")
        // An address whose domain has no dot is rejected as malformed.
        rejects("Invalid Email address", "ann@example", "secret1")
        rejects("password cannot be empty", "ann@example.com", "")
        rejects("Wrong email or password", "ann@example.com", "secret2")
        // clearLogin left the status null, and no rejected attempt sets it.
        assertNull(prefs.loginStatus)
    }

    @Test
    fun aTokenMismatchShowsItsDialogAndReturnsToLogin() {
        TestBackend.loggedInParent()
        // With this token, the timeline's request gets the answer whose text is
        // BackendServer.TOKEN_MISMATCH, as checked below.
        prefs.setParentBearerToken("stale")
        // A device signs every installed app; the chore timeline reads that signature.
        val app = RuntimeEnvironment.getApplication()
        // Gives the app's package info one signature, so the timeline's read of it finds a value.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("00"))
        val timeline = Robolectric.buildActivity(ChoreTimelineActivity::class.java,
            Intent().putExtra(Constants.KID_ID, "1")).setup().get()
        assertEquals(BackendServer.TOKEN_MISMATCH, confirmTokenMismatch(timeline))
        // The login status is cleared along with the token.
        assertNull(prefs.loginStatus)
    }
}
