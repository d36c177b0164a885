/*
 * Shows the blocked apps in a RecyclerView, one row per app with a switch-styled TextView. Tapping
 * the switch asks the view model to flip the app's isEnable between "0" and "1". The local item
 * changes only after the server reports success, and only that row is then refreshed. The adapter
 * holds its list by reference, and adding or replacing items does not notify the view, so callers
 * must do that.
 */
package com.calrozo.parent.ui.screen.rules.games_apps

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.pojo.BlockedApp
import com.calrozo.parent.utils.startProgressLoader

class BlockedAppAdapter(val context: Context, val gamesAppViewModel: GamesAppsViewModel) :
    RecyclerView.Adapter<BlockedAppAdapter.MyViewHolder>() {

    var blockList: MutableList<BlockedApp>? = ArrayList()
    lateinit var toggleAppAvailability: (String, BlockedApp) -> Unit


    /**
     * The caller's list itself is kept, not a copy, so later changes to it by either side are
     * shared.
     */
    fun setBlockedList(list: MutableList<BlockedApp>) {
        blockList = list

    }

    /**
     * Adds an item without notifying the RecyclerView.
     */
    fun addBlocklist(block: BlockedApp) {
        blockList?.add(block)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_item_block_app, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(
        holder: MyViewHolder, position: Int
    ) {
        if (blockList != null && blockList?.get(position) != null) {
            holder.bindItems(position)
        }


    }

    override fun getItemCount(): Int {
        // A null list throws NullPointerException instead of reporting zero rows.
        return blockList?.size ?: throw NullPointerException()
    }

    fun clearData() {
        // This clears the list in place, which also empties the caller's list given to
        // setBlockedList.
        blockList?.clear()
        notifyDataSetChanged()

    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(position: Int) {
            val blockApp: BlockedApp? = blockList?.get(position)
            // Only "0" shows the unchecked drawable. "1", any other value and a null isEnable all
            // show as checked.
            if (blockApp?.isEnable.equals("0")) {
                itemView.findViewById<TextView>(R.id.sbCanDO).background =
                    ContextCompat.getDrawable(context, R.drawable.switch_unchecked)
            } else {
                itemView.findViewById<TextView>(R.id.sbCanDO).background =
                    ContextCompat.getDrawable(context, R.drawable.switch_checked)

            }

            itemView.findViewById<AppCompatTextView>(R.id.tvApp).text = blockApp?.appname


            // The listener reads adapterPosition when it is clicked, not the bound position, so it
            // follows rows that have moved.
            itemView.findViewById<TextView>(R.id.sbCanDO)
                .setOnClickListener {
                    // A "0" sends "1", and any other value sends "0". For example, an app at "1"
                    // is sent "0".
                    val status = if (blockList?.get(adapterPosition) != null) {
                        val isEnable = blockList?.get(adapterPosition)?.isEnable
                        if (isEnable.equals("0")) {
                            "1"
                        } else {
                            "0"
                        }

                    } else {
                        "0"
                    }

                    blockList?.get(adapterPosition)?.let {
                        updateBlockAppStatus(it, status)

                    }
                }
        }

        /**
         * A progress loader is shown first. With no selected kid or kid id, the call throws before
         * any request is made.
         */
        private fun updateBlockAppStatus(blockApp: BlockedApp, status: String) {
            val progressDialog = context.startProgressLoader()
            gamesAppViewModel.setAppEnableDisable(
                SingleTon.kid?.kidId ?: throw NullPointerException(), blockApp.id, status
            ).subscribe({
                // The loader is dismissed on both the success path and the error path.
                progressDialog.dismiss()
                when {
                    // A response with no success flag, or with false, leaves the item and the
                    // switch as they were.
                    it?.success != null -> {
                        if (it.success ?: throw NullPointerException()) {
                            // The local status changes only after the server confirms, so a failed
                            // call leaves the switch as it was. The app is found in the list again,
                            // as its row may show another app by now.
                            blockApp.isEnable = status
                            // If the app has left the list in the meantime, indexOf gives -1 and
                            // no row is refreshed.
                            blockList?.indexOf(blockApp)?.takeIf { it >= 0 }?.let { notifyItemChanged(it) }
                        }
                    }
                }
            }, {
                // Errors are only printed, so the switch keeps its old state with no message to
                // the user.
                it.printStackTrace()
                progressDialog.dismiss()
            }

            )

        }
    }
}
