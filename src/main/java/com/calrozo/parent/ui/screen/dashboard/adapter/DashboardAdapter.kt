/*
 * Shows one kid's dashboard entries as a list. Each row gets an image and a name, and a tap opens
 * a screen picked by the entry's numeric id. Binding reads the entry id, the plan id from shared
 * preferences and the pending-chore count to decide whether the premium marker and count badge
 * appear. Every launched screen receives the entry's kid_id as an extra. Taps on some ids also
 * fire callbacks from the host before the screen opens.
 */
package com.calrozo.parent.ui.screen.dashboard.adapter

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.context
import com.calrozo.parent.pojo.Dashboard
import com.calrozo.parent.ui.screen.add_rules.AddRulesActivity
import com.calrozo.parent.ui.screen.chore_library.ChoreLibraryActivity
import com.calrozo.parent.ui.screen.notification.NotificationActivity
import com.calrozo.parent.ui.screen.pending_for_approval.PendingForApprovalActivity
import com.calrozo.parent.ui.screen.report.ReportActivity
import com.calrozo.parent.ui.screen.tracking_history.TrackingHistoryActivity
import com.calrozo.parent.utils.Constants

/**
 * The entry list is fixed at construction, while countUnapproveChore is a var so the host can
 * change the badge text shown at the next bind.
 */
class DashboardAdapter(
    val dashboardlist: List<Dashboard>,
    var countUnapproveChore: String,
    val kidName: String,
    val onDasahboardClick: () -> Unit,
    val onLocationTracking: () -> Unit,
    val onReportClick: () -> Unit,
) : RecyclerView.Adapter<DashboardAdapter.ViewHolder>() {

    /**
     * Stays null until setClick is called.
     */
    private var setOnClick: OnItemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView attaches each holder's
        // view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.holder_dashboard, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return dashboardlist.size
    }

    fun setClick(setOnClick: OnItemClick) {
        this.setOnClick = setOnClick
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes dashboardlist directly, so the list order is the on-screen order.
        val dashboard = dashboardlist[position]
        holder.bindItems(dashboard)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each bind reloads the image through Glide, sets the name, and then adjusts the premium
         * group and badge according to dashboard.id.
         */
        fun bindItems(dashboard: Dashboard) {
            Glide.with(itemView).load(dashboard.image).into(itemView.findViewById<AppCompatImageView>(R.id.iv_dashboard))
            // The first letter is upper-cased and then surrounding whitespace is removed, so
            // "chore library" becomes "Chore library".
            itemView.findViewById<AppCompatTextView>(R.id.tvDashboardName).text = dashboard.name.capitalize().trim()
            // Ids 0 to 2 always hide the premium group, and ids 3 and 4 only ever set it visible.
            // Any other id, such as 5, leaves the group as it currently is.
            when (dashboard.id) {
                0 -> {
                    itemView.findViewById<Group>(R.id.group_premium).visibility = View.GONE
                }
                1 -> {
                    itemView.findViewById<Group>(R.id.group_premium).visibility = View.GONE
                    // The badge appears only for a non-empty count other than "0". For example "3"
                    // shows a badge reading 3, while "" and "0" make no change to tvCount.
                    if (!TextUtils.isEmpty(countUnapproveChore) && !TextUtils.equals(countUnapproveChore, "0")) {
                        itemView.findViewById<AppCompatTextView>(R.id.tvCount).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.tvCount).text = countUnapproveChore
                    }
                }
                2 -> {
                    itemView.findViewById<Group>(R.id.group_premium).visibility = View.GONE
                }
                // Plans 0 and 8 show the premium marker on these entries
                3 -> {
                    // A null planId makes the safe call yield null, which equals neither 0 nor 8,
                    // so this branch shows nothing.
                    if (MainApp.dataManager.prefManager.planId?.toInt() == 0 || MainApp.dataManager.prefManager.planId?.toInt() == 8) {
                        itemView.findViewById<Group>(R.id.group_premium).visibility = View.VISIBLE
                    }
                }
                4 -> {
                    if (MainApp.dataManager.prefManager.planId?.toInt() == 0 || MainApp.dataManager.prefManager.planId?.toInt() == 8) {
                        itemView.findViewById<Group>(R.id.group_premium).visibility = View.VISIBLE
                    }
                }
            }
            // The listener is replaced on every bind, so a recycled row always acts on the entry
            // it currently shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // Ids 0, 4 and 5 call their host callback before starting the activity, ids 1
                    // to 3 only start it, and any other id does nothing.
                    when (dashboard.id) {
                        0 -> {
                            onDasahboardClick()
                            // The Intent is built with the app-level context but started from the
                            // row's own context.
                            val intent = Intent(context, ChoreLibraryActivity::class.java)
                            intent.putExtra(Constants.KID_ID, dashboard.kid_id)
                            itemView.context.startActivity(intent)
                        }
                        1 -> {
                            val intent = Intent(context, PendingForApprovalActivity::class.java)
                            intent.putExtra(Constants.KID_ID, dashboard.kid_id)
                            itemView.context.startActivity(intent)
                        }
                        2 -> {
                            Log.w("dashboardlist.name", "" + dashboard.name)
                            val intent = Intent(context, NotificationActivity::class.java)
                            intent.putExtra(Constants.KID_ID, dashboard.kid_id)
                            // Only the notification screen also receives the kid's name, which the
                            // adapter passes through unchanged.
                            intent.putExtra(Constants.NAME, kidName)
                            itemView.context.startActivity(intent)
                        }
                        3 -> {
                            val intent = Intent(context, AddRulesActivity::class.java)
                            intent.putExtra(Constants.KID_ID, dashboard.kid_id)
                            itemView.context.startActivity(intent)
                        }
                        4 -> {
                            onReportClick()
                            val intent = Intent(context, ReportActivity::class.java)
                            intent.putExtra(Constants.KID_ID, dashboard.kid_id)
                            itemView.context.startActivity(intent)
                        }
                        5 -> {
                            onLocationTracking()
                            val intent = Intent(context, TrackingHistoryActivity::class.java)
                            intent.putExtra(Constants.KID_ID, dashboard.kid_id)
                            itemView.context.startActivity(intent)
                        }
                    }

                }

            })
        }

    }

    /**
     * The host implements this interface to show an info dialog built from a title, a message and
     * an id.
     */
    interface OnItemClick {
        fun showInfoDialog(titile: String, message: String, id: String)
    }
}
