/*
 * Renders each chore in one Slot's choreList as a holder_chors row showing image, name, time and a
 * coloured status label. onBindViewHolder hands the slot, the chore, the current listener and the
 * selected date to ViewHolder.bindItems, which sets every view for that row. The adapter reads and
 * changes slot.choreList directly, so the item count, getChores and removeItems all work on that
 * one list. Taps on the edit area go to whatever SetOnClickChores was last passed to
 * setChoreClick. A row tap on a status "2" chore starts PendingForApprovalActivity with kidId.
 */
package com.calrozo.parent.ui.screen.chore_timeline.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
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
import com.calrozo.parent.pojo.Slot
import com.calrozo.parent.ui.screen.chore_timeline.ChoreTimelineActivity
import com.calrozo.parent.ui.screen.pending_for_approval.PendingForApprovalActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.Utilities
import com.calrozo.parent.utils.checkTimingNewVersion
import com.calrozo.parent.utils.dateFormater
import com.calrozo.parent.utils.getConvertDate
import com.suke.widget.SwitchButton

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The context is the hosting activity and is also used to start PendingForApprovalActivity. The
 * date is the selected day as "yyyy-MM-dd" and decides between Pending and Upcoming for chores
 * with no recognised status.
 */
class ChoresAdapter(
    val context: ChoreTimelineActivity,
    val slot: Slot,
    var date: String?,
    val kidId: String?
) :
    RecyclerView.Adapter<ChoresAdapter.ViewHolder>() {

    /**
     * This is null until setChoreClick runs. bindItems calls it with ?., so taps on the edit area
     * do nothing while it is null.
     */
    private var setOnClickChores: SetOnClickChores? = null
    /**
     * This returns the very list the adapter renders, so any outside change to it needs a matching
     * notify call to show on screen.
     */
    fun getChores(): java.util.ArrayList<Chor> {
        return slot.choreList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.holder_chors, parent, false)
        return  ViewHolder(v)
    }

    interface SetOnClickChores{
        /**
         * layoutPosition is read when the tap happens, so it reflects the row's position at that
         * moment rather than at bind time.
         */
        fun setOnClickChore(slot: Slot,chor: Chor,layoutPosition:Int)
        fun approveChoreClick(completeId: Int)
    }

    fun setChoreClick(setOnClickChores: SetOnClickChores){
        this.setOnClickChores = setOnClickChores
    }

    override fun getItemCount(): Int {
        return slot.choreList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The date is read at bind time, and it is a var. After it changes, rows only show the new
        // date once they are rebound.
        holder.bindItems(slot, slot.choreList[position], setOnClickChores,date)
    }


    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindItems(slot: Slot, chor: Chor, setOnClickChores: SetOnClickChores?, date:String?) {
            // Images are cropped to a circle, sized to 200x200 and never disk-cached, so each bind
            // loads the URL again. A failed load shows no_image.
            Glide.with(itemView).load(chor.choreImageUrl)
                .apply(
                    RequestOptions().circleCrop().error(
                        R.drawable.no_image
                    ).priority(Priority.HIGH).override(200, 200)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                ).listener(object: RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The spinner is hidden on failure as well as on success. Returning false
                        // lets Glide still apply the error drawable.
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBarChor)
                            .setVisibility(View.GONE)
                        return false

                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?,
                                                 target: Target<Drawable>?,
                                                 dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBarChor)
                            .setVisibility(View.GONE)
                        // Returning false leaves Glide to set the drawable into the image view as
                        // usual.
                        return false
                    }

                }).into(itemView.findViewById<AppCompatImageView>(R.id.tvChorImage))
            itemView.findViewById<AppCompatTextView>(R.id.tvChorName).text = chor.choreName.capitalize()
            // The status colour is reset on every bind because recycled rows keep the colour from
            // their previous chore.
            itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).setTextColor(Color.parseColor("#FCCB72"))

            itemView.findViewById<ConstraintLayout>(R.id.clEditCHore).setOnClickListener {
                setOnClickChores?.setOnClickChore(slot,chor, layoutPosition)
            }

            itemView.setOnClickListener {
               // Only a status "2" chore opens the approval screen. For any other status, a row
               // tap does nothing.
               if (chor.status == "2") {
                   val intent = Intent(context, PendingForApprovalActivity::class.java)
                   intent.putExtra(Constants.KID_ID, kidId)
                   context.startActivity(intent)
               }
            }
            // Everything after the first dot is dropped, so a timestamp ending in ":09.000000" is
            // cut to end in ":09" before it is parsed with the "yyyy-MM-dd HH:mm:ss" pattern.
            val time = chor.choreCreatedAt.date.split(".")[0]
            val parsedDate = Utilities.dateFormater(time, "hh:mm a",
                "yyyy-MM-dd HH:mm:ss")
            itemView.findViewById<AppCompatTextView>(R.id.tvChorTime).text = "At $parsedDate"

            // An ongoing chore shows the result of getTimeDifference in place of the "At …" time,
            // but only when both endTime and startTime are non-empty. Otherwise the creation time
            // stays.
            if (TextUtils.equals(chor.status, "1")) {
                if (!TextUtils.isEmpty(chor.endTime) && !TextUtils.isEmpty(chor.startTime)) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvChorTime).text = Utilities.getTimeDifference(
                        chor.endTime,
                        chor.startTime
                    )
                }
                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).text = "Ongoing"
                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).setTextColor(Color.parseColor("#FCCB72"))
                itemView.findViewById<ConstraintLayout>(R.id.clEditCHore).visibility = View.VISIBLE
                itemView.findViewById<Group>(R.id.edit).visibility = View.GONE
            } else if (TextUtils.equals(chor.status, "2")) {
                // Completed, paused and cancelled chores all hide the approve group, the edit
                // group and the edit container. They differ only in label and colour.
                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).text = "Completed"
                itemView.findViewById<Group>(R.id.approve).visibility = View.GONE
                itemView.findViewById<Group>(R.id.edit).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).setTextColor(Color.parseColor("#38CF0C"))
                itemView.findViewById<ConstraintLayout>(R.id.clEditCHore).visibility = View.GONE
            } else if (TextUtils.equals(chor.status, "3")) {
                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).text = "Paused"
                itemView.findViewById<Group>(R.id.approve).visibility = View.GONE
                itemView.findViewById<Group>(R.id.edit).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).setTextColor(Color.parseColor("#FCCB72"))
                itemView.findViewById<ConstraintLayout>(R.id.clEditCHore).visibility = View.GONE
            } else if (TextUtils.equals(chor.status, "4")) {
                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).text = "Cancelled"
                itemView.findViewById<Group>(R.id.approve).visibility = View.GONE
                itemView.findViewById<Group>(R.id.edit).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).setTextColor(Color.parseColor("#aa0000"))
                itemView.findViewById<ConstraintLayout>(R.id.clEditCHore).visibility = View.GONE
            } else {
                // This branch takes any status other than "1" to "4", including null. It shows the
                // edit controls and hides approval, then derives Pending or Upcoming from the
                // selected date.
                itemView.findViewById<ConstraintLayout>(R.id.clEditCHore).visibility = View.VISIBLE
                itemView.findViewById<Group>(R.id.edit).visibility = View.VISIBLE
                itemView.findViewById<Group>(R.id.approve).visibility = View.GONE
                itemView.findViewById<SwitchButton>(R.id.swChorApprove).visibility = View.GONE
                // Input and output patterns are the same, so this only reparses and reformats the
                // trimmed creation timestamp. The result is null only if itemView.context is null.
                val createdAt = itemView.context?.let {
                    it.dateFormater(
                        chor.choreCreatedAt.date.split(".")[0],"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss")
                }

                // With a null date, this branch sets no status text.
                if (date != null) {
                    val calendar = Calendar.getInstance()
                    val currentTime = Calendar.getInstance()
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    // format.parse throws ParseException if the date is not in "yyyy-MM-dd" form.
                    calendar.time = format.parse(date)
                    // Formatting today and parsing it back drops the time of day. As a result,
                    // both calendars sit at midnight and compare by day only.
                    currentTime.time = format.parse(format.format(Date()))
                    // Selected day combined with the current time of day
                    var selectedDayNow = Utilities.dateFormater(
                        calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1).toString() + "-" + calendar.get(Calendar.DAY_OF_MONTH).toString() + " ",
                        "yyyy-MM-dd", "yyyy-MM-dd"
                    ) + itemView.context.getConvertDate(Date(), " HH:mm:ss")

                    if (createdAt != null) {
                        // This parses the reformatted creation time so the chore's hour and minute
                        // can be grafted onto the selected day.
                        val choreDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt)
                        val choreCalendar = Calendar.getInstance()
                        choreCalendar.time = choreDate
                        // Selected day combined with the chore's time of day
                        val selectedDayChoreTime = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1).toString() + "-" + calendar.get(Calendar.DAY_OF_MONTH).toString() + " " + choreCalendar.get(Calendar.HOUR_OF_DAY).toString() + ":" + choreCalendar.get(Calendar.MINUTE).toString() + ":" + "13"

                            // calendar and currentTime hold the selected day and today at
                            // midnight (parsed from "yyyy-MM-dd"), so an earlier day is Pending, a
                            // later one Upcoming, and today goes by the chore's time of day.
                            if (calendar.before(currentTime)) {
                                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).text = "Pending"
                                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).setTextColor(
                                    Color.parseColor("#D42121")
                                )
                            } else if(calendar.after(currentTime)){
                                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).text = "Upcoming"
                                itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).setTextColor(itemView.context.getColor(R.color.deep_orange))
                            }else {
                                // Both strings carry the selected day, which equals today in this
                                // branch, so only the time of day matters. The callback's flag
                                // gives Pending in red when true and Upcoming in deep orange when
                                // false. The chore string is not zero-padded, so a chore at 09:05
                                // becomes "…9:5:13", and its seconds are always 13.
                                checkTimingNewVersion(selectedDayNow, selectedDayChoreTime, "yyyy-MM-dd HH:mm:ss") { isPast ->
                                    if (isPast) {
                                        itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).text = "Pending"
                                        itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).setTextColor(
                                            Color.parseColor("#D42121")
                                        )

                                    } else {
                                        itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).text = "Upcoming"
                                        itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).setTextColor(itemView.context.getColor(R.color.deep_orange))
                                    }
                                }
                            }
                    }
                }
                // The edit group ends visible for every status handled by this else branch,
                // whatever the date outcome.
                itemView.findViewById<Group>(R.id.edit).visibility = View.VISIBLE
            }
        }
    }

    fun removeItems(position: Int) {
        // This removes from the shared slot list first, so getItemCount already matches when
        // notifyItemRemoved animates. An out-of-range position throws IndexOutOfBoundsException.
        slot.choreList.removeAt(position)
        notifyItemRemoved(position)
    }

    fun restoreItem(position: Int, chor: Chor) {
        // This only asks RecyclerView to rebind the row at position from slot.choreList as it
        // currently stands.
        notifyItemChanged(position)
    }
}
