/*
 * Shows one row per time slot, each holding a nested list of that slot's chores that reports taps
 * and swipes. setSlotList swaps in the slots and date, onBindViewHolder hands each slot, the
 * current chore callback and the date to bindItems, and bindItems builds a fresh ChoresAdapter and
 * swipe helper for the inner list. A swipe looks up the chore and either warns that it is already
 * cancelled or opens an EditCancelDialog whose choice goes to CancelEditClickListener with "0" or
 * "1". Closing either dialog calls notifyDataSetChanged, which rebinds all rows and redraws the
 * swiped chore.
 */
package com.calrozo.parent.ui.screen.chore_timeline.adapter

import android.content.DialogInterface
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Chor
import com.calrozo.parent.pojo.Slot
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.ui.screen.chore_timeline.ChoreTimelineActivity
import com.calrozo.parent.ui.screen.chore_timeline.EditCancelDialog

class SlotTimelineAdapter(
    val choreTimelineActivity: ChoreTimelineActivity,
    val kidId: String?
) : RecyclerView.Adapter<SlotTimelineAdapter.ViewHolder>() {
    /**
     * Nullable and public, but getItemCount and the swipe lookup read it, so setting it to null
     * makes getItemCount throw.
     */
    var slotslist: ArrayList<Slot>? = ArrayList()
    /**
     * Passed to each ChoresAdapter at bind time, so a new date only reaches rows bound after
     * setSlotList.
     */
    var date: String? = ""
    lateinit var chorsAdapter: ChoresAdapter
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_slots, parent, false)
        return ViewHolder(v)
    }

    /**
     * Empties the old list object and then keeps a reference to the caller's list; it does not
     * notify observers itself, so a refresh call is needed before the new slots appear.
     */
    fun setSlotList(slotslist: ArrayList<Slot>, date: String) {
        this.slotslist?.clear()
        this.slotslist = slotslist
        this.date = date
    }

    override fun getItemCount(): Int {
        return slotslist!!.size
    }

    /**
     * Read in onBindViewHolder and captured by each inner adapter, so it must be set before rows
     * are bound for their taps to be forwarded.
     */
    private var setOnClickChores: SetOnClickChores? = null
    fun setChoreClick(setOnClickChores: SetOnClickChores) {
        this.setOnClickChores = setOnClickChores
    }

    /**
     * Read only when a swipe choice is made, unlike setOnClickChores, so setting it after binding
     * still takes effect.
     */
    var listener: CancelEditClickListener? = null
    fun setSwipeCancelClick(listener: CancelEditClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null slotslist gives a null slot and the row is left unbound; an index past the end
        // still throws.
        val slot = slotslist?.get(position)
        if (slot != null) {
            holder.bindItems(slot, setOnClickChores, date)
        }
    }

    /**
     * Same two calls as ChoresAdapter.SetOnClickChores; bindItems forwards the inner adapter's
     * calls here unchanged.
     */
    interface SetOnClickChores {
        fun setOnClickChore(slot: Slot, chor: Chor, layoutPosition: Int)
        fun approveChoreClick(completeId: Int)
    }

    /**
     * Does nothing unless chorsAdapter has been assigned elsewhere; bindItems keeps its
     * ChoresAdapter in a local and never sets this field.
     */
    fun restoreItems(chor: Chor, position: Int) {
        if (this::chorsAdapter.isInitialized)
            chorsAdapter.restoreItem(position, chor)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(slot: Slot, onClickChores: SetOnClickChores?, date: String?) {
            itemView.findViewById<AppCompatTextView>(R.id.tvSlot).text =
                slot.slotName.capitalize()
            val recyclerview = itemView.findViewById<RecyclerView>(R.id.rvSlotChore)
            recyclerview.layoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            // A null or empty choreList goes to the else branch, which shows a zero count and
            // hides the inner list, so no swipe helper is attached.
            if (slot.choreList != null && slot.choreList!!.size > 0) {
                itemView.findViewById<RecyclerView>(R.id.rvSlotChore).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.slotCount).text =
                    slot.choreList!!.size.toString() + " Activities Scheduled "
                // A new inner adapter on every bind; its clicks go to the callback passed in for
                // this bind, so a callback set later reaches only rows bound afterwards.
                val choresAdapter = ChoresAdapter(choreTimelineActivity, slot, date, kidId)
                choresAdapter.setChoreClick(object : ChoresAdapter.SetOnClickChores {
                    override fun setOnClickChore(slot: Slot, chor: Chor, position: Int) {
                        onClickChores?.setOnClickChore(slot, chor, position)
                    }

                    override fun approveChoreClick(completeId: Int) {
                        onClickChores?.approveChoreClick(completeId)
                    }
                })
                itemView.findViewById<RecyclerView>(R.id.rvSlotChore).adapter = choresAdapter

                Log.e("chorelistsize", slot.choreList!!.size.toString())


                val swipeListener: SwipeToDeleteCallback.RecyclerItemTouchHelperListener =
                    object : SwipeToDeleteCallback.RecyclerItemTouchHelperListener {
                        override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int) {
                       // Looks the slot up again by the holder's current layoutPosition in the
                       // current slotslist, not by the slot bound earlier; position is the chore's
                       // index inside that slot's inner list.
                       val swipedSlot= slotslist?.get(layoutPosition)
                            if (swipedSlot!=null){
                                // Throws if choreList is null or the entry at position is null.
                                val chore = swipedSlot.choreList!![position]!!
                                // status "4" marks a chore that is already cancelled
                                if(chore.status.equals("4")){
                                    val builder = AlertDialog.Builder(choreTimelineActivity)
                                    builder.setTitle("Already Cancelled!")
                                    // With back and outside taps disabled, OK is the only way out,
                                    // and its handler is what redraws the swiped chore.
                                    builder.setCancelable(false)
                                    builder.setMessage("This activity is already cancelled!")
                                    builder.setPositiveButton(
                                        "OK"
                                    ) { dialog, _ ->

                                        notifyDataSetChanged()
                                    }
                                    builder.show()
                                }else{
                                    // The two branches differ only in the first EditCancelDialog
                                    // flag and in the click interface; only the else branch can
                                    // report "1" through frequencyCancel.
                                    if (chore.choreFrequency.equals("0")) {
                                        val dialog = EditCancelDialog(
                                            choreTimelineActivity,
                                            false,
                                            true
                                        )
                                        dialog.setCancelable(true)
                                        // The window tweaks below make the dialog full width and
                                        // pinned to the bottom of the screen.
                                        var window: Window? = dialog.getWindow()
                                        window?.setLayout(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT
                                        );
                                        val params: WindowManager.LayoutParams? = window?.getAttributes()
                                        params?.gravity = Gravity.BOTTOM
                                        params?.width = WindowManager.LayoutParams.MATCH_PARENT
                                        window?.setAttributes(params)
                                        dialog.setCanceledOnTouchOutside(true)
                                        // Here the dialog gets an AddPhotoDialog.SetOnClick, so
                                        // only the gallery and camera callbacks exist: gallery
                                        // reports a cancel with "0", camera just closes.
                                        dialog.setSetOnClick(object : AddPhotoDialog.SetOnClick {
                                            override fun onGalleryClick(addPhotoDialog: AddPhotoDialog) {

                                                listener?.cancel(chore,"0")

                                                dialog.cancel()

                                            }

                                            override fun onCameraClick(addPhotoDialog: AddPhotoDialog) {

                                                dialog.cancel()
                                            }
                                        })

                                        dialog.show()
                                        // Attached after show, but it still fires on the later
                                        // dismissal, whether from cancel(), a back press or an
                                        // outside touch, so every exit rebinds the list and the
                                        // chore returns to view.
                                        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener{
                                            override fun onDismiss(dialogInterface: DialogInterface?) {
                                                Log.e("dialog","dissmiss")
                                                notifyDataSetChanged()
                                            }

                                        })
                                    } else {
                                        // Same bottom, full width setup as the branch above,
                                        // except for the flag and the three-callback
                                        // EditCancelClick.
                                        val dialog = EditCancelDialog(
                                            choreTimelineActivity,
                                            true,
                                            true
                                        )
                                        dialog.setCancelable(true)
                                        var window: Window? = dialog.getWindow()
                                        window?.setLayout(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT
                                        );
                                        val params: WindowManager.LayoutParams? = window?.getAttributes()
                                        params?.gravity = Gravity.BOTTOM
                                        params?.width = WindowManager.LayoutParams.MATCH_PARENT
                                        window?.setAttributes(params)
                                        dialog.setCanceledOnTouchOutside(true)
                                        dialog.setSetOnClick(object : EditCancelDialog.EditCancelClick {
                                            override fun onGalleryClick(addPhotoDialog: AddPhotoDialog) {
                                                // Reports a cancel of this one chore with "0", as in
                                                // the non-recurring branch.
                                                listener?.cancel(chore, "0")
                                                dialog.cancel()
                                            }

                                            override fun onCameraClick(addPhotoDialog: AddPhotoDialog) {
                                                dialog.cancel()
                                            }

                                            // The only path that reports "1"; with the "0" it is
                                            // the one way to choose between the two cancel kinds.
                                            override fun frequencyCancel() {
                                                listener?.cancel(chore, "1")
                                                dialog.cancel()
                                            }

                                        })

                                        dialog.show()
                                        // Rebinds all rows whichever option closed the dialog,
                                        // including camera and outside taps that report nothing.
                                        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener{
                                            override fun onDismiss(dialogInterface: DialogInterface?) {
                                                Log.e("dialog","dissmiss")
                                                notifyDataSetChanged()
                                            }

                                        })
                                    }
                                }


                            }

                        }
                    }
                // Swipes on the inner chore list go to swipeListener through
                // SwipeToDeleteCallback; a helper is created and attached on each bind of this
                // branch.
                val itemTouchHelper = ItemTouchHelper(SwipeToDeleteCallback(choreTimelineActivity, swipeListener))
                itemTouchHelper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.rvSlotChore))
            } else {
                // Shown for null or empty chore lists; the inner RecyclerView is hidden, so this
                // row has no chores to swipe.
                itemView.findViewById<AppCompatTextView>(R.id.slotCount).text =
                    "0 activities Scheduled "
                itemView.findViewById<RecyclerView>(R.id.rvSlotChore).visibility = View.GONE
            }
        }
    }

    /**
     * value is "0" from the gallery option in either dialog and "1" from frequencyCancel; item is
     * the chore found from the swiped slot and position.
     */
    interface CancelEditClickListener {
        fun cancel(item: Chor, value: String)
    }


}
