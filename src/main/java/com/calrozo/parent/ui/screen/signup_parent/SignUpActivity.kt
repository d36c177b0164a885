/*
 * Checks the form fields in a fixed order and shows only the first rule that fails. When every
 * field passes, it calls signupParent on UpgradePremiumViewModel. A success reply that carries
 * user data saves that user with its bearer token, resets the add-kid flag, starts AddKidActivity
 * and finishes this screen. Any other reply shows the server's message if there is one, and a
 * network error only closes the loader. Every onCreate logs a Firebase screen_view.
 */
package com.calrozo.parent.ui.screen.signup_parent

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.SignupResponse
import com.calrozo.parent.pojo.UserDetails
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.add_kid.AddKidActivity
import com.calrozo.parent.ui.screen.login.LoginActivity
import com.calrozo.parent.ui.screen.upgrde_premium.UpgradePremiumViewModel
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.startProgressLoader
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_sign_up.*

/**
 * Signs a parent up with email, name, password and number of kids, stores the new user and its
 * token in the prefs, and goes on to adding a kid. Leads to login for a parent who has an account.
 */
class SignUpActivity : BaseActivity() {

    // Both the sign-up request and the saving of the user come from UpgradePremiumViewModel.
    lateinit var signUpViewModel: UpgradePremiumViewModel

    var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is logged on each onCreate, so a rotation that recreates the screen logs it again.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, SignUpActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, SignUpActivity::class.java.simpleName)
        }

        signUpViewModel = ViewModelProviders.of(this).get(UpgradePremiumViewModel::class.java)

        hideSystemUi()

        // Login opens on top of this screen; this screen is not finished.
        tvLoginSignUp.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }

        btSignUp.setOnClickListener {
            val email = etEmailSignUp.text.toString().trim()
            // The password is not trimmed, so spaces count toward the 6-character minimum.
            val password = etPasswordSignUp.text.toString()
            // Text that is not a whole number, such as "" or "2.5", becomes 0 and then fails the
            // at-least-one-kid check.
            val kids = etKidsSignUp.text.toString().toIntOrNull() ?: 0
            // The first failing case wins. For example, an empty email with a short password shows
            // only "Email cannot be empty".
            when {
                TextUtils.isEmpty(email) -> toastMake("Email cannot be empty")
                !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> toastMake("Invalid Email address")
                TextUtils.isEmpty(etNameSignUp.text.toString().trim()) -> toastMake("Name cannot be empty")
                TextUtils.isEmpty(password) -> toastMake("password cannot be empty")
                password.length < 6 -> toastMake("Minimum 6 numbers/characters needed")
                kids < 1 -> toastMake("Add atleast one kid")
                else -> {
                    val progressObject = startProgressLoader()
                    compositeDisposable.add(
                        signUpViewModel.signupParent(email, etNameSignUp.text.toString().trim(), password, kids)
                            .subscribe(Consumer<SignupResponse?> { result ->
                                progressObject.dismiss()
                                val user = result?.data
                                // The reply needs both the success flag and non-null data. A
                                // success reply without data is treated like a failure.
                                if (result?.success == true && user != null) {
                                    // The user is wrapped in a one-item UserDetails list and saved
                                    // with its own bearer token.
                                    signUpViewModel.saveUserInSharedPreference(UserDetails().apply { data = listOf(user) }, user.bearerToken)
                                    // A new account has no kid yet, whatever an earlier account on this phone had.
                                    MainApp.dataManager.prefManager.setAddKidDone(false)
                                    startActivity(Intent(this, AddKidActivity::class.java))
                                    // Finishing this screen means back from adding a kid does not
                                    // return to sign-up.
                                    finish()
                                } else {
                                    // A failure with no message shows nothing beyond closing the
                                    // loader.
                                    result?.message?.let { toastMake(it) }
                                }
                            }, Consumer<Throwable?> { e ->
                                progressObject.dismiss()
                                e.printStackTrace()
                            })
                    )
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_sign_up

    override fun getFragmentContainerId(): Int = 0

    override fun onDestroy() {
        super.onDestroy()
        // Disposes a sign-up still in flight so its reply no longer reaches this screen.
        compositeDisposable.clear()
    }
}
