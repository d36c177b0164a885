package com.calrozo.parent.ui.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.calrozo.parent.R
import com.calrozo.parent.utils.ConnectivityReceiver
import com.calrozo.parent.utils.showToast
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * All Activity classes must extend this class. As this will resolve the basic UI interaction
 */
abstract class BaseActivity : AppCompatActivity(), IBaseView, SwipeRefreshLayout.OnRefreshListener, ConnectivityReceiver.ConnectivityReceiverListener {

    private var snackbar: Snackbar? = null
    private var connectivityReceiver: ConnectivityReceiver? = null
    lateinit var firebaseAnalytics: FirebaseAnalytics

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var linear: ConstraintLayout? = null

    /**
     * Get the layout fragment id from the postAttached to the main container as for for single activity design, we will
     * add the requested fragment to the container id returned from this method
     *
     * @return the layout Id needed to attach/replace the fragment
     */
    abstract fun getFragmentContainerId(): Int

    /**
     * Get the layout resource to create the root layout fragment.
     *
     * @return the layout Id needed to create the root layout
     */
    @LayoutRes
    abstract fun getLayoutRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this@BaseActivity)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(getLayoutRes())
        connectivityReceiver = ConnectivityReceiver()
        // The context is set here and cleared in onDestroy. getBaseActivityContext and
        // isConnectingToInternet force it with !!, so they rely on being called between these two
        // points.
        context = this

        // Registered again in onResume with no unregister in between, so after the first resume
        // this receiver holds more than one registration; onDestroy unregisters it only once.
        registerReceiver(
            connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    fun getRxPermission(): RxPermissions = RxPermissions(this)

    override fun onResume() {
        super.onResume()
        // The listener is a single static slot on ConnectivityReceiver, so whichever activity
        // resumed last gets the callbacks.
        ConnectivityReceiver.setConnectivityReceiverListener(this)
        registerReceiver(
            connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        context = null
        swipeRefreshLayout = null

        snackbar?.dismiss()

        // Empties the static slot if it still holds this activity; one resumed since keeps it.
        ConnectivityReceiver.removeConnectivityReceiverListener(this)
        connectivityReceiver?.let { unregisterReceiver(it) }
    }

    private var mIntentFilter: IntentFilter? = null

    override fun onRefresh() {
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        showMessage(isConnected)
    }

    /**
     * The visibility that clRoot and the other views offline changes had before it, put back
     * online; null while online.
     */
    private var beforeOffline: Map<Int, Int>? = null

    /**
     * Each view is looked up by id and changed only if the current layout has it, so one handler
     * serves every screen. Offline shows clRoot and hides the app bars, FAB, headers and search
     * bars; online gives clRoot and those views back the visibility they had before, and shows
     * group_no_internet and the app bars.
     */
    private fun showMessage(isConnected: Boolean) {
        if (!isConnected) {
            if (beforeOffline == null) beforeOffline = listOf(R.id.clRoot, R.id.line, R.id.btUpgrade,
                R.id.floating_action_button, R.id.clSearch2, R.id.rlHeader, R.id.group_add_outside,
                R.id.no_chores_data, R.id.clSearch).mapNotNull { id -> findViewById<View>(id)?.let { id to it.visibility } }.toMap()
            if (findViewById<View>(R.id.clRoot) != null) findViewById<ConstraintLayout>(R.id.clRoot).visibility =
                View.VISIBLE
            if (findViewById<View>(R.id.group_no_internet) != null) findViewById<Group>(R.id.group_no_internet).visibility =
                View.GONE
            if (findViewById<View>(R.id.line) != null) findViewById<View>(R.id.line).visibility = View.GONE
            if (findViewById<View>(R.id.btUpgrade) != null) findViewById<AppCompatButton>(R.id.btUpgrade).visibility =
                View.GONE
            if (findViewById<View>(R.id.appbar) != null) findViewById<AppBarLayout>(R.id.appbar).visibility =
                View.GONE
            if (findViewById<View>(R.id.appbarPA) != null) findViewById<AppBarLayout>(R.id.appbarPA).visibility =
                View.GONE
            if (findViewById<View>(R.id.floating_action_button) != null) findViewById<FloatingActionButton>(
                R.id.floating_action_button).visibility = View.GONE
            // The search bars use INVISIBLE rather than GONE, so they keep their space and the
            // layout around them does not shift.
            if (findViewById<View>(R.id.clSearch2) != null) findViewById<ConstraintLayout>(R.id.clSearch2).visibility =
                View.INVISIBLE
            if (findViewById<View>(R.id.rlHeader) != null) findViewById<RelativeLayout>(R.id.rlHeader).visibility =
                View.GONE
            if (findViewById<View>(R.id.group_add_outside) != null) findViewById<Group>(R.id.group_add_outside).visibility =
                View.GONE
            if (findViewById<View>(R.id.no_chores_data) != null) findViewById<LinearLayout>(R.id.no_chores_data).visibility =
                View.GONE
            if (findViewById<View>(R.id.clSearch) != null) findViewById<ConstraintLayout>(R.id.clSearch).visibility =
                View.INVISIBLE
        } else {
            beforeOffline?.forEach { (id, visibility) -> findViewById<View>(id).visibility = visibility }
            beforeOffline = null
            if (findViewById<View>(R.id.group_no_internet) != null) findViewById<Group>(R.id.group_no_internet).visibility =
                View.VISIBLE
            if (findViewById<View>(R.id.appbar) != null) findViewById<AppBarLayout>(R.id.appbar).visibility =
                View.VISIBLE
            if (findViewById<View>(R.id.appbarPA) != null) findViewById<AppBarLayout>(R.id.appbarPA).visibility =
                View.VISIBLE
        }
    }


    override fun onAttachSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout
        this.swipeRefreshLayout?.setOnRefreshListener(this)
    }

    /**
     * Check whether internet connection is available
     *
     * @return Check whether internet connection is available
     */
    override fun isConnectingToInternet(): Boolean {
        try {
            // Every lookup is forced with !!, so a null context, service or active network throws;
            // the catch then turns that into false. No active network therefore reads as offline.
            val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            var activeNetworkInfo = connectivityManager!!.activeNetworkInfo!!
            var isConnected = activeNetworkInfo.isConnectedOrConnecting
            var connectedWifi =
                activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
            // A Wi-Fi network that is not connecting still counts as connected here, because
            // either flag is enough.
            return (isConnected || connectedWifi)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Replace the current fragment with the given one
     */
    override fun popBackFragment(fragment: Fragment) {
        onAttachFragment(fragment)
    }

    /**
     * Enable the backbutton that's available at the top left corner of the screen
     */
    override fun enableBackButton() {
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * Attach the fragment. The tag is not used.
     *
     * @param fragment the fragment to be attached to the viewGroup
     * @param tag      the tag of the fragment
     */
    override fun onAttachFragment(fragment: Fragment, tag: String) {
        onAttachFragment(fragment)
    }

    /**
     * Attach the fragment. If there is already a fragment that's attached to viewGroup then it will be replaced
     *
     * @param fragment to be attached to the viewGroup
     */
    override fun onAttachFragment(fragment: Fragment) {
        // A container id of 0 means the subclass has no fragment container, so the replace is
        // skipped. The add and tagged replace below have no such check.
        if (getFragmentContainerId() != 0) {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(getFragmentContainerId(), fragment)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fragmentTransaction.commit()
        }
    }

    /**
     * Add a fragment to viewGroup
     *
     * @param fragment to be added
     */
    override fun onAddFragment(fragment: Fragment, addToBackStack: Boolean) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(getFragmentContainerId(), fragment)
        // Custom animations set after add/replace apply only to later operations in the same
        // transaction, so this fade is not used for the fragment added above.
        fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
        // The back stack entry is named by fragment.tag, which is null for a fragment that has not
        // been added yet, so this gives an unnamed entry.
        if (addToBackStack) fragmentTransaction.addToBackStack(fragment.tag)
        fragmentTransaction.commit()
    }

    /**
     * Replace the current fragment with the given one under the given tag. This will add the transaction
     * to the backstack if needed
     *
     * @param fragment the fragment to be attached to the viewGroup
     * @param tag      the tag of the fragment
     */
    override fun onAttachFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(getFragmentContainerId(), fragment, tag)
        fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
        // The entry is unnamed, so it can be popped only by position or by
        // removeAllBackStackFragments, not by the tag given here.
        if (addToBackStack) fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Detach the Fragment from the current view.
     *
     * @param tag The tag of the fragment
     */
    override fun onDetachFragment(tag: String) {
        val fragmentByTag = supportFragmentManager.findFragmentByTag(tag)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Kotlin assert only runs with JVM assertions on. Otherwise the !! on the next line is
        // what throws if no fragment has this tag.
        assert(fragmentByTag != null)
        fragmentTransaction.remove(fragmentByTag!!)
        fragmentTransaction.commit()
    }

    /**
     * Launches the new activity. Addition, we can finish the current activity if needed
     *
     * @param context  context of the Activity
     * @param aClass   The class of activity to be started
     * @param isFinish true will finish the current activity
     * @param bundle   extra bundle data needed to be passed
     */
    override fun startActivity(context: Context, aClass: Class<*>, isFinish: Boolean, bundle: Bundle?) {
        val intent = Intent(context, aClass)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
        if (isFinish) finish()
    }

    /**
     * Remove all the back stack fragments
     */
    override fun removeAllBackStackFragments() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is asynchronous and
        // runs when the fragment manager next executes pending work.
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    /**
     * Diable the back button home
     */
    override fun disableBackButton() {
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(false)
        }
    }

    /**
     * Set the title of the toolbar
     *
     * @param title title to be set
     */
    override fun setTitle(title: String) {
        // Without an action bar set (for example no setSupportActionBar call), the title is
        // silently dropped.
        if (supportActionBar != null) supportActionBar?.setTitle(title)
    }

    /**
     * Set the subtitle of the toolbar
     *
     * @param subTitle subtitle to be set
     */
    override fun setSubTitle(subTitle: String) {
        if (supportActionBar != null) supportActionBar?.setSubtitle(subTitle)
    }

    override fun onShowLoading() {
        swipeRefreshLayout?.isRefreshing = true
    }

    override fun onHideLoading() {
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun onFailed(message: String) {
        showToast(message)
    }

    override fun onError(error: String) {
        showToast(error)
    }

    /**
     * Show  toast
     *
     * @param message content of the toast
     */
    override fun toastMake(message: String) {
        showToast(message)
    }

    /**
     * Create the snackbar
     *
     * @param view view to created te snackbar
     */
    override fun initializeSnackBar(view: View) {
        // The text is only a placeholder; showSnackBarMessage replaces it before every show.
        snackbar = Snackbar.make(view, "Please try again", Snackbar.LENGTH_LONG)
    }

    /**
     * Show the message of the snackbar
     *
     * @param message          message to be displayed
     * @param lengthIndefinite The duration of the snackbar
     */
    override fun showSnackBarMessage(message: String, lengthIndefinite: Int) {
        // The safe calls mean an uninitialised snackbar is skipped silently, so the toast in the
        // catch block is not what reports that case.
        try {
            snackbar?.setText(message)
            snackbar?.duration = lengthIndefinite
            snackbar?.show()
        } catch (e: NullPointerException) {
            showToast("Please initialize the snackbar before showing. call initializeSnackBar(View view)")
        }
    }

    override fun getSnackbar(): Snackbar? {
        return snackbar
    }

    /**
     * Hid the current active keyboard
     */
    override fun hideKeyboard(view: View) {
        val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun getBundleData(): Bundle? {
        return if (intent != null) intent.extras else null
    }

    override fun getBaseActivityContext(): Context {
        return context!!
    }

    fun connected() {

    }

    fun disconnected() {

    }

    /**
     * The initializer captures this while the object is being constructed; onCreate assigns it
     * again.
     */
    var context: Context? = this

    /**
     * Get the storage permission from app. If permission is already granted the this method will return true.
     * Else it will request the permission and return false.
     *
     * @return true if permission is granted else false
     */
    fun isStoragePermissionGranted(): Boolean {
        // Below API 23 permissions are granted at install, so there is nothing to ask for. On 23
        // and up a false return only means the request has been started; the answer arrives in
        // onRequestPermissionsResult with request code 1.
        return if (Build.VERSION.SDK_INT >= 23) {
            return if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                ActivityCompat.requestPermissions(this, Array(1) {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1)
                false
            }
        } else {
            true
        }
    }

    /**
     * This finds the TextView whose text equals the current title and returns it without changing
     * any font. It returns null if the title is empty or not shown yet.
     */
    fun changeToolbarFont(toolbar: Toolbar): TextView? {
        for (i in 0 until toolbar.getChildCount()) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                // The comparison uses CharSequence equality, so a styled title (a Spanned) may not
                // match the plain text of the view.
                if (view.getText() == toolbar.getTitle()) {
                    return view
                }
            }
        }
        return null
    }

    private fun showSnackbar(view: View, duration: Int): Snackbar {
        val snackbar = Snackbar.make(view, "", duration)
        // Inflating with a null parent drops the root layout params in snackbar_layout; the view
        // is then added at index 0, behind the snackbar's own text view.
        val bannerView = layoutInflater.inflate(R.layout.snackbar_layout, null)
        snackbar.view.setBackgroundColor(Color.WHITE)
        val snackbarView = snackbar.view
        snackbarView.background = ContextCompat.getDrawable(this,R.drawable.round_edges)
        // Get the Snackbar layout view
        val layout = snackbar.view as Snackbar.SnackbarLayout

        // Set snackbar layout params
        val params = layout.layoutParams as FrameLayout.LayoutParams
        // The margins and height are raw pixels, not dp, so they look different on screens with
        // different densities.
        params.setMargins(15, 0, 15, 30) //Set margins
        params.height = 300
        params.width = FrameLayout.LayoutParams.MATCH_PARENT

        layout.layoutParams = params
        layout.addView(bannerView, 0)

        return snackbar
    }

    /**
     * By default the banner attaches to the first child of the content frame, which is the root of
     * the layout set in onCreate. It stays until dismissed, and no reference to it is kept.
     */
    fun showKidNotExistsBanner(viewGroup: ViewGroup = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup) {
        val snackbar = showSnackbar(viewGroup, Snackbar.LENGTH_INDEFINITE)
        snackbar.show()
        // The banner's link opens the kid app in the store
        val tvDownload = snackbar.view.findViewById<View>(R.id.tvDownload) as TextView
        tvDownload.setOnClickListener { openPlaystore() }
    }

    fun openPlaystore() {
        val appPackageName = "com.calrozo.kid"
        try {
            // The market: scheme opens the Play Store app. Without an app to handle it, the web
            // URL is used instead, and that call can still throw if no browser exists.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
            )
        }
    }

    fun openPlaystoreForParent() {
        // This uses the running app's own package name, so it opens the store page for this app
        // rather than for the kid app.
        val appPackageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
            )
        }
    }

    fun showMandatoryDialog() {
        // The dialog cannot be cancelled and is not kept, so it can only be closed from inside
        // dialog_alert or by finishing the activity.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setView(R.layout.dialog_alert)
            .show()
    }

}
