/*
 * When its toggle is switched on, passes 2 to the adapter's setSelectedPlan, sets currentPlan to
 * 3, and redraws every row so the other toggles refresh; switching it off does nothing.
 */
package com.calrozo.parent.ui.screen.premium_plans_upgrade

import android.widget.CompoundButton

internal class PlatinumPlanSelectListener(private val holder: PricingAdapter.MyViewHolder) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            holder.adapter.setSelectedPlan(2)
            holder.adapter.currentPlan = 3
            holder.adapter.notifyDataSetChanged()
        }
    }

}
