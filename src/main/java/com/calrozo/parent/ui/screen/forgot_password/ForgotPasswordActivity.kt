/*
 * Screen where a parent enters an email to request a reset code. onCreate logs a screen view, gets
 * the ViewModel and hides the system UI. It also installs a layout listener that keeps the form
 * above the soft keyboard. Tapping send checks the email locally, shows a loader and subscribes to
 * the ViewModel's request; when success is true it opens the code-entry screen with the email as
 * an extra. Every subscription goes into one CompositeDisposable, which is cleared in onDestroy.
 */
package com.calrozo.parent.ui.screen.forgot_password

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.pojo.ForgotPasswordResponse
import com.calrozo.parent.pojo.ProfileDetailsResponse
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.forgot_otp.OtpActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.startProgressLoader
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : BaseActivity() {
    private var formattedEmial: String? = null

    // Assigned in onCreate before any listener is set, so the click handler can rely on it.
    lateinit var forgotPasswordViewModel: ForgotPasswordViewModel

    // Holds each request subscription this screen starts, so onDestroy can drop them together.
    var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, ForgotPasswordActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, ForgotPasswordActivity::class.java.simpleName)
        }

        forgotPasswordViewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel::class.java)

        hideSystemUi()

        // Runs on every layout pass and compares the visible window frame with the full root
        // height to tell whether the keyboard is showing.
        clForgotRoot.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                clForgotRoot.getWindowVisibleDisplayFrame(r)
                val screenHeight = clForgotRoot.rootView.height

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                val keypadHeight = screenHeight - r.bottom
                // Example: root height 2000 and visible bottom 1400 give a keypadHeight of 600,
                // above the 300 threshold, so the bottom margin becomes 600. A visible bottom of
                // 1950 gives 50, so the margin is reset to 0.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    var params = llForgotRoot.layoutParams as FrameLayout.LayoutParams
                    // Setting layoutParams requests another layout, which fires this listener
                    // again; assigning only when the margin differs keeps it from relaying out
                    // endlessly.
                    if (params.bottomMargin != keypadHeight) {
                        params.setMargins(0, 0, 0, keypadHeight)
                        llForgotRoot.layoutParams = params
                    }
                } else {
                    // keyboard is closed
                    var params = llForgotRoot.layoutParams as FrameLayout.LayoutParams
                    if (params.bottomMargin != 0) {
                        params.setMargins(0, 0, 0, 0)
                        llForgotRoot.layoutParams = params
                    }
                }
            }
        })

        btSendCode.setOnClickListener {
            // The empty check runs first, so a blank field gets its own message instead of the
            // format error.
            if (TextUtils.isEmpty(etEmailFP.text.toString())) {
                toastMake("Email cannot be empty")
            } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmailFP.text.toString()).matches()) {
                toastMake("Invalid Email address")
            } else {
                // The loader is dismissed in both the result and the error consumer.
                val progressObject =  startProgressLoader()
                compositeDisposable.add(
                    forgotPasswordViewModel.forgotPassword(etEmailFP.text.toString())
                        .subscribe(Consumer<ForgotPasswordResponse?> { result ->
                            progressObject?.dismiss()
                            // A null result or a null success flag counts as failure, so the
                            // screen stays put.
                            if (result?.success == true) {
                                startActivity(Intent(this@ForgotPasswordActivity, OtpActivity::class.java)
                                    .putExtra(Constants.EMAIL, etEmailFP.text.toString()))
                            }
                            // The response message, when present, is shown whether success is true
                            // or not.
                            result?.message?.let { toastMake(it) }
                        }, Consumer<Throwable?> { e ->
                            progressObject?.dismiss()
                            // Errors only print the stack trace; the user sees the loader close
                            // with no message.
                            e.printStackTrace()
                        })
                )
            }
        }
    }

    override fun getFragmentContainerId(): Int = 0

    override fun getLayoutRes(): Int = R.layout.activity_forgot_password

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes the pending subscriptions, so responses that arrive after destruction
        // do not touch the views.
        compositeDisposable.clear()
    }

    // Fills the email field from the stored parent's profile, with a loader shown while the
    // request runs.
    private fun fetchProfileDetails() {
        val progressObject =
            startProgressLoader()
        compositeDisposable.add(
            forgotPasswordViewModel.fetchProfileDetails()
                .subscribe(Consumer<ProfileDetailsResponse?> { result ->
                    progressObject?.dismiss()
                    if (result?.success == true) {
                        // If data or email is null, setText receives null and the field is left
                        // empty.
                        etEmailFP.setText(result?.data?.email)
                    }
                }, Consumer<Throwable?> { e ->
                    progressObject?.dismiss()
                    e.printStackTrace()
                    // A throwable with no message is toasted as the text "null".
                    toastMake(e.message.toString())
                })
        )
    }

    override fun onResume() {
        super.onResume()
    }
}
