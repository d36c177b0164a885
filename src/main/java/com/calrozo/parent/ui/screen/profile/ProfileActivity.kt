/*
 * Shows the parent's profile screen and keeps it current by refetching the details through
 * ProfileViewModel on every resume. A successful fetch fills the photo, name, email, phone and
 * kids count. It also stores the planId in preferences and sets the pro label and upgrade label
 * from it. The upgrade label's click handler reads that stored planId, so its choice follows the
 * last stored value. Fetch subscriptions go into a CompositeDisposable that is cleared in
 * onDestroy.
 */
package com.calrozo.parent.ui.screen.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.ui.screen.settings.SettingsActivity
import com.calrozo.parent.utils.ApiList
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.showUpgradeAlertDialog
import com.calrozo.parent.utils.startProgressLoader
import io.reactivex.disposables.CompositeDisposable

class ProfileActivity : BaseActivity() {
    /**
     * Assigned in onCreate, which always runs before onResume starts the first fetch that reads
     * it.
     */
    private lateinit var profileViewModel: ProfileViewModel
    /**
     * Holds the fetch subscriptions so onDestroy can dispose them before their callbacks touch
     * this activity's views.
     */
    private val compositeDisposable = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /*-------------------Google Analytics Screen View Log ---------------------*/
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW, ParametersBuilder().apply {
                param(FirebaseAnalytics.Param.SCREEN_NAME, ProfileActivity::class.java.simpleName)
                param(FirebaseAnalytics.Param.SCREEN_CLASS, ProfileActivity::class.java.simpleName)
            }.bundle
        )
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)

        /*------------Hide system UI---------------*/
        hideSystemUi(this@ProfileActivity)

        findViewById<AppCompatImageView>(R.id.ivBackProfile).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatImageView>(R.id.ivSettings).setOnClickListener {
            startActivity(Intent(this@ProfileActivity, SettingsActivity::class.java))
        }
        findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).setOnClickListener {
            // Because && binds tighter than ||, this reads as a non-null "0" or a non-null "8".
            // Either one opens the premium feature screen. Any other id, or no id, shows the
            // upgrade dialog. A non-numeric stored id makes toInt throw.
            if(MainApp.dataManager.prefManager!!.planId!=null && MainApp.dataManager.prefManager!!.planId!!.toInt()==0 || MainApp.dataManager.prefManager!!.planId!=null && MainApp.dataManager.prefManager!!.planId!!.toInt()==8)
                startActivity(Intent(this@ProfileActivity,PremiumFeatureActivity::class.java))
            else
                showUpgradeAlertDialog("UPGRADE","Need to upgrade to add device")
        }
    }

    override fun getFragmentContainerId(): Int = 0

    override fun getLayoutRes(): Int = R.layout.activity_profile

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every pending fetch and leaves the container usable.
        compositeDisposable.clear()
    }

    /**
     * The loader is dismissed on both the success and error paths. A response whose success is not
     * true leaves the views as they were, with the loader gone and nothing stored.
     */
    private fun fetchProfileDetails() {
        val progresLoader = startProgressLoader()
        compositeDisposable.add(
            profileViewModel.fetchProfileDetails()
                .subscribe({ profileDetailsResponse ->
                    progresLoader.dismiss()
                    if (profileDetailsResponse?.success == true) {
                        profileDetailsResponse?.data?.imageUrl?.let {
                            setGlideImage(
                                this@ProfileActivity,
                                ApiList.IMAGE_PATH + it,
                                findViewById(R.id.imgUserPP),
                                findViewById(R.id.progressBarLoadImage)
                            )
                        }
                        findViewById<AppCompatTextView>(R.id.tvNamePP).text =
                            "Hello " + profileDetailsResponse?.data?.parentName
                        findViewById<AppCompatTextView>(R.id.tvEmailPP).text =
                            profileDetailsResponse?.data?.email
                        // Only index 1 of the split is shown, so parts after a second comma are
                        // dropped. For example, phone "91,9876543210" with country code "+91"
                        // displays "+919876543210".
                        var phone: List<String>? =profileDetailsResponse?.data?.phone?.split(",")
                        // With no comma the whole phone string is appended to the country code,
                        // and a missing phone or code adds nothing.
                        findViewById<AppCompatTextView>(R.id.tvPhonePP).text = if (phone != null && phone.size>1)"${profileDetailsResponse?.data?.countryCode}${phone[1]}" else profileDetailsResponse?.data?.countryCode.orEmpty()+ profileDetailsResponse?.data?.phone.orEmpty()
                        findViewById<AppCompatTextView>(R.id.tvKidsPP).text =
                            profileDetailsResponse?.data?.noOfKids
                        // The id is stored before the branch below so that the click handler
                        // decides with the same value the labels show. A null planId overwrites
                        // any stored id with null.
                        MainApp.dataManager.prefManager!!.planId = profileDetailsResponse?.data?.planId
                        val planID: String? = profileDetailsResponse?.data?.planId
                        // "0" and "8" hide the pro label and enable "Upgrade". "13" shows the pro
                        // label with a disabled "Platinum User" label. Any other id, including
                        // null, shows the pro label with an enabled "Add device".
                        if(planID == "0" || planID == "8") {
                            findViewById<AppCompatTextView>(R.id.tvProLabel).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).text = "Upgrade"
                            findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).isEnabled = true
                        }
                        else {
                            findViewById<AppCompatTextView>(R.id.tvProLabel).visibility = View.VISIBLE
                            if(planID ==  "13") {
                                findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).text = "Platinum User"
                                findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).isEnabled = false


                            }
                            else {
                                findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).text =
                                    "Add device"
                                findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).isEnabled = true
                            }
                        }
                    }
                }, { it ->
                    progresLoader.dismiss()
                    // The error path shows the message in a toast; a throwable with no message
                    // shows the text "null".
                    it.printStackTrace()
                    toastMake(it.message.toString())
                })
        )
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate refreshes the plan and labels each time the user
        // returns from a screen opened from this one.
        fetchProfileDetails()
    }

}
