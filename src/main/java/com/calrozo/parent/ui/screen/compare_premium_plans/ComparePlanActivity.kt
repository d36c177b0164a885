/*
 * Builds the plan comparison table at runtime from PlanUpgradeActivity.planRows. Each entry
 * becomes one TableRow with five text cells: its title, then the free, silver, gold and platinum
 * values. Rows are added in the order that planRows returns them.
 */
package com.calrozo.parent.ui.screen.compare_premium_plans

import android.os.Bundle
import android.widget.TableLayout
import android.widget.TableRow
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.premium_plans_upgrade.PlanUpgradeActivity

class ComparePlanActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_compare_plan

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The plans side by side: a row for each line of the plan table, a column for each plan.
        val table = findViewById<TableLayout>(R.id.tlComparePlans)
        PlanUpgradeActivity.planRows().forEach { plan ->
            val row = TableRow(this)
            listOf(plan.title, plan.free, plan.silver, plan.gold, plan.platinum).forEach {
                // setPadding takes pixels, not dp, so the 12 looks smaller on denser screens.
                row.addView(AppCompatTextView(this).apply { text = it; setPadding(12, 12, 12, 12) })
            }
            table.addView(row)
        }
    }
}
