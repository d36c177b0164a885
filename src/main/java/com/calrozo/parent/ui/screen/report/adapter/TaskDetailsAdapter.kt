/*
 * Shows one card per report category for a child, each with a category color scheme, a name, a
 * progress bar with a percent label and a usage line; tapping a card opens the detail screen for
 * that category. The list, the child id and two day strings come in through the constructor.
 * onBindViewHolder hands each item, its position, the child id and dayTotal to
 * ViewHolder.bindItems, which does all of the view work. Every list entry except the last one is
 * shown.
 */
package com.calrozo.parent.ui.screen.report.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.ReportItem
import com.calrozo.parent.ui.screen.report_details.ReportDetailsActivity
import com.calrozo.parent.utils.Constants

/**
 * kidId and dayTotal are only passed on to the detail screen when a row is clicked, while dayText
 * goes into every row's days label; all three are var, so they can be replaced before the list is
 * rebound.
 */
class TaskDetailsAdapter(private val taskTypeList: ArrayList<ReportItem>,var kidId:String ?, var dayTotal:String, var dayText:String) :
    RecyclerView.Adapter<TaskDetailsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_task_detail, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // Subtracting one leaves the final list entry out of the rows, so a list of five items
        // binds positions 0 to 3.
        return taskTypeList.size - 1

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(taskTypeList[position], position, kidId, dayTotal)

    }

    //    clear all item from list
    fun clearAdapter() {
        // This empties the caller's own ArrayList, since the adapter keeps the reference it was
        // given; it does not notify the RecyclerView, so the caller has to do that after clearing.
        if (taskTypeList.size > 0) taskTypeList.clear()

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(taskType: ReportItem, position: Int, kidId: String?, dayTotal: String){
            // Card color, progress drawable and percent text color come from an exact match on the
            // category name; a name outside these five changes none of the three, so a recycled
            // row keeps whatever styling it last had.
            when (taskType.choreTypeName) {
                "Indoor" -> {
                    itemView.findViewById<MaterialCardView>(R.id.mcvIndoor)
                        .setCardBackgroundColor(itemView.context.getColor(R.color.chart4Color))
                    itemView.findViewById<ProgressBar>(R.id.progressBarLoadDevice).progressDrawable =
                        itemView.resources.getDrawable(R.drawable.drawable_progress_indoor)
                    itemView.findViewById<AppCompatTextView>(R.id.tvIndoorPercent)
                        .setTextColor(itemView.resources.getColor(R.color.indoorColor))

                }
                "Outdoor" -> {
                    itemView.findViewById<MaterialCardView>(R.id.mcvIndoor)
                        .setCardBackgroundColor(itemView.context.getColor(R.color.chart3Color))
                    itemView.findViewById<ProgressBar>(R.id.progressBarLoadDevice).progressDrawable =
                        itemView.resources.getDrawable(R.drawable.drawable_progress_outdoor)
                    itemView.findViewById<AppCompatTextView>(R.id.tvIndoorPercent)
                        .setTextColor(itemView.resources.getColor(R.color.outdoorColor))
                }
                "Screen" -> {
                    itemView.findViewById<MaterialCardView>(R.id.mcvIndoor)
                        .setCardBackgroundColor(itemView.context.getColor(R.color.chart1Color))
                    itemView.findViewById<ProgressBar>(R.id.progressBarLoadDevice).progressDrawable =
                        itemView.resources.getDrawable(R.drawable.drawable_progress_sreeen_time)
                    itemView.findViewById<AppCompatTextView>(R.id.tvIndoorPercent)
                        .setTextColor(itemView.resources.getColor(R.color.screenColor))
                }
                "Parent Accompanied" -> {
                    itemView.findViewById<MaterialCardView>(R.id.mcvIndoor)
                        .setCardBackgroundColor(itemView.context.getColor(R.color.chart2Color))
                    itemView.findViewById<ProgressBar>(R.id.progressBarLoadDevice).progressDrawable =
                        itemView.resources.getDrawable(R.drawable.drawable_progress_parent)
                    itemView.findViewById<AppCompatTextView>(R.id.tvIndoorPercent)
                        .setTextColor(itemView.resources.getColor(R.color.parentColor))

                }

                "Unearn-Screen" -> {
                    itemView.findViewById<MaterialCardView>(R.id.mcvIndoor)
                        .setCardBackgroundColor(itemView.context.getColor(R.color.unearnedTime))
                    itemView.findViewById<ProgressBar>(R.id.progressBarLoadDevice).progressDrawable =
                        itemView.resources.getDrawable(R.drawable.drawable_progress_sreeen_time_unearned)
                    itemView.findViewById<AppCompatTextView>(R.id.tvIndoorPercent)
                        .setTextColor(itemView.resources.getColor(R.color.unearnedScreenColor))
                }

            }
            itemView.findViewById<AppCompatTextView>(R.id.tvIndoor)
                .text = taskType.choreTypeName.capitalize()
            itemView.findViewById<AppCompatTextView>(R.id.tvIndoorDays)
                .text = dayText
            // Fallbacks for empty report fields; completed and awarded times show as "0" unless
            // filled in below.
            var completedChores="0"
            var choreTotalTimes="0"
            var totalUsuableChoreTimes="0"
            var totalCompletedChoreTimes="0"
            var percent="0"

            if(TextUtils.isEmpty(taskType.totalCompletedChores)) {
                 completedChores="0"
            }else{
                 completedChores=taskType.totalCompletedChores
            }
            if(TextUtils.isEmpty(taskType.choreTotalTime)) {
                choreTotalTimes="0"
            }else{
                // Only the whole-number part is kept, so "45.8" becomes "45"; the branch for
                // non-zero choreTypeId then uses it for both the bar and the label, as 45 and
                // "45%".
                choreTotalTimes=taskType.choreTotalTime.split(".").toTypedArray()[0]
            }
            if(TextUtils.isEmpty(taskType.totalUsuableChoreTimes)) {
                 // The fallback here is "0.0" rather than "0"; it parses as 0 in the check below
                 // and shows as "0.0" in the usage text.
                 totalUsuableChoreTimes="0.0"
            }else{
                totalUsuableChoreTimes=taskType.totalUsuableChoreTimes
            }

            if(!TextUtils.isEmpty(taskType.totalCompletedChoreTimes)) {
                // Completed time is only copied when the awarded value parses to zero or more; a
                // negative awarded value leaves it at "0".
                if (0f <= totalUsuableChoreTimes.toFloat()) {
                    totalCompletedChoreTimes = taskType.totalCompletedChoreTimes
                }
            }
            // Unlike choreTotalTimes, percent keeps the full decimal text, e.g. "72.5".
            if(TextUtils.isEmpty(taskType.choreTotalTime)) {
                percent="0.0"
            }else{
                percent=taskType.choreTotalTime
            }

            // An empty or non-numeric choreTypeId, which the click handler below allows for, gets
            // the activity labels.
            if(taskType.choreTypeId.toIntOrNull()==0){
                itemView.findViewById<AppCompatTextView>(R.id.tvIndoorChoresHours)
                    .text =totalCompletedChoreTimes + " min used/"+totalUsuableChoreTimes+ " min awarded"
                // The bar takes only the part before the dot, so "72.5" sets progress 72 while the
                // label below still reads "72.5%"; an empty choreTotalTime gives "0.0" and
                // progress 0.
                itemView.findViewById<ProgressBar>(R.id.progressBarLoadDevice).progress=percent.split(".").toTypedArray()[0].toInt()
                itemView.findViewById<AppCompatTextView>(R.id.tvIndoorPercent)
                    .text = "$percent%"

            }else {
                itemView.findViewById<AppCompatTextView>(R.id.tvIndoorChoresHours)
                    .text =completedChores + " activity/"+totalUsuableChoreTimes+ " mins"
                itemView.findViewById<ProgressBar>(R.id.progressBarLoadDevice).progress=choreTotalTimes.toInt()
                itemView.findViewById<AppCompatTextView>(R.id.tvIndoorPercent)
                    .text = "$choreTotalTimes%"
            }
            // The listener is set again on every bind, so a recycled row always opens the item it
            // currently shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // A row with an empty choreTypeId does nothing when tapped; otherwise the
                    // detail screen gets the child id, this row's category id and dayTotal as the
                    // duration.
                    if (!TextUtils.isEmpty(taskType.choreTypeId)) {
                        val intent =
                            Intent(itemView.context, ReportDetailsActivity::class.java)
                        intent.putExtra(Constants.KID_ID, kidId)
                        intent.putExtra(Constants.REPORT_TYPE_ID, taskType.choreTypeId)
                        intent.putExtra(Constants.DURATION_TIME, dayTotal)
                        itemView.context.startActivity(intent)
                    }

                }
            })
        }

    }


}
