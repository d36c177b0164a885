package com.calrozo.parent.ui.screen.signup_parent

import android.view.View
import android.widget.EditText
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.add_kid.AddKidActivity
import com.calrozo.parent.ui.screen.login.LoginActivity
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.next
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.toastAfter
import com.calrozo.parent.ui.screen.profile.ProfileViewModel
import com.calrozo.parent.ui.screen.tutorial.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {

    /**
     * A getter, so every read goes to the current MainApp data manager rather than one captured
     * when the test instance was made.
     */
    private val prefs get() = MainApp.dataManager.prefManager

    private fun signUp(activity: SignUpActivity, email: String, name: String, password: String, kids: String) {
        activity.findViewById<EditText>(R.id.etEmailSignUp).setText(email)
        activity.findViewById<EditText>(R.id.etNameSignUp).setText(name)
        activity.findViewById<EditText>(R.id.etPasswordSignUp).setText(password)
        activity.findViewById<EditText>(R.id.etKidsSignUp).setText(kids)
        activity.findViewById<View>(R.id.btSignUp).performClick()
    }

    @Test
    fun signUpFromTheTutorialStoresTheParentAndGoesOnToAddAKid() {
        TestBackend.fresh()
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        tutorial.findViewById<View>(R.id.skip).performClick()
        // Built from the intent the tutorial started, so the sign-up screen receives whatever the
        // tutorial passed along.
        val activity = Robolectric.buildActivity(SignUpActivity::class.java, next(tutorial)).setup().get()
        activity.findViewById<View>(R.id.tvLoginSignUp).performClick()
        assertEquals(LoginActivity::class.java.name, next(activity).component?.className)

        prefs.setAddKidDone(true) // as an earlier account on this phone left it
        // The leftover true must be reset by this sign-up, which the isAddKidDone check below
        // expects as false.
        signUp(activity, "ann@example.com", "Ann", "secret1", "2")
        assertEquals(AddKidActivity::class.java.name, next(activity).component?.className)
        assertEquals(true, prefs.loginStatus)
        assertEquals("1", prefs.parentId)
        assertEquals("Ann", prefs.parentName)
        // The kids field text "2" is kept as the integer 2.
        assertEquals(2, prefs.noOfMaxKids)
        assertEquals(false, prefs.isAddKidDone())
        assertEquals("0", prefs.planId)
        // The stored token opens the new parent's profile
        assertEquals("ann@example.com", ProfileViewModel().fetchProfileDetails().await().data.email)
    }

    @Test
    fun signUpRejectsAnEmptyOrMalformedFieldAndATakenEmail() {
        TestBackend.loggedInParent("ann@example.com")
        // The parent stays registered on the backend but is logged out on the phone, so the form
        // opens as for a new user.
        prefs.clearLogin()
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // Each rejection must raise its message and start no screen. Password and kids default to
        // valid values, so only the named field is wrong.
        fun rejects(expected: String, email: String, password: String = "secret1", kids: String = "1") {
            signUp(activity, email, "Bo", password, kids)
            assertEquals(expected, toastAfter(expected))
            assertNull(shadowOf(activity).nextStartedActivity)
        }
        rejects("Email cannot be empty", "")
        rejects("Invalid Email address", "bo.example.com")
        // Five characters is one short of the six-character minimum.
        rejects("Minimum 6 numbers/characters needed", "bo@example.com", password = "12345")
        rejects("Add atleast one kid", "bo@example.com", kids = "")
        // Every field is valid here, so the email taken by the parent registered above is the only
        // thing left to refuse.
        rejects("This email is already registered", "ann@example.com")
        // None of the rejected attempts logged anyone in.
        assertNull(prefs.loginStatus)
    }
}
