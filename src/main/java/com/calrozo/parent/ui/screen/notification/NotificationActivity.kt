/*
 * Fetches the kid's notifications on each resume and splits them into three
 * NotificationDetailsAdapter lists. showList shows or hides each list together with its heading.
 * The adapters call back here to approve a completed chore or to mark a row seen. Swipes delete
 * single rows, and a dialog clears all of them. After each change the lists are fetched again, so
 * the screen follows the server. View-model calls that return null subscribe nothing; the rest are
 * held in a CompositeDisposable cleared in onDestroy.
 */
package com.calrozo.parent.ui.screen.notification

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.NotificationItem
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.notification.adapter.NotificationDetailsAdapter
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.widgets.ConfirmClearNotifyDialog
import com.google.android.material.button.MaterialButton
import io.reactivex.disposables.CompositeDisposable

/**
 * One kid's notifications (extras KID_ID and, from the dashboard, NAME) in three lists: today,
 * yesterday and the seven days before.
 */
class NotificationActivity : BaseActivity(), NotificationDetailsAdapter.OnClickListen {

    private lateinit var notifyViewModel: NotifyViewModel
    private val compositeDisposable = CompositeDisposable()
    private var kidId: String? = null
    /**
     * Built once in onCreate and reused; each fetch replaces their items.
     */
    private lateinit var todayAdapter: NotificationDetailsAdapter
    private lateinit var yesterdayAdapter: NotificationDetailsAdapter
    private lateinit var previousAdapter: NotificationDetailsAdapter

    override fun getLayoutRes(): Int = R.layout.activity_notification

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notifyViewModel = ViewModelProviders.of(this).get(NotifyViewModel::class.java)
        kidId = intent.getStringExtra(Constants.KID_ID)
        val kidName = intent.getStringExtra(Constants.NAME)
        // The adapter's day number decides whether its rows show the date: 0 today, 1 yesterday.
        todayAdapter = NotificationDetailsAdapter(kidId, 0, kidName)
        yesterdayAdapter = NotificationDetailsAdapter(kidId, 1, kidName)
        // The adapter for the earlier days uses day number 2.
        previousAdapter = NotificationDetailsAdapter(kidId, 2, kidName)
        // All three adapters report approve and seen clicks to this activity.
        listOf(todayAdapter, yesterdayAdapter, previousAdapter).forEach { it.setOnclickApprove(this) }
        showIn(R.id.rvToday, todayAdapter)
        showIn(R.id.rvYesterday, yesterdayAdapter)
        showIn(R.id.rvPrevious, previousAdapter)
        findViewById<AppCompatImageView>(R.id.ivBackNotify).setOnClickListener { onBackPressed() }
        findViewById<MaterialButton>(R.id.mbClearAll).setOnClickListener { confirmClearAll() }
    }

    override fun onResume() {
        super.onResume()
        // Refetched on every resume, so changes made elsewhere show on return.
        fetchNotifications()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    private fun fetchNotifications() {
        // Without a kid id nothing is fetched and the lists stay empty.
        val id = kidId ?: return
        notifyViewModel.fetchNotifictions(id)?.subscribe({ response ->
            if (response.success == true) {
                showList(todayAdapter, R.id.tvToday, R.id.rvToday, response.data.todayNotifyList)
                showList(yesterdayAdapter, R.id.tvYesterday, R.id.rvYesterday, response.data.yesterdayNotifyList)
                showList(previousAdapter, R.id.tvPrevious, R.id.rvPrevious, response.data.previousNotifyList)
            } else {
                // A refused reply empties all three sections rather than keeping the old rows.
                showList(todayAdapter, R.id.tvToday, R.id.rvToday, null)
                showList(yesterdayAdapter, R.id.tvYesterday, R.id.rvYesterday, null)
                showList(previousAdapter, R.id.tvPrevious, R.id.rvPrevious, null)
            }
            // The empty message shows only when all three lists are empty after this update.
            findViewById<AppCompatTextView>(R.id.tvNoNotification).visibility =
                if (todayAdapter.itemCount + yesterdayAdapter.itemCount + previousAdapter.itemCount == 0) View.VISIBLE else View.GONE
        }, {
            it.printStackTrace()
        })?.let { compositeDisposable.add(it) }
    }

    /**
     * Shows [adapter] in the list [listId]. A row dragged to the left opens its actions; one swiped
     * to the right is deleted.
     */
    private fun showIn(listId: Int, adapter: NotificationDetailsAdapter) {
        val list = findViewById<RecyclerView>(listId)
        list.adapter = adapter
        // No drag directions are given and right is the only swipe direction, so rows cannot be
        // reordered.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            override fun onMove(view: RecyclerView, holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) = delete(adapter, holder.adapterPosition)
        }).attachToRecyclerView(list)
    }

    private fun delete(adapter: NotificationDetailsAdapter, position: Int) {
        // The item is read before removeItem, because removal shifts the positions.
        val item = adapter.notificationItem[position]
        // The row leaves the list at once. A refused delete is undone by the refetch, and a
        // network error puts the item back at its old position.
        adapter.removeItem(position)
        notifyViewModel.deleteOneNotification(item)?.subscribe({ response ->
            if (response.success != true) response.message?.let { toastMake(it) }
            fetchNotifications()
        }, {
            it.printStackTrace()
            adapter.restoreItem(item, position)
        })?.let { compositeDisposable.add(it) }
    }

    /** A section with no notifications hides its heading and list. */
    private fun showList(adapter: NotificationDetailsAdapter, headingId: Int, listId: Int, items: List<NotificationItem>?) {
        // A null list becomes empty, so that section hides.
        adapter.setNotifyData(items.orEmpty().toMutableList())
        adapter.notifyDataSetChanged()
        val visibility = if (adapter.itemCount > 0) View.VISIBLE else View.GONE
        findViewById<View>(headingId).visibility = visibility
        findViewById<View>(listId).visibility = visibility
    }

    private fun confirmClearAll() {
        val dialog = ConfirmClearNotifyDialog(this).setHeadText("Are you sure, you want to clear all notifications?")
        dialog.setOnClickListener {
            val loader = startProgressLoader()
            // Clears by kidId, and the lists are fetched again whether or not the server agrees.
            notifyViewModel.clearAllNotification(kidId)?.subscribe({ response ->
                loader.dismiss()
                if (response.success != true) toastMake(response.message ?: "Could not clear the notifications")
                fetchNotifications()
            }, {
                loader.dismiss()
                it.printStackTrace()
            })?.let { compositeDisposable.add(it) }
        }
        dialog.show()
    }

    override fun approveChoreClick(completeId: Int) {
        val loader = startProgressLoader()
        // The server's message is toasted, and the lists are refetched so the approved row shows
        // its new state.
        notifyViewModel.approveChoreComplete(completeId)?.subscribe({ response ->
            loader.dismiss()
            response.message?.let { toastMake(it) }
            fetchNotifications()
        }, {
            loader.dismiss()
            it.printStackTrace()
        })?.let { compositeDisposable.add(it) }
    }

    override fun updateNotifySeen(notifyId: String, position: Int) {
        notifyViewModel.updateSeenNotification(notifyId)?.subscribe({ response ->
            // The row shows as seen when it is next drawn.
            if (response.success == true) {
                // The id is matched in all three lists, not only at the given position, so every
                // copy of that notification is marked.
                listOf(todayAdapter, yesterdayAdapter, previousAdapter)
                    .flatMap { it.notificationItem }
                    .filter { it.id == notifyId }
                    .forEach { it.isSeen = "1" }
            }
        }, {
            it.printStackTrace()
        })?.let { compositeDisposable.add(it) }
    }
}
