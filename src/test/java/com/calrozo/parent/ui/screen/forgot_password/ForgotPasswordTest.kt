/*
 * Walks the forgot-password flow from the login link through the email form, the code screen and
 * the reset screen. Each screen is built from the intent its predecessor started, read with next.
 * mailedCode swaps System.out for a buffer while the send runs and extracts the code from the
 * printed message, restoring the stream even if send throws. The second test gives each screen bad
 * input in turn, checks the toast text, and asserts that no next screen was started.
 */
package com.calrozo.parent.ui.screen.forgot_password

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.forgot_otp.OtpActivity
import com.calrozo.parent.ui.screen.login.LoginActivity
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.next
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.savingANewPasswordLeavesOnlyItWorking
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.setPasswords
import com.calrozo.parent.ui.screen.login.LoginActivityTest.Companion.toastAfter
import com.calrozo.parent.ui.screen.reset_password.ResetPasswordActivity
import com.calrozo.parent.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    /** Runs [send] and reads the code that the backend stand-in mails, that is prints. */
    private fun mailedCode(send: () -> Unit): String {
        val out = ByteArrayOutputStream()
        val old = System.out
        // Autoflush is on, so each printed line reaches the buffer immediately.
        System.setOut(PrintStream(out, true))
        try { send() } finally { System.setOut(old) }
        // The first match supplies the digits; for example, "code for x is 123456" yields
        // "123456". If no such line was printed, the !! throws and the test fails.
        return Regex("code for \\S+ is (\\d+)").find(out.toString())!!.groupValues[1]
    }

    @Test
    fun aForgottenPasswordIsResetThroughTheMailedCode() {
        TestBackend.loggedInParent("ann@example.com", "secret1")
        // The account is created by logging in, then the stored login is cleared so the login
        // screen opens signed out.
        MainApp.dataManager.prefManager.clearLogin()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvForgotPassword).performClick()
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java, next(login)).setup().get()

        forgot.findViewById<EditText>(R.id.etEmailFP).setText("ann@example.com")
        lateinit var toOtp: Intent
        // Both the click and the read of the next intent run while output is captured, so the
        // message the send prints lands in the buffer.
        val code = mailedCode {
            forgot.findViewById<View>(R.id.btSendCode).performClick()
            toOtp = next(forgot)
        }
        val otp = Robolectric.buildActivity(OtpActivity::class.java, toOtp).setup().get()
        // The email typed on the previous screen reaches the code screen through the intent.
        assertEquals("ann@example.com", otp.findViewById<TextView>(R.id.tvEmailOtp).text.toString())
        otp.findViewById<EditText>(R.id.etOtp).setText(code)
        otp.findViewById<View>(R.id.btVerifyOtp).performClick()
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, next(otp)).setup().get()

        savingANewPasswordLeavesOnlyItWorking(reset)
    }

    @Test
    fun eachStepRejectsABadEmailCodeOrPassword() {
        TestBackend.loggedInParent("ann@example.com")
        MainApp.dataManager.prefManager.clearLogin()
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        // Each pair holds an email and the toast text expected for it: one malformed, one
        // well-formed but with no account.
        for ((email, expected) in listOf("ann@" to "Invalid Email address", "bo@example.com" to "No account with this email")) {
            forgot.findViewById<EditText>(R.id.etEmailFP).setText(email)
            forgot.findViewById<View>(R.id.btSendCode).performClick()
            assertEquals(expected, toastAfter(expected))
        }
        // Neither bad email may advance to the code screen.
        assertNull(shadowOf(forgot).nextStartedActivity)

        // A code is requested directly so one exists for this email. The code screen is then
        // opened with only the email extra.
        ForgotPasswordViewModel().forgotPassword("ann@example.com").await()
        val otp = Robolectric.buildActivity(OtpActivity::class.java,
            Intent().putExtra(Constants.EMAIL, "ann@example.com")).setup().get()
        for ((code, expected) in listOf("" to "Code cannot be empty", "0" to "Wrong code")) {
            otp.findViewById<EditText>(R.id.etOtp).setText(code)
            otp.findViewById<View>(R.id.btVerifyOtp).performClick()
            assertEquals(expected, toastAfter(expected))
        }
        // Neither the empty code nor the wrong code may lead to the reset screen.
        assertNull(shadowOf(otp).nextStartedActivity)

        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java,
            Intent().putExtra(Constants.EMAIL, "ann@example.com")).setup().get()
        // The mismatch is tested with passwords long enough to pass the length rule, and the
        // length rule with matching 4-character passwords, so each case trips only one rule.
        setPasswords(reset, "newpass1", "newpass2")
        assertEquals("two passwords do not match", toastAfter("two passwords do not match"))
        setPasswords(reset, "new1", "new1")
        assertEquals("Minimum 6 numbers/characters needed", toastAfter("Minimum 6 numbers/characters needed"))
        assertNull(shadowOf(reset).nextStartedActivity)
    }
}
