/*
 * Lets a signed-in user choose a new password and sends it to the server. onCreate logs a
 * screen-view event, gets the ChangePasswordModel, and wires up the back icon, a show-password
 * checkbox and the save button. The save handler runs its checks in a fixed order and shows the
 * message for the first one that fails. Only when every check passes does it show a progress
 * loader and subscribe to changePassword. The model's Single is observed on the main thread, so
 * the callback can start LoginActivity, show a toast and dismiss the loader directly.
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
import com.calrozo.parent.pojo.ChangePasswordResponse
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.login.LoginActivity
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.utils.startProgressLoader
import io.reactivex.functions.BiConsumer
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity() {

    /**
     * Parent view model sub class instance
     */
    private lateinit var changePasswordViewModel: ChangePasswordModel


    /**
     * Method to inflate the xml layout of the class associated with this with this activity.
     *
     * @return Int the xml file id
     */
    override fun getLayoutRes(): Int {
        // The synthetic view references used below, such as etPassword and btSavePassword, come
        // from this same layout through the kotlinx synthetic import.
        return R.layout.activity_change_password
    }

    /**
     * Method to return the id of layout to use fragments.
     *
     * @return the layout id of fragment container layout.
     */
    override fun getFragmentContainerId(): Int {
        // Zero supplies no fragment container id, and nothing in this class adds fragments.
        return 0
    }

    /**
     * Overridden onCreate method of activity life cycle to do the user defined tasks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, ChangePasswordActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, ChangePasswordActivity::class.java.simpleName)
        }

        // ViewModelProviders.of(this) scopes the model to this activity, so the same instance is
        // returned after configuration changes such as rotation.
        changePasswordViewModel = ViewModelProviders.of(this).get(ChangePasswordModel::class.java)


        ivBackChangePass.setOnClickListener {
            onBackPressed()
        }

        // Both fields are always switched together, so the new and re-entered passwords are either
        // both visible or both masked.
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
            // Moves each cursor back to the end of its text after the input type change, so typing
            // continues where it left off.
            etPassword.setSelection(etPassword.length())
            etRePassword.setSelection(etRePassword.length())
        }
        // looked up only; no listener is attached
        chbEyeOld
        btSavePassword.setOnClickListener {
            // The checks run in order: empty new password, empty re-entry, mismatch, then length;
            // for example "" and "abc" stops at the first check, and "abc" and "abd" stops at the
            // mismatch.
            if(TextUtils.isEmpty(etPassword.text.toString())){
                toastMake("new password cannot be empty")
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
                            // Length is tested only after the two fields match, so "abc12" in both
                            // fields ends here because 5 < 6.
                            showToast("Minimum 6 numbers/characters needed")
                        }else{
                            // The loader is shown before subscribing and is dismissed in the
                            // callback on both the success path and the error path.
                            val dialogLoader = startProgressLoader()
                            // Only the new password is passed, and the model sends it as both the
                            // password and the confirmation value.
                            changePasswordViewModel.changePassword(etPassword.text.toString())
                                .subscribe(BiConsumer { changPasswordResponse: ChangePasswordResponse?, throwable: Throwable? ->
                                    if (changPasswordResponse?.success == true) {
                                        val intent = Intent(
                                            this@ChangePasswordActivity,
                                            LoginActivity::class.java
                                        )
                                        startActivity(intent)
                                    }
                                    // The server message is toasted on failure responses as well
                                    // as on success, but only when the message is not null.
                                    if (changPasswordResponse != null)
                                        changPasswordResponse?.message?.let { message -> toastMake(message) }

                                    // clear the progress loader
                                    dialogLoader.dismiss()

                                    // A failed request leaves the response null, so this path only
                                    // dismisses the loader and prints the stack trace.
                                    throwable?.printStackTrace()

                                })

                        }

        }


    }
}
