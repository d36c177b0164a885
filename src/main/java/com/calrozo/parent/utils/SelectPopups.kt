package com.calrozo.parent.utils

import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

/**
 * The chore type and slot picker of the edit chore dialog.
 */
fun AppCompatActivity.openSelectPopupWeek(): SelectPopupWeek? = SelectPopupWeek(this)

/**
 * The minutes/hours picker beside a chore's time fields.
 */
fun AppCompatActivity.openSelectPopupHours(): SelectPopupHours? = SelectPopupHours(this)

class SelectPopupWeek(private val activity: AppCompatActivity) {
    /**
     * Lists the chore types (isType) or the slots in a sheet that closes on a pick and hands back
     * the picked id and name; nothing shows while that list is still missing.
     */
    fun selectTypeOrSlot(typeLists: ArrayList<FrequencyData>?, slotLists: ArrayList<FrequencyData>?, isType: Boolean, onPick: (Int, String) -> Unit) {
        // isType chooses which list is used; a null list returns before any sheet is made.
        val choices = (if (isType) typeLists else slotLists) ?: return
        val sheet = SelectDataBottomSheet(choices)
        sheet.setSetOnClickListener(object : SelectDataBottomSheet.SetOnClickListener {
            override fun onclick(value: Int, type: String) {
                sheet.dismiss()
                onPick(value, type)
            }
        })
        sheet.show(activity.supportFragmentManager, SelectDataBottomSheet::class.java.simpleName)
    }
}

class SelectPopupHours(private val activity: AppCompatActivity) {
    /**
     * Lists the units under the time field with the current one checked; the list closes on a
     * pick and hands back the picked unit and its name.
     */
    fun frequencySelect(units: ArrayList<FrequencyData>, currentType: Int, target: View, onPick: (Int, String) -> Unit) {
        val popup = PopupMenu(activity, target)
        // Each unit's value serves as both its item id and its order, so onPick receives the
        // value; the unit matching currentType starts checked.
        units.forEach { unit -> popup.menu.add(0, unit.value, unit.value, unit.type).isChecked = unit.value == currentType }
        // An exclusive checkable group shows the check as a single radio mark.
        popup.menu.setGroupCheckable(0, true, true)
        // Returning true marks the click as handled.
        popup.setOnMenuItemClickListener { onPick(it.itemId, it.title.toString()); true }
        popup.show()
    }
}
