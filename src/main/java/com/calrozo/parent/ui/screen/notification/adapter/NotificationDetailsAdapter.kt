/*
 * Shows a kid's notifications as swipeable rows, each with title, description, time, optional
 * date, a seen dot, the kid's photo and action buttons picked by the notification type. The host
 * supplies the list through setNotifyData and receives row events through an OnClickListen set
 * with setOnclickApprove. Opening a row's swipe reports it as seen, and the approve button sends
 * the completed chore id. The view and review buttons open other screens using the adapter-wide
 * kidId. removeItem and restoreItem change the shared list and redraw every row.
 */
package com.calrozo.parent.ui.screen.notification.adapter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.github.siyamed.shapeimageview.CircularImageView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.NotificationItem
import com.calrozo.parent.ui.screen.chore_timeline.ChoreTimelineActivity
import com.calrozo.parent.ui.screen.pending_for_approval.PendingForApprovalActivity
import com.calrozo.parent.utils.ApiList
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.Utilities

class NotificationDetailsAdapter(kidId: String?, notiDay: Int, kidName: String?) :
    RecyclerView.Adapter<NotificationDetailsAdapter.ViewHolder>() {
    /**
     * Holds the caller's list by reference after setNotifyData, so removeItem and restoreItem also
     * change that same list for the caller.
     */
    var notificationItem: MutableList<NotificationItem> = mutableListOf()
    var setOnClick: OnClickListen? = null
    /**
     * Remembers each row's open or closed swipe state by the key given in bind, so a recycled view
     * shows the state of the item it now holds.
     */
    private val viewBinderHelper = ViewBinderHelper()
    var kidId: String? = kidId
    /**
     * Decides whether the date line is shown: 0 and 1 hide it, any other value shows it.
     */
    var notiDay: Int = notiDay
    var kidName: String? = null

    lateinit var notifySetRefresh: () -> Unit


    init {
        this.kidName = kidName
    }


    /**
     * Only swaps the list; the caller must call a notify method afterwards, or the rows keep
     * showing the old data.
     */
    fun setNotifyData(notifyData: MutableList<NotificationItem>) {
        this.notificationItem = notifyData


    }

    /**
     * attachToRoot is false because RecyclerView attaches the holder view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_notification_details, parent, false)


        return ViewHolder(view)


    }

    override fun getItemCount(): Int = notificationItem.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bindItems(notificationItem[position])


    fun setOnclickApprove(setOnClick: OnClickListen) {
        this.setOnClick = setOnClick
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Rows are recycled, so every text, drawable, visibility and listener is set again on each
         * bind, and the listeners capture this call's notifyItem.
         */
        fun bindItems(notifyItem: NotificationItem?) {

            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text=notifyItem?.notifyTitle
            itemView.findViewById<AppCompatTextView>(R.id.tvDesc).text=notifyItem?.notifyDesc

            notifyItem?.notifyTime?.split("\\s+")

            // Only an isSeen value of 1 gives the green dot; null or any other value gives the
            // grey one.
            if (notifyItem?.isSeen!=null && notifyItem?.isSeen?.toInt()==1){

                itemView.findViewById<AppCompatImageView>(R.id.ivNotifyDot).setImageDrawable( itemView.context.getDrawable(R.drawable.drawable_circle_notification_green))
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.ivNotifyDot).setImageDrawable(
                    itemView.context.getDrawable(R.drawable.drawable_circle_notification_grey))
            }



            // Reads notifyTime in the "yyyy-MM-dd HH:mm:ss" layout and shows only the clock time,
            // so a stored time of 14:05:00 shows as 2:05 PM.
            itemView.findViewById<AppCompatTextView>(R.id.time).text=Utilities.dateFormater(notifyItem?.notifyTime,"h:mm a", "yyyy-MM-dd HH:mm:ss")
            // In this pattern, two single quotes print one literal apostrophe, so the year shows
            // as an apostrophe followed by its last two digits.
            itemView.findViewById<AppCompatTextView>(R.id.tvDateNotify).text=Utilities.dateFormater(notifyItem?.notifyTime,"EEE, MMM d, ''yy", "yyyy-MM-dd HH:mm:ss")



            // A null id becomes the string "null" here, so all rows without an id share one
            // swipe-state key.
            viewBinderHelper.bind(itemView.findViewById<SwipeRevealLayout>(R.id.srlRoot), notifyItem?.id.toString())
            itemView.findViewById<SwipeRevealLayout>(R.id.srlRoot).setSwipeListener(object :
                SwipeRevealLayout.SwipeListener {
                override fun onClosed(view: SwipeRevealLayout?) {

                }

                // Opening the swipe row marks the notification as seen
                override fun onOpened(view: SwipeRevealLayout?) {
                    val notifyId = notifyItem?.id
                    if (notifyId != null) {
                        // adapterPosition is read when the swipe opens rather than at bind time,
                        // so it reflects any moves in the list since the row was bound.
                        setOnClick?.updateNotifySeen(notifyId, adapterPosition)
                    }
                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {

                }
            })

            when (notiDay) {
                0 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDateNotify).visibility = View.GONE
                }
                1 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDateNotify).visibility = View.GONE
                }
                else -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDateNotify).visibility = View.VISIBLE
                }
            }


            changeUIVisibility(notifyItem)

            // The timeline opens for the adapter's kidId and kidName, not for data taken from this
            // notification.
            itemView.findViewById<LinearLayout>(R.id.clView).setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    val intent = Intent(itemView.context, ChoreTimelineActivity::class.java)
                    intent.putExtra(Constants.KID_ID, kidId)
                    intent.putExtra(Constants.NAME, kidName)
                    itemView.context.startActivity(intent)
                }
            })


            itemView.findViewById<ConstraintLayout>(R.id.clReview).setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {

                    // Only the kid id is passed to the approval screen; the item's chore id is
                    // not.
                    val intent = Intent(itemView.context, PendingForApprovalActivity::class.java)
                    intent.putExtra(Constants.KID_ID, kidId)
                    itemView.context.startActivity(intent)
                }
            })

            itemView.findViewById<ConstraintLayout>(R.id.clApprove).setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    // The null check comes before the !!, so the !! cannot throw; nothing happens
                    // when no listener is set or the item has no completed chore id.
                    if (setOnClick!=null && notifyItem?.completeChoreId!=null) {
                        setOnClick?.approveChoreClick(notifyItem.completeChoreId!!.toInt())
                    }
                }
            })


            // A null image path is added as the text "null", so the request fails and the
            // default_user error drawable is shown.
            val imageUrl = ApiList.IMAGE_PATH + notifyItem?.notifyKidImageUrl
            // The photo is center-cropped to 200 by 200 with disk caching off, so each bind
            // fetches it again. The listener hides the spinner once loading ends.
            Glide.with(itemView)
                .load(imageUrl)
                .apply(
                    RequestOptions().centerCrop()
                        .error(R.drawable.default_user)
                        .priority(Priority.HIGH)
                        .override(200, 200)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                )
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBarLoadND).visibility = View.GONE

                        // Returning false lets Glide still put the error drawable into the image
                        // view.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBarLoadND).visibility = View.GONE
                        // Returning false lets Glide put the loaded drawable into the image view
                        // as usual.
                        return false
                    }
                })
                .into(itemView.findViewById<CircularImageView>(R.id.civUserImage))


        }

        private fun changeUIVisibility(notifyItem: NotificationItem?) {
            // Type "1" shows only the view action, which opens the chore timeline. Types "2" and
            // "3" show review and approve. Type "3" also disables approve and labels it as already
            // approved, which type "2" undoes. Any other type, or a null item, leaves the
            // visibility as it was.
            if (TextUtils.equals(notifyItem?.notifyType, "1")) {

                itemView.findViewById<LinearLayout>(R.id.clView).visibility=View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.clReview).visibility=View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.clApprove).visibility=View.GONE

            } else if (TextUtils.equals(notifyItem?.notifyType, "2")) {
                itemView.findViewById<LinearLayout>(R.id.clView).visibility=View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.clReview).visibility=View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.clApprove).visibility=View.VISIBLE
                // Enabling it again matters because a recycled view may last have shown a type "3"
                // row with approve turned off.
                itemView.findViewById<ConstraintLayout>(R.id.clApprove).isEnabled = true
                itemView.findViewById<AppCompatTextView>(R.id.tvApprove).text="Approve"
            } else if (TextUtils.equals(notifyItem?.notifyType, "3")) {
                itemView.findViewById<LinearLayout>(R.id.clView).visibility=View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.clReview).visibility=View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.clApprove).visibility=View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.clApprove).isEnabled = false
                itemView.findViewById<AppCompatTextView>(R.id.tvApprove).text="Approved"
            }
        }
    }

    /**
     * Implemented by the host screen. approveChoreClick gets the numeric completed chore id, and
     * updateNotifySeen gets the notification id with the row's current adapter position.
     */
    interface OnClickListen {

        fun approveChoreClick(completeId: Int)
        fun updateNotifySeen(notifyId: String, position: Int)
    }

    /**
     * position must be within the list, or removeAt throws. The whole list is redrawn, so no
     * single-row removal animation plays.
     */
    fun removeItem(position: Int) {
        notificationItem.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * position may be anything from 0 to the current size. A null model inserts nothing but still
     * redraws all rows.
     */
    fun restoreItem(deletedModel: NotificationItem?, position: Int) {

        if (deletedModel != null) {
            notificationItem.add(position, deletedModel)
        }
        notifyDataSetChanged()
    }
}
