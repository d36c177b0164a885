/*
 * Verifies the emailed reset code through OtpViewModel and, on success, opens
 * ResetPasswordActivity with the same address in the EMAIL extra. The address comes only from the
 * launching intent and is shown in tvEmailOtp. The code is read from etOtp and trimmed. The
 * request runs under a progress loader and is held in a CompositeDisposable that is cleared in
 * onDestroy.
 */
package com.calrozo.parent.ui.screen.forgot_otp

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.pojo.OtpResponse
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.reset_password.ResetPasswordActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.startProgressLoader
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_otp.*

/**
 * Second step of the forgotten password: the code mailed to the address of the "email" extra is
 * checked, and on success the reset screen opens for that address.
 */
class OtpActivity : BaseActivity() {

    lateinit var otpViewModel: OtpViewModel

    var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, OtpActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, OtpActivity::class.java.simpleName)
        }

        otpViewModel = ViewModelProviders.of(this).get(OtpViewModel::class.java)

        hideSystemUi()

        // A missing extra becomes an empty string, which is still shown and sent.
        val email = intent.getStringExtra(Constants.EMAIL).orEmpty()
        tvEmailOtp.text = email

        btVerifyOtp.setOnClickListener {
            // A code made only of spaces counts as empty, so no request is sent.
            if (TextUtils.isEmpty(etOtp.text.toString().trim())) {
                toastMake("Code cannot be empty")
            } else {
                val progressObject = startProgressLoader()
                compositeDisposable.add(
                    otpViewModel.submitOtp(email, etOtp.text.toString().trim())
                        .subscribe(Consumer<OtpResponse?> { result ->
                            progressObject.dismiss()
                            // This screen is not finished here, so going back from the reset
                            // screen returns to it.
                            if (result?.success == true) {
                                startActivity(Intent(this@OtpActivity, ResetPasswordActivity::class.java)
                                    .putExtra(Constants.EMAIL, email))
                            }
                            // The server's message is toasted on success and on refusal alike.
                            result?.message?.let { toastMake(it) }
                        }, Consumer<Throwable?> { e ->
                            progressObject.dismiss()
                            // A network error only dismisses the loader and prints the trace; no
                            // message is shown.
                            e.printStackTrace()
                        })
                )
            }
        }
    }

    override fun getFragmentContainerId(): Int = 0

    override fun getLayoutRes(): Int = R.layout.activity_otp

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
