package com.calrozo.parent.ui.screen.home

import android.content.Intent
import android.os.Bundle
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
import com.calrozo.parent.ui.screen.home.adapter.children.ChildrensAdapter
import com.calrozo.parent.utils.getConvertDate
import com.calrozo.parent.utils.getUnusedDeviceCount
import com.google.android.material.button.MaterialButton
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * The parent's kids, one card each (ChildrensAdapter), read from the parent home request. The
 * kids and their devices are kept by the same index, as the adapter reads them.
 */
class HomeActivity : BaseActivity() {

    private lateinit var homeViewModel: DeleteKidViewModel
    private val compositeDisposable = CompositeDisposable()
    private val kids = ArrayList<Kid>()
    private val kidsDevices = ArrayList<Device>()

    override fun getLayoutRes(): Int = R.layout.activity_home

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeViewModel = ViewModelProviders.of(this).get(DeleteKidViewModel::class.java)
        findViewById<RecyclerView>(R.id.rvChildren).adapter = ChildrensAdapter(kids, kidsDevices, this)
        findViewById<MaterialButton>(R.id.mbAddKid).setOnClickListener {
            startActivity(Intent(this, AddKidActivity::class.java))
        }
        findViewById<MaterialButton>(R.id.mbAddDevice).setOnClickListener {
            getUnusedDeviceCount(compositeDisposable)
        }
        findViewById<MaterialButton>(R.id.mbDeleteKids).setOnClickListener {
            startActivity(Intent(this, DeleteKidActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        fetchKids()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    private fun fetchKids() {
        compositeDisposable.add(homeViewModel.getKidData(getConvertDate(Date(), "yyyy-MM-dd"))
            .subscribe({ response ->
                if (response.success == true) {
                    kids.clear()
                    kids.addAll(response.data.kids)
                    kidsDevices.clear()
                    kidsDevices.addAll(response.data.kidsDevices)
                    findViewById<RecyclerView>(R.id.rvChildren).adapter?.notifyDataSetChanged()
                } else {
                    response.message?.let { toastMake(it) }
                }
            }, {
                it.printStackTrace()
            }))
    }

    /**
     * Deletes the kid at this position of the list, with the IMEI of the device at the same
     * position, and takes both out of the list when the server agrees.
     */
    fun deleteChild(kidId: String, position: Int) {
        val imei = kidsDevices.getOrNull(position)?.deviceImei ?: ""
        compositeDisposable.add(homeViewModel.deleteChild(kidId, imei)
            .subscribe({ response ->
                if (response.success == true) {
                    if (position < kids.size && kids[position].kidId == kidId) {
                        kids.removeAt(position)
                        if (position < kidsDevices.size) kidsDevices.removeAt(position)
                    }
                    // The deleted kid can no longer be the selected one.
                    if (SingleTon.kid?.kidId == kidId) {
                        SingleTon.kid = null
                        MainApp.dataManager.prefManager.currentPositionChild = 0
                    }
                    findViewById<RecyclerView>(R.id.rvChildren).adapter?.notifyDataSetChanged()
                } else {
                    response.message?.let { toastMake(it) }
                }
            }, {
                it.printStackTrace()
            }))
    }
}
