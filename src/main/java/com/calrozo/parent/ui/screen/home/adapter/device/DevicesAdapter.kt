/*
 * Binds a list of Device items to rows inflated from holder_devices, each showing a kid's avatar,
 * name, device name and a play/pause toggle with a status label. The adapter holds the list and an
 * optional listener set through setItemClick. onBindViewHolder hands that listener to bindItems on
 * every bind, so a listener set later reaches a row only when that row is rebound. A toggle change
 * reports the device and a requested status string to the listener; the adapter itself never
 * changes deviceMode.
 */
package com.calrozo.parent.ui.screen.home.adapter.device

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.Device
import com.calrozo.parent.utils.getKidImageUrl
import com.calrozo.parent.utils.setGlideImage

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list is read by position in onBindViewHolder and by size in getItemCount, so any change to
 * it must be followed by a RecyclerView notify call before rows reflect it.
 */
class DevicesAdapter (val deviceslist: List<Device>) : RecyclerView.Adapter<DevicesAdapter.ViewHolder>() {

    /**
     * Stays null until setItemClick or a direct assignment; rows bound while it is null get a
     * toggle listener that does nothing, because each call goes through ?.
     */
    var itemOnClick: ItemClickListener? = null
    interface ItemClickListener {
        /**
         * status is the mode being requested, either "resume" or "pause", as chosen in bindItems.
         */
        fun onItemClicked(device: Device,status:String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_devices, parent, false)
        return ViewHolder(view)
    }

    /**
     * Rows already on screen keep the listener captured at their last bind until they are bound
     * again.
     */
    fun setItemClick(itemOnClick: ItemClickListener){
        this.itemOnClick=itemOnClick
    }

    //this method returns the number of items we have added
    override fun getItemCount(): Int {
        return deviceslist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(deviceslist[position], itemOnClick)
    }

    //the class holds the views of one device row
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every view's state is set on each call because holders are reused for different devices.
         */
        fun bindItems(device: Device,itemOnClick: ItemClickListener?) {
            // An empty mode hides the label and toggle; a mode shows the label again, as a recycled
            // row may have hidden it.
            if (TextUtils.isEmpty(device.deviceMode)){
                itemView.findViewById<AppCompatTextView>(R.id.tvPlayLabel).visibility=View.GONE
                // The toggle's visibility set here is overridden further down, where the deviceId
                // check sets it in both branches.
                itemView.findViewById<AppCompatCheckBox>(R.id.ivPlayPause).visibility=View.GONE
            }
            else{
                itemView.findViewById<AppCompatTextView>(R.id.tvPlayLabel).visibility=View.VISIBLE
                // Checked means deviceMode is "resume", which the label below shows as paused. The
                // recycled row's listener goes first, so setting the state sends nothing.
                itemView.findViewById<AppCompatCheckBox>(R.id.ivPlayPause).setOnCheckedChangeListener(null)
                // Example: deviceMode "resume" gives a checked box with the pause text and
                // colours, while "pause" gives an unchecked box with "SM is active".
                itemView.findViewById<AppCompatCheckBox>(R.id.ivPlayPause).isChecked=TextUtils.equals(device.deviceMode,"resume")
                if (TextUtils.equals(device.deviceMode,"resume")){
                    itemView.findViewById<AppCompatTextView>(R.id.tvPlayLabel).text="SM is paused press play to activate"
                    itemView.findViewById<AppCompatTextView>(R.id.tvPlayLabel).setTextColor(itemView.resources.getColor(R.color.pause_text))
                    itemView.findViewById<AppCompatTextView>(R.id.tvPlayLabel).backgroundTintList=ColorStateList.valueOf(itemView.resources.getColor(R.color.pause_tint))
                }
                else{
                    itemView.findViewById<AppCompatTextView>(R.id.tvPlayLabel).text="SM is active"
                    itemView.findViewById<AppCompatTextView>(R.id.tvPlayLabel).setTextColor(itemView.resources.getColor(R.color.play_text))
                    itemView.findViewById<AppCompatTextView>(R.id.tvPlayLabel).backgroundTintList=ColorStateList.valueOf(itemView.resources.getColor(R.color.play_tint))
                }
            }

            // The key is "SMK_" + kidName + "_" + parentId, so kid "amy" with parent 7 gives
            // "SMK_amy_7", looked up together with fkKidId. A null result skips loading here.
            itemView.context.getKidImageUrl("SMK_"+device.kidName+"_"+ (MainApp.dataManager.prefManager.parentId), device.fkKidId)?.let {
                setGlideImage(
                    itemView.context,
                    it,
                    itemView.findViewById<CircleImageView>(R.id.ivUser),
                    itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBarLoadDevice)
                )
            }
            // The same key is looked up again. An empty or null URL sets default_user and hides
            // the loading bar, so a recycled row does not keep another kid's picture.
            val url = itemView.context.getKidImageUrl("SMK_"+device.kidName+"_"+ (MainApp.dataManager.prefManager.parentId), device.fkKidId)
            if (TextUtils.isEmpty(url)) {
                itemView.findViewById<CircleImageView>(R.id.ivUser)
                    .setImageResource(R.drawable.default_user)
                itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBarLoadDevice).visibility = View.GONE
            } else {
                url?.let {
                    setGlideImage(
                        itemView.context,
                        it,
                        itemView.findViewById<CircleImageView>(R.id.ivUser),
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBarLoadDevice)
                    )
                }
            }
            // capitalize only uppercases the first character, so "amy" becomes "Amy's Device".
            itemView.findViewById<AppCompatTextView>(R.id.tvName).text= device.kidName.capitalize()+"'s Device"
            // An empty deviceId shows the add prompt and hides the toggle whatever the mode is.
            // Otherwise the toggle is shown even when deviceMode is empty.
            if (TextUtils.isEmpty(device.deviceId)){
                itemView.findViewById<AppCompatTextView>(R.id.tvDeviceName).text="Add your kids device"
                itemView.findViewById<AppCompatCheckBox>(R.id.ivPlayPause).visibility=View.GONE
            }
            else{
                itemView.findViewById<AppCompatTextView>(R.id.tvDeviceName).text= device.deviceName
                itemView.findViewById<AppCompatCheckBox>(R.id.ivPlayPause).visibility=View.VISIBLE
            }
            // The listener is set after isChecked was assigned above, so that assignment does not
            // fire it. The sent status comes from deviceMode, not from the new checked state:
            // "pause" sends "resume", anything else sends "pause".
            itemView.findViewById<AppCompatCheckBox>(R.id.ivPlayPause).setOnCheckedChangeListener { _, _ ->
                if (TextUtils.equals(device.deviceMode,"pause")){
                    // The lambda captures this bind's device and listener. The label text and
                    // colours are not changed by a tap and only update when the row is rebound
                    // with new data.
                    itemOnClick?.onItemClicked(device,"resume")
                }
                else{
                    itemOnClick?.onItemClicked(device,"pause")
                }
            }

        }
    }
}
