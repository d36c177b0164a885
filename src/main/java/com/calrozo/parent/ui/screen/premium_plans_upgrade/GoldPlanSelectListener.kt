/*
 * When its toggle is switched on, passes 1 to the adapter's setSelectedPlan, sets currentPlan to
 * 2, and redraws every row so the other toggles refresh; switching it off does nothing.
 */
package com.calrozo.parent.ui.screen.premium_plans_upgrade

import android.widget.CompoundButton

internal class GoldPlanSelectListener(private val holder: PricingAdapter.MyViewHolder) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            holder.adapter.setSelectedPlan(1)
            holder.adapter.currentPlan = 2
            holder.adapter.notifyDataSetChanged()
        }
    }

}
