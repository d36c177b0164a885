/*
 * Checks the email and password fields, then calls loginParent directly on the userModel reached
 * through the view model's dataManager. A successful reply that carries a user is stored through
 * saveUserInSharedPreference with its bearer token. The add-kid flag is then set from the user's
 * kid count, and the next screen opens. The request runs under a progress loader and is held in a
 * CompositeDisposable cleared in onDestroy.
 */
package com.calrozo.parent.ui.screen.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.LoginParentResponse
import com.calrozo.parent.pojo.UserDetails
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.add_kid.AddKidActivity
import com.calrozo.parent.ui.screen.forgot_password.ForgotPasswordActivity
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.signup_parent.SignUpActivity
import com.calrozo.parent.ui.screen.upgrde_premium.UpgradePremiumViewModel
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.startProgressLoader
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_login.*

/**
 * Logs the parent in with email and password, stores the user as sign-up does, and goes home when
 * a kid was added already, else to adding one. Leads to forgot password and to sign-up.
 */
class LoginActivity : BaseActivity() {

    // Typed as UpgradePremiumViewModel; here it supplies dataManager and
    // saveUserInSharedPreference.
    lateinit var loginViewModel: UpgradePremiumViewModel

    var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, LoginActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, LoginActivity::class.java.simpleName)
        }

        loginViewModel = ViewModelProviders.of(this).get(UpgradePremiumViewModel::class.java)

        hideSystemUi()

        tvForgotPassword.setOnClickListener { startActivity(Intent(this, ForgotPasswordActivity::class.java)) }
        tvSignUpLogin.setOnClickListener { startActivity(Intent(this, SignUpActivity::class.java)) }

        btLogin.setOnClickListener {
            val email = etEmailLogin.text.toString().trim()
            // The checks stop at the first failure, in this order: empty email, bad email form,
            // empty password.
            when {
                TextUtils.isEmpty(email) -> toastMake("Email cannot be empty")
                !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> toastMake("Invalid Email address")
                // The password is checked and sent untrimmed, unlike the email.
                TextUtils.isEmpty(etPasswordLogin.text.toString()) -> toastMake("password cannot be empty")
                else -> {
                    val params = hashMapOf<String, Any>(Constants.EMAIL to email, Constants.PASSWORD to etPasswordLogin.text.toString())
                    val progressObject = startProgressLoader()
                    // The headers map is empty, since no token is stored before login.
                    compositeDisposable.add(
                        loginViewModel.dataManager.networkingService.userModel!!.loginParent(params, HashMap())
                            .subscribe(Consumer<LoginParentResponse?> { result ->
                                progressObject.dismiss()
                                val user = result?.data
                                // A reply marked as success but without user data is handled like
                                // a refusal.
                                if (result?.success == true && user != null) {
                                    // The user is wrapped as the single entry of a UserDetails
                                    // list.
                                    loginViewModel.saveUserInSharedPreference(UserDetails().apply { data = listOf(user) }, user.bearerToken)
                                    // The count arrives as text. "2" means a kid was added; null,
                                    // "0" or text that does not parse means none, and
                                    // AddKidActivity opens.
                                    val kidAdded = (user.noOfKidsAdded?.toIntOrNull() ?: 0) > 0
                                    MainApp.dataManager.prefManager.setAddKidDone(kidAdded)
                                    startActivity(Intent(this, if (kidAdded) HomeActivity::class.java else AddKidActivity::class.java))
                                    // The login screen is finished, so back does not return to it.
                                    finish()
                                } else {
                                    result?.message?.let { toastMake(it) }
                                }
                            }, Consumer<Throwable?> { e ->
                                progressObject.dismiss()
                                // A network error only dismisses the loader and prints the trace.
                                e.printStackTrace()
                            })
                    )
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_login

    override fun getFragmentContainerId(): Int = 0

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
