/*
 * A RecyclerView adapter that shows one row per chore in choreslist, each with a circular image,
 * the chore's name, its type and its time in minutes, plus a tick or untick icon taken from the
 * chore's isPreviewSelected flag. Tapping that icon passes the chore to the onCheck lambda and
 * leaves the flag as it was, so the caller must update it and rebind to change the icon. Both
 * choreslist and onCheck must be assigned before use.
 */
package com.calrozo.parent.ui.screen.chore_library

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrozo.parent.R
import com.calrozo.parent.pojo.ChoresCategory
import com.calrozo.parent.utils.ApiList
import kotlinx.android.synthetic.main.holder_chores_selected_new.view.*

class ChoresPreviewAdapter(val context: Context) :
    RecyclerView.Adapter<ChoresPreviewAdapter.ViewHolder>() {

    var list: MutableList<ChoresCategory> = ArrayList()
    private lateinit var setOnChecked: SetOnChecked
    // getItemCount reads this, so it must be set before the adapter is attached, or an
    // UninitializedPropertyAccessException is thrown.
    lateinit var choreslist: List<ChoresCategory>
    // Must be assigned before any row's icon is tapped.
    lateinit var onCheck: ((choresCategory: ChoresCategory, isCheck: Boolean) -> Unit)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_chores_selected_new, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // The row count comes from choreslist, not from list.
        return choreslist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.d("chore_item",choreslist.toString())
        holder.bindItems(choreslist[position])
    }

    fun setSetOnClick(setOnChecked: SetOnChecked) {
        this.setOnChecked = setOnChecked
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(chore: ChoresCategory) {
            // The image URL is ApiList.IMAGE_PATH with chore.imageUrl appended.
            Glide.with(itemView).load(ApiList.IMAGE_PATH + chore.imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(itemView.iv_image_create)

            itemView.tv_title.text = chore.choreName
            itemView.tv_place.text = chore.typeName
            // For example, a choreTime of 15 shows as "15 mins".
            itemView.tv_time.text = "${chore.choreTime} mins"

            // The icon is redrawn only when the row is rebound.
            if (chore.isPreviewSelected) {
                itemView.cb_selected.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_tick_without_border
                    )
                )
            } else {
                itemView.cb_selected.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_uncheck
                    )
                )
            }

            // Toggling reports the inverse of the current preview selection
            itemView.cb_selected.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // isPreviewSelected is left as it was, so the icon stays the same until the
                    // caller changes the flag and rebinds the row.
                    onCheck(chore, !chore.isPreviewSelected)
                }
            })

        }
    }

    // Callback kept through setSetOnClick, taking a chore list and a checked flag.
    interface SetOnChecked {
        fun onChecked(reviewChoreList: List<ChoresCategory>, checked: Boolean)
    }
}
