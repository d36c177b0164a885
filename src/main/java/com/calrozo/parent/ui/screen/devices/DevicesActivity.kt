/*
 * The device list is fetched once on creation and fills the shared kids list that KidAdapter draws
 * from. The adapter reports a delete through the deleteDevice callback with the device, its kid's
 * id and the kid's row. Each request builds its query and headers afresh from the stored parent id
 * and token, and onDestroy clears every pending request.
 */
package com.calrozo.parent.ui.screen.devices

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.Device
import com.calrozo.parent.pojo.Kid
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.utils.Constants
import io.reactivex.disposables.CompositeDisposable

/**
 * The parent's kids, each with the devices added for it (KidAdapter), from the devices request.
 * A device is removed from the server first and then from its kid's list.
 */
class DevicesActivity : BaseActivity() {

    private val compositeDisposable = CompositeDisposable()
    private val kids = ArrayList<Kid>()
    /**
     * The adapter holds this same list object, so fetchDevices changes it in place instead of
     * replacing it.
     */
    private val kidAdapter = KidAdapter(kids)
    /**
     * Being a getter, this reads the current data manager's preferences on each use rather than
     * keeping one copy.
     */
    private val prefManager get() = MainApp.dataManager.prefManager

    override fun getLayoutRes(): Int = R.layout.activity_devices

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatImageView>(R.id.ivBackDevices).setOnClickListener { onBackPressed() }
        // The callback is set before the adapter is attached, so any delete the adapter reports
        // has a handler.
        kidAdapter.deleteDevice = { device, kidId, kidPos -> deleteDevice(device, kidId, kidPos) }
        findViewById<RecyclerView>(R.id.rvKids).adapter = kidAdapter
        fetchDevices()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    /**
     * With no stored parent id the query is sent without USER_ID.
     */
    private fun query() = HashMap<String, Any>().apply { prefManager.parentId?.let { put(Constants.USER_ID, it) } }

    private fun headers() = HashMap<String, Any>().apply {
        prefManager.parentBearerToken?.let { put(Constants.BEARER, it) }
        prefManager.parentId?.let { put(Constants.LOGIN_ID, it) }
    }

    private fun fetchDevices() {
        // The !! throws if the networking service has no deviceModel yet.
        compositeDisposable.add(MainApp.dataManager.networkingService.deviceModel!!.fetchDevicesList(query(), headers())
            .subscribe({ response ->
                if (response.success == true) {
                    // Clearing before adding makes a reload replace the list rather than append
                    // duplicates.
                    kids.clear()
                    kids.addAll(response.data)
                    kidAdapter.notifyDataSetChanged()
                } else {
                    response.message?.let { toastMake(it) }
                }
            }, {
                it.printStackTrace()
            }))
    }

    private fun deleteDevice(device: Device, kidId: String, kidPos: Int) {
        val query = query().apply {
            put(Constants.DEVICE_ID, device.deviceId)
            put(Constants.KID_ID, kidId)
        }
        compositeDisposable.add(MainApp.dataManager.networkingService.deviceModel!!.deleteKidDevice(query, headers())
            .subscribe({ response ->
                if (response.success == true) {
                    // The device leaves the list only after the server confirms. notifyItemChanged
                    // then re-binds the kid's row at kidPos so that its nested device list
                    // redraws.
                    kidAdapter.removeItemFromList(device, kidPos)
                    kidAdapter.notifyItemChanged(kidPos)
                }
                // The server's message is shown after both successful and failed deletes.
                response.message?.let { toastMake(it) }
            }, {
                // A network error is only logged, and the device stays in the list.
                it.printStackTrace()
            }))
    }
}
