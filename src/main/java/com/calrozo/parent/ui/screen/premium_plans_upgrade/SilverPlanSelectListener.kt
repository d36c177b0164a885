/*
 * When its toggle is switched on, passes 0 to the adapter's setSelectedPlan, sets currentPlan to
 * 1, and redraws every row so the other toggles refresh; switching it off does nothing.
 */
package com.calrozo.parent.ui.screen.premium_plans_upgrade

import android.widget.CompoundButton

internal class SilverPlanSelectListener(private val holder: PricingAdapter.MyViewHolder) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            holder.adapter.setSelectedPlan(0)
            holder.adapter.currentPlan = 1
            holder.adapter.notifyDataSetChanged()
        }
    }

}
