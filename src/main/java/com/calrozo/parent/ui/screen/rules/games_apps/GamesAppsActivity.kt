/*
 * Loads the apps of the kid in SingleTon.kid through GamesAppsViewModel and puts them in
 * BlockedAppAdapter, which also gets the view model so its rows can send their own allow or block
 * requests. The fetch runs off the main thread and replies on it, with a progress loader shown
 * until either callback closes it. Its subscription is kept in compositeDisposable, which
 * onDestroy clears so a late reply no longer reaches this screen.
 */
package com.calrozo.parent.ui.screen.rules.games_apps

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.utils.startProgressLoader
import io.reactivex.disposables.CompositeDisposable

/**
 * The games and apps rule: the apps of the selected kid's device (SingleTon.kid, as the adapter's
 * switches use), each allowed or blocked with its switch.
 */
class GamesAppsActivity : BaseActivity() {

    private lateinit var gamesAppsViewModel: GamesAppsViewModel
    private lateinit var blockedAppAdapter: BlockedAppAdapter
    /**
     * Holds the fetch subscription; cleared in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutRes(): Int = R.layout.activity_games_apps

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gamesAppsViewModel = ViewModelProviders.of(this).get(GamesAppsViewModel::class.java)
        // The adapter gets the view model so that each row's switch can send its own request.
        blockedAppAdapter = BlockedAppAdapter(this, gamesAppsViewModel)
        findViewById<RecyclerView>(R.id.rvApps).apply {
            layoutManager = LinearLayoutManager(this@GamesAppsActivity)
            adapter = blockedAppAdapter
        }
        findViewById<AppCompatImageView>(R.id.ivBackGA).setOnClickListener { onBackPressed() }
        fetchApps()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    private fun fetchApps() {
        // With no selected kid nothing is requested, and tvNoApps keeps the visibility set in the
        // layout.
        val kidId = SingleTon.kid?.kidId ?: return
        val loader = startProgressLoader()
        compositeDisposable.add(gamesAppsViewModel.fetchApps(kidId).subscribe({ response ->
            loader.dismiss()
            if (response.success == true) {
                // Replaces the adapter's list with a mutable copy of the reply's apps and then
                // redraws every row.
                blockedAppAdapter.setBlockedList(response.data.appData.toMutableList())
                blockedAppAdapter.notifyDataSetChanged()
            } else {
                toastMake(response.message ?: "Could not load the apps")
            }
            // Runs after both success and failure replies, so a failed first load shows the empty
            // label. A network error takes the second callback and leaves the label untouched.
            findViewById<View>(R.id.tvNoApps).visibility =
                if (blockedAppAdapter.itemCount == 0) View.VISIBLE else View.GONE
        }, {
            // A network error only closes the loader and prints the trace; no message is shown.
            loader.dismiss()
            it.printStackTrace()
        }))
    }
}
