/*
 * Lists one kid's devices by name and turns a tap on a row's ivActive view into a delete request
 * through deleteDevice. A device whose deviceStatus parses to 1 first gets a centred
 * ConfirmationDialog, and deleteDevice runs only when that dialog reports a click. Any other
 * status deletes at once. The stored ItemClickListener is passed to each bind.
 */
package com.calrozo.parent.ui.screen.devices

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Device
import com.calrozo.parent.widgets.ConfirmationDialog
import kotlinx.android.synthetic.main.holder_device_item.view.*

class KidDeviceAdapter(val deviceslist: MutableList<Device>) : RecyclerView.Adapter<KidDeviceAdapter.ViewHolder>() {
    // KidAdapter assigns this. Every call site checks isInitialized, so if it is unset, a tap does
    // nothing.
    lateinit var deleteDevice: (device: Device) -> Unit

    private var itemOnClick: ItemClickListener? = null

    fun getItemOnClick(): ItemClickListener? {
        return itemOnClick
    }

    fun setItemOnClick(itemOnClick: ItemClickListener?) {
        this.itemOnClick = itemOnClick
    }

    //initialize the click listener
    fun setItemClick(itemOnClick: ItemClickListener) {
        this.itemOnClick = itemOnClick
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
                device: Device,
                itemOnClick: ItemClickListener?
        ) {
            // Only the first letter changes, so "tablet" shows as "Tablet".
            itemView.tvDevice.text =device.deviceName.capitalize()
            itemView.ivActive.setOnClickListener {
                //mean its the existing device. ask to confirmation before delete
                if (device.deviceStatus.toInt() == 1) {
                    val dialog = ConfirmationDialog(itemView.context).setBtnText("Yes").setType("device_remove").setBtnYesColor(
                            R.color.red
                    ).setHeadText("Your kid is already logged in to this device. Do you still want to delete it?")
                    dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
                    // A transparent background with a WRAP_CONTENT size leaves the look and size
                    // to the dialog's own layout.
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    val wlp = dialog.window?.attributes
                    wlp?.gravity = Gravity.CENTER
                    // ANDing the current flags with the inverse of FLAG_DIM_BEHIND clears only
                    // that bit, so the screen behind stays undimmed and the other flags are kept.
                    wlp?.flags = wlp?.flags!! and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                    dialog.window?.attributes = wlp
                    dialog.setOnClickListener(object : ConfirmationDialog.OnClickListener {
                        // The string argument is not read, so any click the dialog reports deletes
                        // the device and then dismisses the dialog.
                        override fun onClick(toString: String) {
                            if (this@KidDeviceAdapter::deleteDevice.isInitialized) deleteDevice(device)
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                }
                else {
                    // Devices with any other status are removed with no confirmation.
                    if (this@KidDeviceAdapter::deleteDevice.isInitialized) {
                        deleteDevice(device)
                    }

                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidDeviceAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.holder_device_item, parent, false)
        return ViewHolder(v)
    }


    override fun getItemCount(): Int {
        return deviceslist.size
    }

    // The listener stored at bind time is used, so a later setItemOnClick reaches only rows bound
    // after it.
    override fun onBindViewHolder(holder: KidDeviceAdapter.ViewHolder, position: Int) {
        val item = deviceslist[position]
        holder.bindItems(item, itemOnClick)
    }

    interface ItemClickListener {
        fun onItemClicked(device: Device,status:String)
    }

}
