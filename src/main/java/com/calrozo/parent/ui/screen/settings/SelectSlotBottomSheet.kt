/*
 * Lists the given slots in a vertical RecyclerView and routes taps to one listener. The adapter
 * receives that same listener, so a row tap calls onclick directly, and the add button calls
 * addSlot. Neither action closes the sheet; only the cancel icon does, and the caller decides what
 * happens next. With an empty list, no rows appear, but adding a slot still works.
 */
package com.calrozo.parent.ui.screen.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Slot
import com.calrozo.parent.utils.Utilities
import com.calrozo.parent.widgets.RoundedBottomSheetDialogFragment

/**
 * Defaults to an empty list; the list is only read, never changed here.
 */
class SelectSlotBottomSheet(val frequencyDatas: List<Slot> = emptyList()) : RoundedBottomSheetDialogFragment() {

  interface SetOnClickListener {
    fun onclick(pos: Int, slot: Slot)
    fun addSlot()
  }


  internal lateinit var setOnClickListener: SetOnClickListener

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A sheet the system recreates (after a rotation, say) has no slots or listener, so it closes.
    if (!this::setOnClickListener.isInitialized) {
      dismiss()
      return
    }
    // Row taps reach the same listener as the add button, without passing through the sheet.
    val adapter = SelectSlotBottomSheetAdapter(frequencyDatas, setOnClickListener)
    requireView().findViewById<RecyclerView>(R.id.rvSlotData).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    requireView().findViewById<RecyclerView>(R.id.rvSlotData).adapter = adapter
    requireView().findViewById<RecyclerView>(R.id.rvSlotData).addItemDecoration(
        Utilities.getItemDecorator(context, R.dimen._10dp))

    requireView().findViewById<AppCompatImageView>(R.id.ivCancel)?.setOnClickListener {

      this.dismiss()
    }
    requireView().findViewById<MaterialButton>(R.id.addSLot)?.setOnClickListener {
      setOnClickListener.addSlot()
    }

  }

  /**
   * Must be called before the sheet's view is created, or the check above closes the sheet.
   */
  fun setSetOnClickListener(setOnClickListener: SetOnClickListener) {
    this.setOnClickListener = setOnClickListener
  }

  override fun getLayoutRes(): Int = R.layout.bottom_sheet_slot

}
