/*
 * Lets a user set a new password for the account named by the email in the launching Intent under
 * Constants.EMAIL. onCreate logs a screen-view event, gets a ResetPasswordModel scoped to this
 * activity, and calls adjustScroll on the two root layouts. It then wires the show-password
 * checkbox and the save button. The save handler checks the fields in a fixed order and shows the
 * first failure as a toast. When every check passes, it shows a loader and subscribes to
 * resetPassword with the email and the new password. The callback opens LoginActivity on success,
 * shows any server message, and dismisses the loader.
 */
package com.calrozo.parent.ui.screen.reset_password

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.pojo.ResetPasswordResponse
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.login.LoginActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.adjustScroll
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.utils.startProgressLoader
import io.reactivex.functions.BiConsumer
import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPasswordActivity : BaseActivity() {

    /**
     * Parent view model sub class instance
     */
    private lateinit var resetPasswordViewModel: ResetPasswordModel


    /**
     * Method to inflate the xml layout of the class associated with this with this activity.
     *
     * @return Int the xml file id
     */
    override fun getLayoutRes(): Int {
        return R.layout.activity_reset_password
    }

    /**
     * Method to return the id of layout to use fragments.
     *
     * @return the layout id of fragment container layout.
     */
    override fun getFragmentContainerId(): Int {
        return 0
    }

    /**
     * Overridden onCreate method of activity life cycle to do the user defined tasks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, ResetPasswordActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, ResetPasswordActivity::class.java.simpleName)
        }

        // ViewModelProviders.of(this) returns the same model instance to this activity after
        // configuration changes.
        resetPasswordViewModel = ViewModelProviders.of(this).get(ResetPasswordModel::class.java)

        adjustScroll(clLoginRoot, llLoginRoot)

        // One checkbox switches both fields together, between visible-password and masked password
        // input types.
        chbEye.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // show password
                etPassword.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                etRePassword.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                // hide password
                etPassword.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                etRePassword.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            // Puts each cursor back at the end of its text after the input type changes.
            etPassword.setSelection(etPassword.length())
            etRePassword.setSelection(etRePassword.length())
        }
        btSavePassword.setOnClickListener {
            // The checks run in order: empty password, empty re-entry, mismatch, then minimum
            // length; for example "abc" in both fields passes the first three and fails the length
            // check.
            if(TextUtils.isEmpty(etPassword.text.toString())){
                toastMake("password cannot be empty")
            }
            else
                if(TextUtils.isEmpty(etRePassword.text.toString())){
                    toastMake("re entered password cannot be empty")
                }else
                    if(!TextUtils.equals(etPassword.text.toString(),etRePassword.text.toString())){
                        toastMake("two passwords do not match")
                    }
                    else
                    if (etPassword.text.toString().length < 6) {
                        showToast("Minimum 6 numbers/characters needed")
                    }else {
                    val dialogLoader = startProgressLoader()
                    // If the Intent carries no EMAIL extra, orEmpty sends an empty string instead
                    // of null, so the request is still made.
                    resetPasswordViewModel.resetPassword(intent.getStringExtra(Constants.EMAIL).orEmpty(), etPassword.text.toString())
                        .subscribe(BiConsumer { resetPasswordResponse: ResetPasswordResponse?, throwable: Throwable? ->
                            if (resetPasswordResponse?.success == true) {
                                val intent = Intent(
                                    this@ResetPasswordActivity,
                                    LoginActivity::class.java
                                )
                                startActivity(intent)
                            }
                            // The server message is shown for both success and failure responses
                            // whenever one is present.
                            if (resetPasswordResponse != null)
                                resetPasswordResponse?.message?.let { message -> toastMake(message) }

                            // clear the progress loader
                            dialogLoader.dismiss()

                            // On an error the response is null, so no toast appears; the loader is
                            // dismissed and the stack trace is printed.
                            throwable?.printStackTrace()

                        })
                }
        }


    }
}
