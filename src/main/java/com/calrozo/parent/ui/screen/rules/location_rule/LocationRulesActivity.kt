/*
 * onCreate wires the back and save buttons and then loads the kid's current setting into the
 * swTracking switch and the etFrequency field. saveSettings reads those two views back and sends
 * them. Both requests show a progress loader that each callback closes, and both subscriptions
 * share compositeDisposable, which is cleared in onDestroy.
 */
package com.calrozo.parent.ui.screen.rules.location_rule

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProviders
import com.calrozo.parent.R
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.utils.startProgressLoader
import com.google.android.material.button.MaterialButton
import io.reactivex.disposables.CompositeDisposable

/**
 * The location rule of the selected kid (SingleTon.kid): tracking on ("1") or off ("0") and how
 * often the kid's device reports its place, loaded and saved.
 */
class LocationRulesActivity : BaseActivity() {

    private lateinit var locationRulesViewModel: LocationRulesViewModel
    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutRes(): Int = R.layout.activity_location_rules

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationRulesViewModel = ViewModelProviders.of(this).get(LocationRulesViewModel::class.java)
        findViewById<AppCompatImageView>(R.id.ivBackLR).setOnClickListener { onBackPressed() }
        // The save button is wired before the kid check. Without a selected kid, both the load
        // below and saveSettings return early and nothing is sent.
        findViewById<MaterialButton>(R.id.mbSaveLocation).setOnClickListener { saveSettings() }
        val kidId = SingleTon.kid?.kidId ?: return
        val loader = startProgressLoader()
        compositeDisposable.add(locationRulesViewModel.fetchLocationSettings(kidId).subscribe({ response ->
            loader.dismiss()
            if (response.success == true) {
                // Any status other than "1", including null, leaves the switch off.
                findViewById<SwitchCompat>(R.id.swTracking).isChecked = response.data.trackStatus == "1"
                // The frequency is shown exactly as received; no unit or range is applied here.
                findViewById<AppCompatEditText>(R.id.etFrequency).setText(response.data.trackFreq)
            } else {
                toastMake(response.message ?: "Could not load the location settings")
            }
        }, {
            loader.dismiss()
            it.printStackTrace()
        }))
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    private fun saveSettings() {
        val kidId = SingleTon.kid?.kidId ?: return
        val status = if (findViewById<SwitchCompat>(R.id.swTracking).isChecked) "1" else "0"
        // The frequency goes as trimmed text with no check here, so " 15 " is sent as "15".
        val frequency = findViewById<AppCompatEditText>(R.id.etFrequency).text.toString().trim()
        val loader = startProgressLoader()
        compositeDisposable.add(locationRulesViewModel.updateLocationSetting(kidId, status, frequency).subscribe({ response ->
            loader.dismiss()
            // The server's message is shown whether or not the save succeeded.
            toastMake(response.message ?: "")
        }, {
            loader.dismiss()
            it.printStackTrace()
        }))
    }
}
