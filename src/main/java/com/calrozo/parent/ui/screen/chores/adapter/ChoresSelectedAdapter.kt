/*
 * Shows chores as list rows, each with a circle-cropped image, title, place, duration and a
 * checkbox, and keeps a running selection of the chosen chores. Rows are bound only after
 * setSetOnClick has registered a SetOnChecked listener. Each checkbox takes its tick from the
 * selection list by chore_id. Toggling it adds or removes a copy of that chore and hands the whole
 * list to the listener.
 */
package com.calrozo.parent.ui.screen.chores.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrozo.parent.R
import com.calrozo.parent.pojo.AddChores_Selected
import com.calrozo.parent.utils.ApiList

/**
 * choreslist is what getItemCount and onBindViewHolder read; the selection lives separately in
 * list.
 */
class ChoresSelectedAdapter(var choreslist: List<AddChores_Selected>) :
    RecyclerView.Adapter<ChoresSelectedAdapter.ViewHolder>() {


    /**
     * Stays null until setSetOnClick; while null, onBindViewHolder binds nothing, so rows keep the
     * layout's defaults.
     */
    private var setOnChecked: SetOnChecked? = null
    var firstTime: Int = 1
    /**
     * Every row shares this one list, because ViewHolder is an inner class, and the listener
     * receives this same object.
     */
    var list: MutableList<AddChores_Selected> = mutableListOf()



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.holder_chores_selected,
            parent,
            false
        )
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return choreslist.size
    }

    /**
     * Swaps only the reference that the count and binding read.
     */
    fun setChoreList(choreslist: List<AddChores_Selected>) {
        this.choreslist = choreslist
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        setOnChecked?.let {
            holder.bindItems(choreslist[position], it)
        }
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindItems(chore: AddChores_Selected, setOnChecked: SetOnChecked) {
            // The URL is ApiList.IMAGE_PATH followed directly by chore.image, with no separator
            // added here.
            Glide.with(itemView)
                .load(ApiList.IMAGE_PATH + chore.image)
                .apply(RequestOptions.circleCropTransform())
                .into(itemView.findViewById(R.id.iv_image_create) as AppCompatImageView)
            (itemView.findViewById(R.id.tv_title) as AppCompatTextView).text =chore.name
            (itemView.findViewById(R.id.tv_place) as AppCompatTextView).text =chore.type
            (itemView.findViewById(R.id.tv_time) as AppCompatTextView).text =chore.time + " mins"

            var checkbox = itemView.findViewById(R.id.cb_selected) as AppCompatCheckBox
            // The tick is set from the selection before the new listener, so the old one isn't told.
            checkbox.setOnCheckedChangeListener(null)
            // A row recycled for another chore takes that chore's state; it is ticked only if some
            // selected entry has the same chore_id.
            checkbox.isChecked = list.any { it.chore_id == chore.chore_id }

            // Add or remove a copy of this chore in the shared selection list
            checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                val copy = AddChores_Selected(
                    chore.chore_id,
                    chore.image,
                    chore.name,
                    chore.desc,
                    chore.time,
                    chore.typeId,
                    chore.type,
                    chore.slot_id,
                    chore.frequency,
                    chore.screen_time,
                    chore.auto_approve,
                    chore.is_device_access_required,
                    chore.createdAt,
                    chore.updatedAt,
                    ""
                )

                    if (isChecked) {
                        list.add(copy)
                    } else if (!isChecked) {
                        // The copy is a new object, so removal finds the earlier entry only
                        // through AddChores_Selected.equals.
                        list.remove(copy)
                    }

                // Called after the list has changed, for both ticking and unticking.
                setOnChecked.onChecked(list, isChecked)
            }

        }
    }


    /**
     * Rows bound before this call stay empty until they are bound again.
     */
    public fun setSetOnClick(setOnChecked: SetOnChecked) {
        this.setOnChecked = setOnChecked
    }

    public interface SetOnChecked {
        fun onChecked(reviewChoreList: List<AddChores_Selected>, checked: Boolean)
    }


}
