/*
 * Shows a list of chores in a RecyclerView. Each row has a Glide-loaded image, the chore name, the
 * work date, the allocated time and the time taken, with wording and colour chosen by the report
 * type. The adapter inflates holder_report_chore rows and passes each Chor, plus the current click
 * listener, to the ViewHolder, which does all of the binding. A reportType of 0 selects
 * screen-time wording, and any other integer selects activity wording.
 */
package com.calrozo.parent.ui.screen.report_details.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Chor
import com.calrozo.parent.utils.ApiList

/**
 * reportType is parsed with toInt on every bind, so it must hold an integer string or binding
 * throws NumberFormatException.
 */
class ReportChorAdapter(val chorList: List<Chor>,
                        var reportType:String) :
    RecyclerView.Adapter<ReportChorAdapter.ViewHolder>() {
    /**
     * Stays null until setChoreClick is called, and rows bound while it is null ignore taps.
     */
    private var setOnClickChores: SetOnClickChores? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_report_chore, parent, false)
        return ViewHolder(view)
    }
    interface SetOnClickChores {
        /**
         * Receives the tapped row's completeChoreId, converted to Int.
         */
        fun approveChoreClick(completeId: Int)
    }

    fun setChoreClick(setOnClickChores: SetOnClickChores) {
        this.setOnClickChores = setOnClickChores
    }

    override fun getItemCount(): Int {
        return chorList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener is captured at bind time, so a listener set later reaches only rows that
        // are bound or rebound afterwards.
        holder.bindItems(chorList[position], setOnClickChores)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(chor: Chor, onClickChores: SetOnClickChores?) {
            itemView.findViewById<AppCompatImageView>(R.id.tvChorImageReport)
                .let {
                    // The image URL is ApiList.IMAGE_PATH followed by choreImageUrl, resized to
                    // 200x200 and center-cropped. Disk caching is off, and failures show no_image.
                    Glide.with(itemView).load(ApiList.IMAGE_PATH + chor.choreImageUrl)
                        .apply(
                            RequestOptions().centerCrop().error(R.drawable.no_image)
                            .priority(Priority.HIGH).override(200, 200).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .listener(object : RequestListener<Drawable?> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable?>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The progress bar is hidden on failure, and returning false lets
                                // Glide still apply the error drawable.
                                itemView.findViewById<ContentLoadingProgressBar>(
                                    R.id.progressBarChor
                                )
                                    .visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable?>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The progress bar is also hidden on success, and returning false
                                // lets Glide put the drawable into the view itself.
                                itemView.findViewById<ContentLoadingProgressBar>(
                                    R.id.progressBarChor
                                )
                                    .visibility = View.GONE
                                return false
                            }
                        })
                        .into(it)
                }
            itemView.findViewById<AppCompatTextView>(R.id.tvChorName).text = chor.choreName.capitalize()
            itemView.setOnClickListener { onClickChores?.approveChoreClick(chor.completeChoreId.toInt()) }
            itemView.findViewById<AppCompatTextView>(R.id.tvChoreWorkedDate).text = "Worked on " + chor.choreStartedDate.capitalize()
            // For example, a choreTime of "30" with report type 0 shows "Screen time 30 Mins".
            if (reportType.toInt() == 0){
                itemView.findViewById<AppCompatTextView>(R.id.tvChoreAllocateTime).text = "Screen time "+ chor.choreTime + " Mins"
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvChoreAllocateTime).text = "Activity time "+ chor.choreTime + " Mins"
            }

            // An empty completed time overwrites the allocated-time label set just above with a
            // zero value.
            if (TextUtils.isEmpty(chor.choreCmpletedTime)){
                if (reportType.toInt() == 0){
                    itemView.findViewById<AppCompatTextView>(R.id.tvChoreAllocateTime).text = "Screen time 0 Mins"
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvChoreAllocateTime).text = "Activity time 0 Mins"
                }
            } else {
                if (reportType.toInt() == 0){
                    // For report type 0 the time-taken text is always grey, with no comparison
                    // against the allocated time.
                    itemView.findViewById<AppCompatTextView>(R.id.tvChoreTimeTaken).setTextColor(itemView.resources.getColor( R.color.color_greyish))
                } else {
                    // Time taken beyond the allocated time is shown in red
                    if (chor.choreCmpletedTime.toFloat() > chor.choreTime.toFloat()){
                        itemView.findViewById<AppCompatTextView>(R.id.tvChoreTimeTaken).setTextColor(itemView.resources.getColor( R.color.red))
                    } else {
                        // Equal values, such as 30 and 30, fall into this branch and show green.
                        // Both strings must parse as floats.
                        itemView.findViewById<AppCompatTextView>(R.id.tvChoreTimeTaken).setTextColor(itemView.resources.getColor( R.color.color_green))
                    }
                }
            }

            if (!TextUtils.isEmpty(chor.choreCmpletedTime)){
                // Rounds to two decimals. For example, "12.3456" becomes 1234.56, which rounds to
                // 1235 and then divides to 12.35.
                val round: Double = Math.round(chor.choreCmpletedTime.toFloat() * 100.0) / 100.0
                // For report type 0 the time taken is labelled "Activity time", and for other
                // types it is labelled "Time taken".
                if (reportType.toInt() == 0){
                    itemView.findViewById<AppCompatTextView>(R.id.tvChoreTimeTaken).text = "Activity time "+ round + " Mins"
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvChoreTimeTaken).text = "Time taken "+ round + " Mins"
                }
            } else {
                if (reportType.toInt() == 0){
                    itemView.findViewById<AppCompatTextView>(R.id.tvChoreTimeTaken).text = "Activity time 0 Mins"
                }else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvChoreTimeTaken).text = "Time taken 0 Mins"
                }

            }
        }
    }
}
