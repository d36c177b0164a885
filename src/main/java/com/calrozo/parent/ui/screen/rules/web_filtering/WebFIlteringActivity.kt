/*
 * Shows the selected kid's web-filter switch and the list of blocked URLs, and lets the parent
 * toggle the filter or delete entries. Each resume fetches the state from the view model, paints
 * the switch image from buttonStatus, fills the adapter, and shows either the list card or the
 * empty group. A switch tap sends the opposite of isChecked, and a confirmed delete calls
 * deleteWeburl, which refetches everything on success. The fetch, and an update that turns
 * filtering on, can pass an accessibility value to handleAccessibilityPermission, which may open
 * the accessibility settings screen and finish this one.
 */
package com.calrozo.parent.ui.screen.rules.web_filtering

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.accessibility_settings.AccessibilitySettingsActivity
import com.calrozo.parent.ui.screen.add_exception.AddExceptionActivity
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.widgets.ConfirmClearNotifyDialog
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_web_filtering.*

class WebFIlteringActivity : BaseActivity() {

    private lateinit var webFilerViewModel: WebFilteringViewModel
    // Mirrors the last buttonStatus reported by the server and is never flipped by the tap itself,
    // so after a failed update the next tap sends the same value again.
    private var isChecked = false
    private lateinit var blockedUrlAdapter: BlockedUrlAdapter
    // Set by the switch listener just before it is passed to updateWebFilterStatus, so it is
    // always assigned before use.
    private lateinit var webFilterStatus: String

    // Holds the fetch and update subscriptions; the delete request in deleteWeburl is subscribed
    // without being added here.
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun getLayoutRes(): Int = R.layout.activity_web_filtering

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs a screen_view event whose screen name and screen class are both the activity's
        // simple class name.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(
                FirebaseAnalytics.Param.SCREEN_NAME,
                WebFIlteringActivity::class.java.simpleName
            )
            param(
                FirebaseAnalytics.Param.SCREEN_CLASS,
                WebFIlteringActivity::class.java.simpleName
            )
        }

        // Scoped to this activity, so the same view model instance serves every fetch, update and
        // delete made here.
        webFilerViewModel = ViewModelProviders.of(this).get(WebFilteringViewModel::class.java)
        hideSystemUi(this)

        rvBlockList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvBlockList.setHasFixedSize(false)
        blockedUrlAdapter =
            BlockedUrlAdapter()
        rvBlockList.adapter = blockedUrlAdapter

        ivBackWeb.setOnClickListener {
            onBackPressed()
        }

        // For example, with isChecked false the tap sends "1" and with isChecked true it sends
        // "0"; the image changes only after the server answers.
        sbWebFilter.setOnClickListener {
            webFilterStatus = if (!isChecked) {
                "1"
            } else {
                "0"
            }
            updateWebFilterStatus(webFilterStatus)
        }

        clAddException.setOnClickListener {
            startActivity(Intent(this, AddExceptionActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()

        // Refetching on every resume keeps the list and switch current after another screen, such
        // as AddExceptionActivity, was on top.
        fetchWebFilterData()
    }

    private fun fetchWebFilterData() {
        // With no selected kid or no kidId, no loader appears and no request is made.
        SingleTon.kid?.kidId?.let {
            val progressLoader = startProgressLoader(this)
            compositeDisposable.add(
                webFilerViewModel.fetchWebFilterData(it).subscribe({
                    progressLoader.dismiss()
                    if (it?.success == true) {
                        // Only a buttonStatus that parses to 1 checks the switch, for example "1";
                        // null or any other number leaves it unchecked.
                        if (it.data?.buttonStatus != null && Integer.parseInt(it.data?.buttonStatus) == 1
                        ) {
                            isChecked = true
                            sbWebFilter.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.switch_checked
                                )
                            )
                        } else {
                            isChecked = false
                            sbWebFilter.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.switch_unchecked
                                )
                            )
                        }
                        if (this::blockedUrlAdapter.isInitialized) {
                            // A non-empty list is copied into a mutable list for the adapter, and
                            // the delete callback is reassigned on each successful fetch.
                            if (!it.data?.listBlockedUrls.isNullOrEmpty()) {
                                blockedUrlAdapter.setBlockedList(it.data?.listBlockedUrls.orEmpty().toMutableList())
                                // The callback's urlId identifies the row to delete; its second
                                // argument is ignored.
                                blockedUrlAdapter.cancelClick = { urlId, _ ->

                                    val confirmClearDialog = ConfirmClearNotifyDialog(context)
                                        .setHeadText("Are you sure, you want to delete this item?")

                                    confirmClearDialog.apply {
                                        // Styles the confirm dialog's window with no title bar, a
                                        // transparent background, wrap-content size and centre
                                        // gravity.
                                        window?.requestFeature(Window.FEATURE_NO_TITLE)
                                        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                        window?.setLayout(
                                            WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT
                                        )
                                        val params = window?.attributes
                                        params?.gravity = Gravity.CENTER

                                        params?.let {
                                            // ANDing with the inverted flag clears only the
                                            // dim-behind bit, so the screen behind the dialog is
                                            // not darkened while other flags stay as they were.
                                            it.flags = it.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                                        }
                                        window?.attributes = params

                                        // The listener given to the dialog deletes this row by its
                                        // urlId.
                                        setOnClickListener {
                                            deleteWeburl(urlId)
                                        }

                                        show()
                                    }
                                }
                                blockedUrlAdapter.notifyDataSetChanged()
                                // GONE removes the empty-state group from layout, while the list
                                // card only toggles between VISIBLE and INVISIBLE, so it keeps its
                                // space.
                                groupNoExceptions.visibility = View.GONE
                                mcvBody.visibility = View.VISIBLE
                            } else {
                                groupNoExceptions.visibility = View.VISIBLE
                                mcvBody.visibility = View.INVISIBLE
                            }
                        }
                        // Checked after the list is drawn and only on a successful response; a
                        // null value skips it.
                        it?.data?.accessibility_permission?.let { permission ->
                            handleAccessibilityPermission(
                                permission
                            )
                        }
                    } else {
                        // An unsuccessful response shows the empty state but leaves the switch and
                        // isChecked as they were.
                        groupNoExceptions.visibility = View.VISIBLE
                        mcvBody.visibility = View.INVISIBLE
                    }
                }, {
                    // A failed request is treated like an empty list after the stack trace is
                    // printed.
                    progressLoader.dismiss()
                    it.printStackTrace()
                    groupNoExceptions.visibility = View.VISIBLE
                    mcvBody.visibility = View.INVISIBLE
                })
            )
        }
    }

    // On success the whole screen is refetched, not just the one row; an unsuccessful response
    // shows the server's message, and a null response only dismisses the loader.
    private fun deleteWeburl(webId: String?) {
        val progressLoader = startProgressLoader(this)
        webId?.let {
            webFilerViewModel.cancelblockedUrl(it).subscribe({ response->
                progressLoader.dismiss()
                if (response!=null) {
                    if (response.success){
                        fetchWebFilterData()
                    }else{
                        showToast(this,response.message)
                    }
                }
            },{
                progressLoader.dismiss()
                showToast(this)
            })
        }
    }

    // Sends the requested status, then repaints the switch from the buttonStatus in the response
    // rather than from the value sent.
    private fun updateWebFilterStatus(webFilterStatus: String) {
        SingleTon.kid?.kidId?.let { kidId ->
            val progressLoader = startProgressLoader(this)
            compositeDisposable.add(
                webFilerViewModel.updateWebFilterStatus(
                    kidId,
                    webFilterStatus
                )
                    .subscribe({
                        progressLoader.dismiss()
                        if (it?.success == true) {
                            // A successful response without a buttonStatus leaves the switch and
                            // isChecked unchanged.
                            if (it?.data?.buttonStatus.isNullOrBlank()) return@subscribe

                            if (it?.data?.buttonStatus != null && Integer.parseInt(it?.data?.buttonStatus) == 1) {
                                isChecked = true
                                sbWebFilter.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.switch_checked
                                    )
                                )
                                // The accessibility value is only handled when filtering comes
                                // back as on; turning it off never opens the settings screen.
                                it?.data?.accessibility_permission?.let { permission ->
                                    handleAccessibilityPermission(
                                        permission
                                    )
                                }
                            } else {
                                isChecked = false
                                sbWebFilter.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.switch_unchecked
                                    )
                                )
                            }
                        }
                    }, {
                        // On error only the loader is dismissed, so the switch keeps its previous
                        // state.
                        progressLoader.dismiss()
                        it.printStackTrace()
                    })
            )
        }
    }

    // "1" does nothing, while "2" and an empty string both record in preferences that
    // accessibility was shown and then open the settings screen; any other value is ignored.
    private fun handleAccessibilityPermission(response: String) {
        when (response) {
            "1" -> {
            }
            "2" -> {
                MainApp.dataManager.prefManager.setAccessibilityShown(true)
                showAccessibilityDialog()
            }
            "" -> {
                MainApp.dataManager.prefManager.setAccessibilityShown(true)
                showAccessibilityDialog()
            }
        }
    }

    private fun showAccessibilityDialog() {
        // CLEAR_TOP and CLEAR_TASK are set on the intent that opens the accessibility settings
        // screen.
        startActivity(
            Intent(
                this,
                AccessibilitySettingsActivity::class.java
            ).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        )
        // Finishing here means pressing back from the settings screen does not return to this
        // activity.
        finish()
    }
}
