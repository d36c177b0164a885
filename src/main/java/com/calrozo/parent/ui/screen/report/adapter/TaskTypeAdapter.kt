/*
 * Shows a plain list of task types, one row each with an icon, a capitalized title and a used-time
 * text in a per-item color. Each list entry is bound in order by ViewHolder.bindItems, and the
 * adapter keeps no state beyond the list it is given.
 */
package com.calrozo.parent.ui.screen.report.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.calrozo.parent.R
import com.calrozo.parent.pojo.TaskType

class TaskTypeAdapter(private val taskTypeList: List<TaskType>) :
    RecyclerView.Adapter<TaskTypeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_task_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return taskTypeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(taskTypeList[position],position)

    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(taskType: TaskType,position: Int){
            // color and textColor are resource ids: the first is used as the image drawable, the
            // second is resolved as the text color of the used-time label.
            itemView.findViewById<AppCompatImageView>(R.id.ivOutdoor)
                .setImageResource(taskType.color)
            itemView.findViewById<AppCompatTextView>(R.id.tvLabelOutdoor)
                .text = taskType.tile.capitalize()
            // The same text view gets both the used-time string and its color, so both are set
            // again on every bind.
            itemView.findViewById<AppCompatTextView>(R.id.tvUsedTime)
                .text = taskType.timeUsed
            itemView.findViewById<AppCompatTextView>(R.id.tvUsedTime)
                .setTextColor(itemView.resources.getColor(taskType.textColor))

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                }
            })
        }

    }


}
