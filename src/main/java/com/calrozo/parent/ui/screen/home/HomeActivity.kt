/*
 * Loads the parent's kids and their devices from the home request on each resume. They are shown
 * in two RecyclerViews whose adapters are built once over the kids and kidsDevices lists. Those
 * lists are filled in place, so a refresh is only clear, addAll and notifyDataSetChanged. Device
 * pause or resume, kid deletion and the push-token upload all send the same bearer and login-id
 * headers. The header's name and picture come from a separate profile request, also on each
 * resume. All requests share one CompositeDisposable cleared in onDestroy.
 */
package com.calrozo.parent.ui.screen.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.pojo.Device
import com.calrozo.parent.pojo.Kid
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.add_kid.AddKidActivity
import com.calrozo.parent.ui.screen.delete_kid.DeleteKidActivity
import com.calrozo.parent.ui.screen.delete_kid.DeleteKidViewModel
import com.calrozo.parent.ui.screen.devices.DevicesActivity
import com.calrozo.parent.ui.screen.home.adapter.children.ChildrensAdapter
import com.calrozo.parent.ui.screen.home.adapter.device.DevicesAdapter
import com.calrozo.parent.ui.screen.home.navigation.NavigationViewModel
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.ui.screen.profile.ProfileActivity
import com.calrozo.parent.ui.screen.settings.SettingsActivity
import com.calrozo.parent.utils.ApiList
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.getConvertDate
import com.calrozo.parent.utils.getUnusedDeviceCount
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.tokenMismatchDialog
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * The parent's kids, one card each (ChildrensAdapter), and a device row per kid (DevicesAdapter),
 * read from the home request. The kids and their devices are kept by the same index, as both
 * adapters read them. The header shows the parent's name and picture.
 */
class HomeActivity : BaseActivity() {

    /**
     * Typed as DeleteKidViewModel; only its deleteChild is used on this screen.
     */
    private lateinit var homeViewModel: DeleteKidViewModel
    private lateinit var navigationViewModel: NavigationViewModel
    private val compositeDisposable = CompositeDisposable()
    /**
     * Kept parallel to kidsDevices: the device at an index belongs to the kid at the same index,
     * which deleteChild relies on.
     */
    private val kids = ArrayList<Kid>()
    private val kidsDevices = ArrayList<Device>()
    /**
     * Read on each use rather than stored, so it follows whatever prefManager MainApp.dataManager
     * holds at that moment.
     */
    private val prefManager get() = MainApp.dataManager.prefManager

    override fun getLayoutRes(): Int = R.layout.activity_home

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeViewModel = ViewModelProviders.of(this).get(DeleteKidViewModel::class.java)
        navigationViewModel = ViewModelProviders.of(this).get(NavigationViewModel::class.java)
        // The adapters are given these list objects once; later updates change the lists' contents
        // and never swap the objects.
        findViewById<RecyclerView>(R.id.rvChildren).adapter = ChildrensAdapter(kids, kidsDevices, this)
        findViewById<RecyclerView>(R.id.rvDevices).adapter = DevicesAdapter(kidsDevices).apply {
            setItemClick(object : DevicesAdapter.ItemClickListener {
                override fun onItemClicked(device: Device, status: String) = playPauseDevice(device, status)
            })
        }
        // Each button opens its screen with a plain intent and no extras.
        mapOf(
            R.id.mbAddKid to AddKidActivity::class.java,
            R.id.mbDeleteKids to DeleteKidActivity::class.java,
            R.id.mbProfile to ProfileActivity::class.java,
            R.id.mbSettings to SettingsActivity::class.java,
            R.id.mbPremium to PremiumFeatureActivity::class.java,
            R.id.mbDevices to DevicesActivity::class.java
        ).forEach { (id, screen) ->
            findViewById<MaterialButton>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
        findViewById<MaterialButton>(R.id.mbAddDevice).setOnClickListener {
            // Runs under this screen's disposables, so it is disposed with them in onDestroy.
            getUnusedDeviceCount(compositeDisposable)
        }
        // Sent once per creation of the screen, not on every resume.
        updateDeviceToken()
    }

    override fun onResume() {
        super.onResume()
        // Both reads run on every resume, so returning from adding, deleting or editing shows
        // fresh data.
        fetchHomeData()
        fetchProfileDetails()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    /**
     * Entries are added only for stored values; with no token saved, the map simply has no bearer
     * entry.
     */
    private fun headers() = HashMap<String, Any>().apply {
        prefManager.parentBearerToken?.let { put(Constants.BEARER, it) }
        prefManager.parentId?.let { put(Constants.LOGIN_ID, it) }
    }

    private fun fetchHomeData() {
        val query = HashMap<String, Any>()
        prefManager.parentId?.let { query[Constants.PARENT] = it }
        // Today's date, in yyyy-MM-dd form, is sent with the parent id.
        query[Constants.DATE] = getConvertDate(Date(), "yyyy-MM-dd")
        compositeDisposable.add(MainApp.dataManager.networkingService.homeModel!!.getHomeData(query, headers())
            .subscribe({ response ->
                if (response.success == true) {
                    // Cleared and refilled rather than replaced, so the adapters keep reading the
                    // same lists.
                    kids.clear()
                    kids.addAll(response.data.kids)
                    kidsDevices.clear()
                    kidsDevices.addAll(response.data.kidsDevices)
                    // Add kid holds the parent to the number of kids set for the account.
                    prefManager.noOfkidsAdded = kids.size
                    findViewById<RecyclerView>(R.id.rvChildren).adapter?.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.rvDevices).adapter?.notifyDataSetChanged()
                } else {
                    // A refused reply means the stored token is no longer taken, as on the chore timeline.
                    response.message?.let { tokenMismatchDialog(it) }
                }
            }, {
                // A network error only prints the trace and leaves the last shown lists in place.
                it.printStackTrace()
            }))
    }

    private fun fetchProfileDetails() {
        compositeDisposable.add(navigationViewModel.fetchProfileDetails()
            .subscribe({ response ->
                if (response.success == true) {
                    findViewById<AppCompatTextView>(R.id.tvParentName).text = response.data.parentName
                    // An empty or missing url keeps whatever picture the view already has.
                    if (!TextUtils.isEmpty(response.data.imageUrl)) {
                        setGlideImage(ApiList.IMAGE_PATH + response.data.imageUrl, findViewById<CircleImageView>(R.id.ivParent), null)
                    }
                }
            }, {
                it.printStackTrace()
            }))
    }

    /** Sends the push token that MyFirebaseMessagingService stored, so the parent's pushes reach this device. */
    private fun updateDeviceToken() {
        // Nothing is sent until a token has been stored.
        val token = prefManager.deviceToken ?: return
        // The device type is always sent as "android".
        val query = hashMapOf<String, Any>(Constants.DEVICE_TOKEN to token, Constants.DEVICE__TYPE to "android")
        compositeDisposable.add(MainApp.dataManager.networkingService.homeModel!!.updateDeviceToken(query, headers())
            .subscribe({}, { it.printStackTrace() }))
    }

    /** Pauses or resumes the device; the list is read again, so it shows the mode the server keeps. */
    private fun playPauseDevice(device: Device, status: String) {
        val body = hashMapOf<String, Any>(Constants.DEVICE_ID to device.deviceId, Constants.DEVICE_MODE to status)
        compositeDisposable.add(MainApp.dataManager.networkingService.deviceModel!!.playPauseDevice(body, headers())
            .subscribe({ response ->
                if (response.success != true) response.message?.let { toastMake(it) }
                // Refetched after success and refusal alike, so a toggle the server refused goes
                // back to the stored mode.
                fetchHomeData()
            }, {
                it.printStackTrace()
            }))
    }

    /**
     * Deletes the kid at this position of the list, with the IMEI of the device at the same
     * position, and takes both out of the list when the server agrees.
     */
    fun deleteChild(kidId: String, position: Int) {
        // With no device at this index, the IMEI is sent as an empty string.
        val imei = kidsDevices.getOrNull(position)?.deviceImei ?: ""
        compositeDisposable.add(homeViewModel.deleteChild(kidId, imei)
            .subscribe({ response ->
                if (response.success == true) {
                    // The list may have been refetched between the tap and the reply, so the kid
                    // is removed locally only if it still sits at that index. For example,
                    // position 2 in a list now holding two kids removes nothing. The device at
                    // that index is removed too, when there is one.
                    if (position < kids.size && kids[position].kidId == kidId) {
                        kids.removeAt(position)
                        if (position < kidsDevices.size) kidsDevices.removeAt(position)
                    }
                    // The deleted kid can no longer be the selected one.
                    if (SingleTon.kid?.kidId == kidId) {
                        SingleTon.kid = null
                        // The selected-kid index goes back to the first entry.
                        prefManager.currentPositionChild = 0
                    }
                    // Kept equal to the shown count, as in fetchHomeData.
                    prefManager.noOfkidsAdded = kids.size
                    findViewById<RecyclerView>(R.id.rvChildren).adapter?.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.rvDevices).adapter?.notifyDataSetChanged()
                } else {
                    response.message?.let { toastMake(it) }
                }
            }, {
                it.printStackTrace()
            }))
    }
}
