/*
 * On creation the screen fills the device-count label from the intent and, if a kid is selected,
 * requests an enrolment token using the stored parent id and bearer token. The reply fills the kid
 * and token labels. The one subscription sits in compositeDisposable, which onDestroy clears so
 * that a late reply no longer reaches this screen's views.
 */
package com.calrozo.parent.ui.screen.add_device_tutorial

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.pojo.Kid
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.utils.Constants
import io.reactivex.disposables.CompositeDisposable

/**
 * How to add a kid's device. Opened with extra DEVICE_COUNT, the number of devices the plan still
 * allows. For the kid selected on home it asks for an enrolment token and shows the code that the
 * kid's device enrols with.
 */
class AddDeviceTutActivity : BaseActivity() {

    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutRes(): Int = R.layout.activity_add_device_tut

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must have been put as a String; if it is missing or of another type the lookup
        // gives null and the label keeps its layout text.
        intent.getStringExtra(Constants.DEVICE_COUNT)?.let {
            findViewById<AppCompatTextView>(R.id.tvDeviceCount).text = "Devices you can still add: $it"
        }
        // With no selected kid no request is made, and the enrolment labels keep their layout
        // text.
        SingleTon.kid?.let { createEnrollmentToken(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    private fun createEnrollmentToken(kid: Kid) {
        val prefManager = MainApp.dataManager.prefManager
        val query = hashMapOf<String, Any>(Constants.KID_ID to kid.kidId)
        // With no stored parent id the query carries only the kid id, and the headers below leave
        // out the same entries.
        prefManager.parentId?.let { query[Constants.PARENT_ID_SETTINGS] = it }
        val headers = HashMap<String, Any>()
        prefManager.parentBearerToken?.let { headers[Constants.BEARER] = it }
        prefManager.parentId?.let { headers[Constants.LOGIN_ID] = it }
        // The !! throws if the networking service has no mDMModel yet.
        compositeDisposable.add(MainApp.dataManager.networkingService.mDMModel!!.createEnrollmentToken(query, headers)
            .subscribe({ response ->
                if (response.success == true) {
                    val token = response.data.enrollToken
                    findViewById<AppCompatTextView>(R.id.tvEnrollKid).text =
                        "Enrol ${kid.kidName.capitalize()}'s device with this code (valid until ${token.expirationTimestamp}):"
                    findViewById<AppCompatTextView>(R.id.tvEnrollToken).text = token.value
                } else {
                    // A failed reply without a message changes nothing on screen.
                    response.message?.let { toastMake(it) }
                }
            }, {
                // A network error is only logged; the user sees no message.
                it.printStackTrace()
            }))
    }
}
