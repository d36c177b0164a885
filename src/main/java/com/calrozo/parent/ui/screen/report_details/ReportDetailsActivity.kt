/*
 * Shows a kid's name, picture and one chore type's list of activities for the range sent from the
 * report. onCreate reads three intent extras and starts two independent requests through
 * ReportDetailsViewModel: one fills the header with the kid's name and picture, the other fills
 * the chore list. Each subscription is kept in compositeDisposable, which onDestroy clears.
 */
package com.calrozo.parent.ui.screen.report_details

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.report_details.adapter.ReportChorAdapter
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.getKidImageUrl
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.startProgressLoader
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_report_details.*

/**
 * The activities of one chore type that a kid completed in the chosen range. Opened from a task
 * card of the report with the kid id, the report type id and the range in days.
 */
class ReportDetailsActivity : BaseActivity() {

    private lateinit var reportDetailsViewModel: ReportDetailsViewModel
    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutRes(): Int = R.layout.activity_report_details

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reportDetailsViewModel = ViewModelProviders.of(this).get(ReportDetailsViewModel::class.java)

        ivBackRD.setOnClickListener { onBackPressed() }
        rvReportChores.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val kidId = intent.getStringExtra(Constants.KID_ID)
        val typeId = intent.getStringExtra(Constants.REPORT_TYPE_ID)
        val duration = intent.getStringExtra(Constants.DURATION_TIME)
        // If any of the three extras is missing, neither request starts and the screen stays empty
        // with no message.
        if (kidId != null && typeId != null && duration != null) {
            fetchKidDetails(kidId)
            fetchReportDetails(kidId, duration, typeId)
        }
    }

    private fun fetchReportDetails(kidId: String, duration: String, typeId: String) {
        val progressLoader = startProgressLoader()
        compositeDisposable.add(
            reportDetailsViewModel.fetchReportDetails(kidId, duration, typeId).subscribe({
                progressLoader.dismiss()
                // A null response or a null success flag counts as a failure here.
                if (it?.success == true) {
                    tvReportTypeRD.text = it.data?.choreTypeName
                    // A null data or null list becomes an empty list. The adapter still gets set,
                    // and the empty-list text shows.
                    val chores = it.data?.choreList.orEmpty()
                    tvNoChoresRD.visibility = if (chores.isEmpty()) View.VISIBLE else View.GONE
                    rvReportChores.adapter = ReportChorAdapter(chores, typeId)
                } else {
                    tvNoChoresRD.visibility = View.VISIBLE
                    // The server message is toasted only when there is one. Otherwise the parent
                    // sees just the empty-list text.
                    it?.message?.let { message -> toastMake(message) }
                }
            }, {
                // The loader is dismissed on this path too. The empty-list text is left as it was,
                // and the fixed failure string is toasted.
                progressLoader.dismiss()
                it.printStackTrace()
                toastMake(getString(R.string.report_load_failed))
            })
        )
    }

    private fun fetchKidDetails(kidId: String) {
        compositeDisposable.add(
            reportDetailsViewModel.fetchKidDetails(kidId).subscribe({
                if (it?.success == true) {
                    // Only the first letter is upper-cased. A missing name leaves the label blank.
                    tvUserNameRD.text = it.data?.kidName?.capitalize() ?: ""
                    // The kid's picture is stored on this device under the same key the report
                    // screen uses.
                    val imageUrl = getKidImageUrl(
                        "SMK_" + tvUserNameRD.text.toString() + "_" + MainApp.dataManager.prefManager.parentId,
                        kidId
                    )
                    // The key above is built from the name text set on the line before, so that
                    // line must run first. TextUtils.isEmpty is true for both null and "", so the
                    // default picture covers both cases. The else-if only narrows the type, so
                    // Glide gets a non-empty url.
                    if (TextUtils.isEmpty(imageUrl)) {
                        imgUserRD.setImageResource(R.drawable.default_user)
                    } else if (imageUrl != null) {
                        // The spinner is made visible before loading and handed to setGlideImage
                        // along with the image view.
                        progressBarUserRD.visibility = View.VISIBLE
                        setGlideImage(imageUrl, imgUserRD, progressBarUserRD)
                    }
                }
            }, {
                // A failed kid request is only logged, and the header stays blank.
                it.printStackTrace()
            })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops both handlers from reaching the views after the activity is
        // destroyed.
        compositeDisposable.clear()
    }
}
