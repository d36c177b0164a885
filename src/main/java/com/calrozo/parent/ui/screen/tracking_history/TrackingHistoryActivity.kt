/*
 * Reads the kid id from the KID_ID intent extra and asks LocationRulesViewModel for that kid's
 * history. It adds one text row per place to llPlaces, with the address on the first line and the
 * time on the second. Rows are added from any data in the reply, even when success is false, and
 * the failure toast is shown as well. After each reply, the empty label follows llPlaces' child
 * count.
 */
package com.calrozo.parent.ui.screen.tracking_history

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.rules.location_rule.LocationRulesViewModel
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.startProgressLoader
import io.reactivex.disposables.CompositeDisposable

/**
 * A kid's location history, opened from the dashboard with extra KID_ID: each place the kid's
 * device reported, with its time.
 */
class TrackingHistoryActivity : BaseActivity() {

    private var kidId: String? = null
    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutRes(): Int = R.layout.activity_tracking_history

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kidId = intent.getStringExtra(Constants.KID_ID)
        findViewById<AppCompatImageView>(R.id.ivBackTH).setOnClickListener { onBackPressed() }
        // Without the extra, only the back button works and nothing is requested.
        val kid = kidId ?: return
        val viewModel = ViewModelProviders.of(this).get(LocationRulesViewModel::class.java)
        val places = findViewById<LinearLayout>(R.id.llPlaces)
        val loader = startProgressLoader()
        compositeDisposable.add(viewModel.fetchLocationHistory(kid).subscribe({ response ->
            loader.dismiss()
            // Null data counts as no places. Rows are appended after whatever llPlaces already
            // holds.
            response.data.orEmpty().forEach { place ->
                places.addView(AppCompatTextView(this).apply {
                    // Both parts are shown as received, with no date reformatting.
                    text = "${place.locAddress}\n${place.createdAt}"
                    setTextColor(ContextCompat.getColor(context, R.color.text_dark))
                    // Adds 24 pixels (not dp) of space below each row.
                    setPadding(0, 0, 0, 24)
                })
            }
            if (response.success != true) toastMake(response.message ?: "Could not load the places")
            // Counts every child of llPlaces, not only the rows added above.
            findViewById<View>(R.id.tvNoPlaces).visibility = if (places.childCount == 0) View.VISIBLE else View.GONE
        }, {
            loader.dismiss()
            it.printStackTrace()
        }))
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
