/*
 * Shows one card per kid with a photo, name, age and a nested list of that kid's devices. Each
 * bind builds a fresh KidDeviceAdapter over the kid's own device list. It forwards that adapter's
 * delete callback to this adapter's deleteDevice, adding the kid id and row position. The lists
 * are shared, so removeItemFromList changes what the nested list shows.
 */
package com.calrozo.parent.ui.screen.devices

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.Device
import com.calrozo.parent.pojo.Kid
import com.calrozo.parent.utils.Utilities
import com.calrozo.parent.utils.getKidImageUrl
import com.calrozo.parent.utils.setGlideImage
import kotlinx.android.synthetic.main.holder_kid_item.view.*

class KidAdapter(val kidList: MutableList<Kid>) : RecyclerView.Adapter<KidAdapter.ViewHolder>() {
    // If this is left unassigned, delete taps are dropped, because the forwarding callback checks
    // isInitialized first.
    lateinit var deleteDevice: (device: Device, kidId: String, parentAdapterpos: Int) -> Unit
    //gives a kids view of his/her added devices
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(kid: Kid,kidPos:Int) {
            val image: String? = getKidImageUrl(
                itemView.context,
                "SMK_" + kid.kidName.capitalize() + "_" + MainApp.dataManager.prefManager.getParentId(),
                kid.kidId
            )
            // TextUtils.isEmpty is true for null as well, so a null or empty URL gets the default
            // avatar with the loader hidden; otherwise Glide loads the image into the view.
            if (TextUtils.isEmpty(image)) {
                itemView.ivKidImage.setImageResource(R.drawable.default_user)
                itemView.progressBarLoader.visibility = View.GONE
            } else if (image != null) {
                setGlideImage(itemView.context, image, itemView.ivKidImage, itemView.progressBarLoader)
            }

            itemView.tvKidName.text = kid.kidName.capitalize()
            itemView.tvKidAge.text = "${kid.age} Yrs"


            // The layout manager and adapter are replaced on every bind, including when a recycled
            // holder is reused for another kid.
            itemView.rvDevices.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            itemView.rvDevices.setHasFixedSize(false)

            if(kid.allDevices.size>0){
                itemView.rvDevices.visibility=View.VISIBLE
                itemView.tvNoDeviceAdded.visibility=View.GONE
            }else{
                // INVISIBLE, not GONE, keeps the list's space in the layout while the empty
                // message shows.
                itemView.rvDevices.visibility=View.INVISIBLE
                itemView.tvNoDeviceAdded.visibility=View.VISIBLE
            }
            val allDevicesAdapter = KidDeviceAdapter(kid.allDevices)

            // kidPos is the position at bind time, and it is captured here for the delete
            // callback.
            allDevicesAdapter.deleteDevice={
                if(this@KidAdapter::deleteDevice.isInitialized){
                    deleteDevice(it,kid.kidId,kidPos)
                }
            }
            // a rebound holder already carries its decoration
            if (itemView.rvDevices.itemDecorationCount == 0) {
                itemView.rvDevices.addItemDecoration(Utilities.getItemDecorator(itemView.context, R.dimen._30dp))
            }
            itemView.rvDevices.adapter = allDevicesAdapter
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.holder_kid_item, parent, false)
        return ViewHolder(v)
    }


    override fun getItemCount(): Int {
        return kidList.size
    }

    override fun onBindViewHolder(holder: KidAdapter.ViewHolder, position: Int) {
        val item = kidList[position]
        holder.bindItems(item,position)

    }

    fun removeItemFromList(device: Device, kidPosition: Int) {
        // Removes the device by equals from the kid's list. An out-of-range kidPosition throws,
        // and no notify call is made here.
        kidList[kidPosition].allDevices.remove(device)
    }


}
